package com.pelvinex.mobileEnablement.pushProvisioning.request

import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request
import com.pelvinex.mobileEnablement.pushProvisioning.listener.InitializationListener

/**
 * The initialize() request: carries only its listener.
 */
class UpdateTokenStatusRequest(private val listener: InitializationListener) : Request<InitializationListener> {
    override fun getListener(): InitializationListener = listener
}
