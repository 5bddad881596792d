/*
 * Adapts the core SDK's initialization callbacks to the feature-level listener. Each outcome is
 * logged and then forwarded to the listener, with the owning service passed along as the source.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorFactory
import com.pelvinex.mobileEnablement.tlcmFeature.VTLInitialisationListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLInitResponse
import com.pelvinex.mobileFoundation.dataProvider.Logger

internal class InitCallback(private val listener: VTLInitialisationListener, private val owner: TlcmServiceImpl) : VisaInAppCoreListener {
    /**
     * The core error goes through ErrorFactory before reaching the listener, so the listener
     * receives its own error type rather than VICError.
     */
    override fun initializationFailure(coreInterface: VisaInAppCoreInterface, error: VICError) {
        Logger.log("Initialization Failure $error")
        listener.initialisationFailure(
            owner, ErrorFactory.fromCoreError(
                error
            )
        )
    }

    override fun initializationSuccess(coreInterface: VisaInAppCoreInterface, response: VICInitResponse) {
        Logger.log("Initialization Success $response")
        // Only signedNonce is copied from the core response into the feature response.
        listener.initialisationSuccess(owner, VTLInitResponse(response.signedNonce))
    }
}
