package com.pelvinex.mobileEnablement.pushProvisioning.request

import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixRequest
import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request
import com.pelvinex.mobileEnablement.pushProvisioning.listener.DalviRixListener

/**
 * The startDalviRix() (push provisioning) request with its listener.
 */
class DalviRixRequest(
    val request: VPDalviRixRequest,
    val callback: DalviRixListener
) : Request<DalviRixListener> {
    override fun getListener(): DalviRixListener = callback
}
