package com.pelvinex.mobileEnablement.pushProvisioning.payload

import com.pelvinex.mobileEnablement.dms.security.defaultWithAuthHeaders
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

/**
 * Google Pay encrypt-payload endpoint: turns the card's encrypted payload into the opaque payment
 * card and address Google Pay's push tokenize takes.
 */
class GooglePayEncryptService(
    configuration: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(configuration, httpConfiguration) {

    suspend fun encryptPayload(request: ProvisioningModels.EncryptedPayloadRequest): NetworkResult<ProvisioningModels.ProvisionModel> {
        val apiPath = "${environmentConfig.apiProductPath}/apps/${environmentConfig.externalAppId}/googleEncryptPayload"
        val headers = defaultWithAuthHeaders(POST, apiPath)
        val result = dataProvider.post<com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel>(
            Endpoint(environmentConfig.baseUrl + apiPath), headers, encryptBody(request), EncDataModelTypeToken().type
        )
        return result.decode(ProvisioningModels.ProvisionModel::class.java)
    }

    private companion object {
        const val POST = "POST"
    }
}
