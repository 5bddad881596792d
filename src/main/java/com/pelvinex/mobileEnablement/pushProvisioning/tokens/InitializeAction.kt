/*
 * Starts initialization by building a core interface wired to an InitCallback. The outcome
 * therefore arrives later through that callback's listener rather than as a return value of
 * runSuspend.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.tokens

import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.tlcmFeature.VTLInitialisationListener

internal class InitializeAction(private val listener: VTLInitialisationListener, private val owner: TlcmServiceImpl) {
    suspend fun runSuspend() {
        VisaInAppCoreInterfaceFactory.createCoreInterface(
                InitCallback(
                        listener,
                        owner
                )
        ).initialize()
    }
}
