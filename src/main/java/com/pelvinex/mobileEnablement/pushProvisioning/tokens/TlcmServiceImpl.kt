package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisionConfig
import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisioningRequest
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterface
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse

/**
 * The token-lifecycle (TLCM) service: the object its listeners are called back with. A listed
 * token becomes a [ProvisionConfig]; tokens without client credentials are left out.
 */
internal class TlcmServiceImpl : VisaTLCMInterface {

    fun toTokenDetailsResponse(response: ListTokenResponse): ProvisioningRequest =
        ProvisioningRequest(response.tokens.orEmpty().mapNotNull { token ->
            val clientId = token.clientId ?: return@mapNotNull null
            val clientSecret = token.clientSecret ?: return@mapNotNull null
            ProvisionConfig(clientId, clientSecret, token.tokenStatus.orEmpty())
        })
}
