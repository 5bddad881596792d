package com.pelvinex.mobileEnablement.pushProvisioning.flow

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedDevice
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.listener.ActivateTokenListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProvisioningPresenter {
    /**
     * Reports the error on the main dispatcher, or reports success when there is no error.
     */
    private class ErrorReporter2(
        private var error: VPError?,
        private val owner: ProvisioningPresenter
    ) {
        suspend fun runSuspend(scope: CoroutineScope) {
            val err = error
            if (err != null) {
                withContext(Dispatchers.Main) { owner.failureReportCoroutine(err) }
            }
            if (err == null) {
                withContext(Dispatchers.Main) { owner.successReportCoroutine() }
            }
        }
    }

    /**
     * Tells the listener that the device is already provisioned.
     */
    private class ProvisionSuccessNotifier(
        private val provisioner: ActivateTokenListener,
        private val device: VPSupportedDevice
    ) {
        suspend fun runSuspend(scope: CoroutineScope) {
            provisioner.activateTokenSuccess(
                VPVerifyWalletResponse(VPProvisionStatus.AlreadyProvisioned, device)
            )
        }
    }
}
