/*
 * Reports an update-token-status failure to the listener as a generic API error built from the
 * error type alone, with the service itself as the source.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorFactory
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType

internal fun TlcmServiceImpl.updateEmpty(listener: VTLUpdateTokenStatusListener) {
    listener.updateTokenStatusFailure(
        this, ErrorFactory.create(VTLErrorType.ApiError))
}
