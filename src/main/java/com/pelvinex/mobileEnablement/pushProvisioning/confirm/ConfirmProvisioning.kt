package com.pelvinex.mobileEnablement.pushProvisioning.confirm

import com.pelvinex.mobileEnablement.pushProvisioning.payload.ProvisioningConfirmService
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceKey
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

/** Tells the issuer how a wallet provisioning ended (the wallet's token on success, the reason on failure). */
class ConfirmProvisioning {

    suspend fun confirm(
        tokenId: String? = null,
        event: ProvisioningModels.ProvisioningEvent,
        errorReason: String? = null,
        correlationId: String?
    ) {
        val service = ServiceFactory.createService(ServiceKey.ANDROID_CONFIRM_PROVISIONING) as ProvisioningConfirmService
        val result = service.confirm(ProvisioningConfirmService.ConfirmRequest(tokenId, event.name, errorReason, correlationId))
        if (result is NetworkResult.Failure) {
            Logger.log("confirm provisioning ${event.name} failed ${result.error}")
        }
    }
}
