package com.pelvinex.mobileEnablement.displayCard.integrity

import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.listener.ResultListener
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import kotlinx.coroutines.CoroutineDispatcher

/** Builds the Play Integrity check ([PlayIntegrityVerifier]) for an environment. */
object PlayIntegrityClientFactory {
    fun create(
        context: Context,
        environmentConfiguration: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration,
        listener: IntegrityFailureListener,
        dispatcher: CoroutineDispatcher
    ): ResultListener = PlayIntegrityVerifier(context, environmentConfiguration, httpConfiguration, listener, dispatcher)
}
