/*
 * Reports a failed supported-wallet lookup: runWithScope completes any pending request, then turns
 * the stored error type and network error into one push error through PushErrorMapper and passes
 * it to the service's listener.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.ResultCallback
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.listener.SupportedWalletListener
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import kotlinx.coroutines.CoroutineScope

internal class SupportedWalletFailureJob(
    private val pendingRequest: ResultCallback?,
    private val errorType: VPErrorType,
    private val networkError: NetworkError,
    private val service: WalletProvisioningService
) {

    suspend fun runWithScope(scope: CoroutineScope) {
        // Completes the pending request before the listener is notified.
        pendingRequest?.onResult()

        val vpError = PushErrorMapper.mapNetworkError(errorType, networkError)
        // The listener is read at run time, not at construction, and if none is set the mapped
        // error is dropped.
        val listener: SupportedWalletListener? = service.listener
        listener?.supportedWalletFailure(vpError)
    }
}
