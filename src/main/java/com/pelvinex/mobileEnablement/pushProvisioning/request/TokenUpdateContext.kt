package com.pelvinex.mobileEnablement.pushProvisioning.request

import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusRequest
import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request
import com.pelvinex.mobileEnablement.pushProvisioning.listener.UpdateTokenStatusListener

/**
 * The updateTokenStatus() request with its listener.
 */
class TokenUpdateContext(
    val request: VPUpdateTokenStatusRequest,
    private val listener: UpdateTokenStatusListener
) : Request<UpdateTokenStatusListener> {
    override fun getListener(): UpdateTokenStatusListener = listener
}
