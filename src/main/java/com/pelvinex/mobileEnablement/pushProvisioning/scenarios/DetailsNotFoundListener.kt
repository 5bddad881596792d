package com.pelvinex.mobileEnablement.pushProvisioning.scenarios

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder

/**
 * Test scenario GetTokenDetailsFailedWithTLCMDetailsNotFoundInPaySdk: every token-details result,
 * success or failure, is replaced by a TLCMDetailsNotFoundInPaySdk failure.
 */
class DetailsNotFoundListener(
    listener: VPTokenDetailsListener,
    @JvmField var walletCode: VPSupportedWalletCode
) : DelegatingTokenDetailsListener(listener) {

    companion object {
        private val scenarioTag = "TestScenario:  " + VPTestScenario.GetTokenDetailsFailedWithTLCMDetailsNotFoundInPaySdk.name
    }

    override fun getTokenDetailsSuccess(
        provisioning: VisaPushProvisioningInterface,
        response: VPTokenDetailsResponse
    ) {
        WalletLabelDecoder.printLine(
            "$scenarioTag getTokenDetails:  replaced success  ${WalletLabelDecoder.labelFor(walletCode)}  " +
                    "with error  ${WalletLabelDecoder.labelFor(walletCode)} " +
                    "${VPErrorType.TLCMDetailsNotFoundInPaySdk.code} ${VPErrorType.TLCMDetailsNotFoundInPaySdk.description}"
        )
        failWithDetailsNotFound(provisioning)
    }

    override fun getTokenDetailsFailure(
        provisioning: VisaPushProvisioningInterface,
        error: VPError
    ) {
        WalletLabelDecoder.printLine(
            "$scenarioTag getTokenDetails:  replaced error  ${WalletLabelDecoder.labelFor(walletCode)} " +
                    "${error.code} ${error.description}  with error  ${WalletLabelDecoder.labelFor(walletCode)} " +
                    "${VPErrorType.TLCMDetailsNotFoundInPaySdk.code} ${VPErrorType.TLCMDetailsNotFoundInPaySdk.description}"
        )
        failWithDetailsNotFound(provisioning)
    }

    private fun failWithDetailsNotFound(provisioning: VisaPushProvisioningInterface) {
        this.delegate.getTokenDetailsFailure(provisioning, PushErrorMapper.mapNetworkError(VPErrorType.TLCMDetailsNotFoundInPaySdk))
    }
}
