/*
 * Delivers a successful token-listing result to the listener after the owning service converts the
 * raw response into token details.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

internal class ListTokenSuccessAction(private val listener: VTLTokenDetailsListener, private val owner: TlcmServiceImpl, private val result: NetworkResult<ListTokenResponse>) {
    fun runSuspend() {
        // Requires a NetworkResult.Success. Any other subtype makes the cast throw, and no
        // callback is made.
        listener.listTokenDetailsSuccess(
            owner,
            owner.toTokenDetailsResponse((result as NetworkResult.Success).result)
        )
    }
}
