/*
 * Reports the result for a card already provisioned on a device. If the flow was cancelled, a
 * cancelled-by-user error goes to the presenter's session as a token-activation failure. Otherwise
 * the listener gets a success carrying AlreadyProvisioned status and the device.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow

import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedDevice
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper

internal class AlreadyProvisionedHandler(
    private val cancelled: Boolean,
    private val owner: ProvisioningPresenter,
    private val device: VPSupportedDevice,
) {
    suspend fun runProvisioning() {
        when {
            cancelled -> {
                val err = PushErrorMapper.mapNetworkError(VPErrorType.CancelledByUser)
                // The safe call means a null session drops the cancellation error unreported.
                owner.getSession()?.activateTokenFailure(err)
            }

            else -> {
                val resp = VPDalviRixResponse(
                    VPProvisionStatus.AlreadyProvisioned,
                    device,
                )
                // Success goes through the listener, not the session as in the cancel branch.
                owner.getListener().dalviRixSuccess(owner.getVisaInterface(), resp)
            }
        }
    }
}
