package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Callbacks from getTokenDetails method of `VisaPushProvisioning` interface
 */
interface VPTokenDetailsListener {
    /**
     * @param pushProvisioning The calling VisaPushProvisioningInterface object.
     * @param operationResponse The VPTokenDetailsResponse object
     */
    fun getTokenDetailsSuccess(pushProvisioning: VisaPushProvisioningInterface, operationResponse: VPTokenDetailsResponse)

    /**
     * @param pushProvisioning The calling VisaPushProvisioningInterface object.
     * @param error The VPError object
     */
    fun getTokenDetailsFailure(pushProvisioning: VisaPushProvisioningInterface, error: VPError)
}
