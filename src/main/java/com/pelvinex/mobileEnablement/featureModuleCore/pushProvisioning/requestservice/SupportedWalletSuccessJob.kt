/*
 * Reports a successful supported-wallet lookup: runWithScope completes any pending request, then
 * wraps the wallet list in a VPSupportedWalletResponse for the service's current listener.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.ResultCallback
import com.pelvinex.mobileEnablement.pushProvisioning.listener.SupportedWalletListener
import kotlinx.coroutines.CoroutineScope

internal class SupportedWalletSuccessJob(
    private val pendingRequest: ResultCallback?,
    private val service: WalletProvisioningService,
    private val wallets: List<VPSupportedWallet>
) {

    suspend fun runWithScope(scope: CoroutineScope) {
        // Completes the pending request before the listener is notified.
        pendingRequest?.onResult()

        // The listener is fetched when the job runs, and with none set the response is never built
        // and the wallets go unreported.
        val listener: SupportedWalletListener? = service.listener
        listener?.supportedWalletSuccess(VPSupportedWalletResponse(wallets))
    }
}
