package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Callbacks from verifyWallet method of `VisaPushProvisioning` interface
 */
interface VPVerifyWalletListener {
    fun verifyWalletSuccess(pushProvisioning: VisaPushProvisioningInterface, response: VPVerifyWalletResponse)

    fun verifyWalletFailure(pushProvisioning: VisaPushProvisioningInterface, error: VPError)
}
