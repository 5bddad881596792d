package com.pelvinex.mobileEnablement.pushProvisioning.payload

import com.pelvinex.mobileEnablement.dms.security.defaultWithAuthHeaders
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

/** Confirm-provisioning endpoint: tells the issuer how a wallet provisioning ended. */
class ProvisioningConfirmService(
    configuration: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(configuration, httpConfiguration) {

    /** Body of the call: the wallet's token id (on success), the event, the failure reason and the correlation id. */
    data class ConfirmRequest(
        val tokenId: String?,
        val event: String,
        val errorReason: String?,
        val correlationId: String?
    )

    suspend fun confirm(request: ConfirmRequest): NetworkResult<Unit> {
        val apiPath = "${environmentConfig.apiProductPath}/apps/${environmentConfig.externalAppId}/androidConfirmProvisioning"
        val headers = defaultWithAuthHeaders(POST, apiPath)
        return dataProvider.post(Endpoint(environmentConfig.baseUrl + apiPath), headers, encryptBody(request), Unit::class.java)
    }

    private companion object {
        const val POST = "POST"
    }
}
