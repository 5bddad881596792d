package com.pelvinex.mobileEnablement.pushProvisioning.listener

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener

/**
 * Listeners interface for Initialization Response
 */
interface InitializationListener : SdkCrashListener {
    /**
     * Called when initialization succeeded.
     * @param[response] Push Provision Init response returned by VisaPushProvisioningInterface if request succeed.
     */
    fun initializationSuccess(response: VPInitResponse)

    /**
     * Called when initialization failed.
     * @param[error] [VPError] object containing reason for the failure.
     */
    fun initializationFailure(error: VPError)
}
