/*
 * Tells a stored callback that fetching token details failed, passing along the given VPError.
 * Running it throws an uninitialized-property exception if the handler has no callback set.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import kotlin.jvm.internal.Intrinsics
import kotlinx.coroutines.CoroutineScope

internal class TokenDetailsFailureCoroutine(
    private val service: TokenDetailsHandler,
    private val error: VPError,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val callback = service.tokenDetailsCallback
        // A missing callback makes the method throw here, so the !! below only runs once a
        // callback exists.
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("")
        }
        callback!!.getTokenDetailsFailure(error)
    }
}
