/*
 * Reports the device's token state to the presenter's session. An active token counts as already
 * provisioned and is reported as activation success. Anything else, including a null device, is
 * reported as a payment-method-removed failure.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow

import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedDevice
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper

internal class TokenStatusChecker(
    private val device: VPSupportedDevice?,
    private val owner: ProvisioningPresenter,
) {
    suspend fun runCheck() {
        // With a null device the safe call yields null, which never equals ACTIVE, so control
        // falls to the failure path.
        if (device?.tokenStatus == VPDeviceTokenStatus.TOKEN_STATE_ACTIVE) {
            owner.getSession()?.activateTokenSuccess(
                VPVerifyWalletResponse(VPProvisionStatus.AlreadyProvisioned, device),
            )
            // This return stops the failure below from also firing after a success.
            return
        }
        // A missing or inactive token means the payment method is gone
        val err = PushErrorMapper.mapNetworkError(VPErrorType.PaymentMethodRemoved)
        // Without a session neither outcome is reported, and the mapped error is dropped.
        val session = owner.getSession() ?: return
        session.activateTokenFailure(err)
    }
}
