/*
 * Notifies the listener that a token status update succeeded, passing only the owning service and
 * no response data.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener

internal class UpdateStatusSuccessAction(private val listener: VTLUpdateTokenStatusListener, private val owner: TlcmServiceImpl) {
    fun runSuspend() {
        listener.updateTokenStatusSuccess(owner)
    }
}
