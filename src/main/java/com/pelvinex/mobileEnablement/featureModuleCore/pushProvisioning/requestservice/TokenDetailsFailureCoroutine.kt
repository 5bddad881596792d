package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope

internal class TokenDetailsFailureCoroutine(
    private val service: TokenDetailsHandler,
    private val resumeState: VPError,
) {
    suspend fun launchSuspend(scope: CoroutineScope) {
        val callback = TokenDetailsHandler.getCallback(
            service,
        )
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("")
        }
        callback!!.getTokenDetailsFailure(resumeState)
    }
}
