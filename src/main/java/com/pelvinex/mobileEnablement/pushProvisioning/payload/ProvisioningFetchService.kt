package com.pelvinex.mobileEnablement.pushProvisioning.payload

import com.pelvinex.mobileEnablement.dms.security.defaultWithAuthHeaders
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

/** Click to Pay provision-status endpoint: the state of a provisioning started with vcehProvision. */
class ProvisioningFetchService(
    configuration: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(configuration, httpConfiguration) {

    suspend fun getProvisionStatus(provisionId: String): NetworkResult<ProvisioningModels.ProvisionRequest> {
        val apiPath = "${environmentConfig.apiProductPath}/apps/${environmentConfig.externalAppId}/vcehProvision/$provisionId"
        val headers = defaultWithAuthHeaders(GET, apiPath)
        val result = dataProvider.get<com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel>(
            Endpoint(environmentConfig.baseUrl + apiPath), headers, EncDataModelTypeToken().type
        )
        return result.decode(ProvisioningModels.ProvisionRequest::class.java)
    }

    private companion object {
        const val GET = "GET"
    }
}
