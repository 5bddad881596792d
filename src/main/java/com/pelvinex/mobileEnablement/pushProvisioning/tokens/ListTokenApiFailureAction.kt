/*
 * Reports a token-listing failure to the listener as an ApiError created with no underlying error,
 * unlike ListTokenErrorFailureAction, which attaches the network error.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorFactory
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType

internal class ListTokenApiFailureAction(private val listener: VTLTokenDetailsListener, private val owner: TlcmServiceImpl) {
    fun runSuspend() {
        listener.listTokenDetailsFailure(owner, ErrorFactory.create(VTLErrorType.ApiError))
    }
}
