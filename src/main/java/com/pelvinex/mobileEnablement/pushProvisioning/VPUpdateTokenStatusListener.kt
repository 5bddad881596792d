package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Callbacks from updateTokenStatus method of `VisaPushProvisioning` interface
 */
interface VPUpdateTokenStatusListener {
    /**
     * @param pushProvisioning The calling VisaPushProvisioningInterface object.
     */
    fun updateTokenStatusSuccess(pushProvisioning: VisaPushProvisioningInterface)

    /**
     * @param pushProvisioning The calling VisaPushProvisioningInterface object.
     * @param error The VPError object.
     */
    fun updateTokenStatusFailure(pushProvisioning: VisaPushProvisioningInterface, error: VPError)
}
