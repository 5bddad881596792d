package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.flow.RequestType
import com.pelvinex.mobileEnablement.pushProvisioning.listener.InitializationListener
import com.pelvinex.mobileEnablement.pushProvisioning.request.UpdateTokenStatusRequest
import com.pelvinex.mobileFoundation.dataProvider.Logger

/**
 * Initializes push provisioning: the in-app core is initialized (device enrolment and session);
 * on success the SDK's state is reset for the core's configuration and the app gets the signed
 * nonce, on failure the core's error mapped to a VPError.
 */
class UpdateTokenStatusHandler : RequestType<InitializationListener, UpdateTokenStatusRequest> {

    suspend fun handle(request: UpdateTokenStatusRequest) {
        val listener = request.listener
        VisaInAppCoreInterfaceFactory.createCoreInterface(object : VisaInAppCoreListener {
            override fun initializationSuccess(coreInterface: VisaInAppCoreInterface, response: VICInitResponse) {
                Logger.log("push provisioning initialized")
                PushProvisioningState.reset(VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface)
                listener.initializationSuccess(VPInitResponse(response.signedNonce))
            }

            override fun initializationFailure(coreInterface: VisaInAppCoreInterface, error: VICError) {
                Logger.log("push provisioning initialization failed $error")
                listener.initializationFailure(PushErrorMapper.mapVICError(error))
            }
        }).initialize()
    }
}
