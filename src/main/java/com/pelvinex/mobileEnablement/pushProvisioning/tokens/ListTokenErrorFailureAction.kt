/*
 * Reports a failed token-listing request to the listener as an ApiError that carries the error
 * taken from the network result.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorFactory
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

internal class ListTokenErrorFailureAction(private val listener: VTLTokenDetailsListener, private val owner: TlcmServiceImpl, private val result: NetworkResult<ListTokenResponse>) {

    fun runSuspend() {
        // The result must be a NetworkResult.Failure. Any other subtype makes the cast throw
        // before the listener is called.
        listener.listTokenDetailsFailure(owner, ErrorFactory.create(
            VTLErrorType.ApiError,
            (result as NetworkResult.Failure).error
        ))
    }
}
