package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisioningRequest

class CachedTokenDetailsJob(private val owner: TokenDetailsHandler, private val response: ProvisioningRequest) {
    fun run() {
        // owner.callback is lateinit; reading it before it is set throws
        val listener = owner.tokenDetailsCallback
        // The owner's callback is passed together with this job's response, so both must be in
        // place before run.
        owner.handleTokenDetails(listener, response)
    }
}
