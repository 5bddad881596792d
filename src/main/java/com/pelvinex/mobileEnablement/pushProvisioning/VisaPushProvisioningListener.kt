package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Callbacks of the [VisaPushProvisioningInterface] calls made by the app.
 */
interface VisaPushProvisioningListener {
    fun initializationSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPInitResponse)

    fun initializationFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError)

    fun supportedWalletSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPSupportedWalletResponse)

    fun supportedWalletFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError)

    fun dalviRixSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPDalviRixResponse)

    fun dalviRixFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError)
}
