/*
 * Passes the given card error straight to the presenter's listener as a failure, with the
 * presenter's Visa interface.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow

import com.pelvinex.mobileEnablement.pushProvisioning.VPError

internal class CardFailureReporter(
    private val owner: ProvisioningPresenter,
    private val error: VPError,
) {
    suspend fun runFailure() {
        owner.getListener().dalviRixFailure(owner.getVisaInterface(), error)
    }
}
