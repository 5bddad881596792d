package com.pelvinex.mobileEnablement.displayCard.factory

import com.pelvinex.mobileEnablement.displayCard.nonce2.NonceLoader
import com.pelvinex.mobileEnablement.displayCard.response.ResponseListener
import com.pelvinex.mobileEnablement.displayCard.response.ResultCallbacks
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

/** Builds the app-attestation nonce request sender for an environment. */
object ResponseListenerFactory {
    fun create(
        environmentConfiguration: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration,
        callbacks: ResultCallbacks
    ): ResponseListener = NonceLoader(environmentConfiguration, httpConfiguration, callbacks)
}
