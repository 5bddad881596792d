/*
 * Reports a failed network result to the listener as an API error that carries the network error.
 * Callers must pass a NetworkResult.Failure, because any other result fails the cast.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import api.ResponseData
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorFactory
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

internal fun TlcmServiceImpl.updateFailure(
    listener: VTLUpdateTokenStatusListener,
    networkResult: NetworkResult<ResponseData>
) {
    (networkResult as NetworkResult.Failure).error.apply {
        // Inside apply, plain this is the error, so this@updateFailure names the service.
        listener.updateTokenStatusFailure(
            this@updateFailure,
            ErrorFactory.create(VTLErrorType.ApiError, this)
        )
    }
}
