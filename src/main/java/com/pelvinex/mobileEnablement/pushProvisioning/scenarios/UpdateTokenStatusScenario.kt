package com.pelvinex.mobileEnablement.pushProvisioning.scenarios

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder

/**
 * Sandbox test scenario of updateTokenStatus: whatever the call gives, the app's listener receives
 * the result the scenario names (success, token status already exists, invalid operation input).
 */
class UpdateTokenStatusScenario private constructor(
    private val delegate: VPUpdateTokenStatusListener,
    private val scenario: VPTestScenario,
    private val walletCode: VPSupportedWalletCode?
) : VPUpdateTokenStatusListener {

    override fun updateTokenStatusSuccess(pushProvisioning: VisaPushProvisioningInterface) {
        WalletLabelDecoder.printLine("TestScenario:  ${scenario.name} updateTokenStatus:  replaced success  ${WalletLabelDecoder.labelFor(walletCode)}")
        report(pushProvisioning)
    }

    override fun updateTokenStatusFailure(pushProvisioning: VisaPushProvisioningInterface, error: VPError) {
        WalletLabelDecoder.printLine("TestScenario:  ${scenario.name} updateTokenStatus:  replaced error  ${WalletLabelDecoder.labelFor(walletCode)} ${error.code} ${error.description}")
        report(pushProvisioning)
    }

    private fun report(pushProvisioning: VisaPushProvisioningInterface) {
        when (scenario) {
            VPTestScenario.UpdateTokenStatusFailedWithTokenAlreadyExists ->
                delegate.updateTokenStatusFailure(pushProvisioning, PushErrorMapper.mapNetworkError(VPErrorType.TLCMTokenStatusExists))
            VPTestScenario.UpdateTokenStatusFailedWithInvalidOperationReason ->
                delegate.updateTokenStatusFailure(pushProvisioning, PushErrorMapper.mapNetworkError(VPErrorType.TLCMInvalidOperationInput))
            else -> delegate.updateTokenStatusSuccess(pushProvisioning)
        }
    }

    companion object {
        /** Wraps [listener] for the three update-token-status scenarios; any other scenario leaves it as it is. */
        fun create(
            scenario: VPTestScenario,
            listener: VPUpdateTokenStatusListener,
            walletCode: VPSupportedWalletCode?
        ): VPUpdateTokenStatusListener = when (scenario) {
            VPTestScenario.UpdateTokenStatusSuccessful,
            VPTestScenario.UpdateTokenStatusFailedWithTokenAlreadyExists,
            VPTestScenario.UpdateTokenStatusFailedWithInvalidOperationReason -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                UpdateTokenStatusScenario(listener, scenario, walletCode)
            }
            else -> listener
        }
    }
}
