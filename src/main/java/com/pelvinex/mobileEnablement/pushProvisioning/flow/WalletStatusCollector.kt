package com.pelvinex.mobileEnablement.pushProvisioning.flow

import com.pelvinex.mobileEnablement.pushProvisioning.request.DeleteTokenRequest

/**
 * Sends a request to the repository after any session switch it needs.
 */
internal class WalletStatusCollector(
    private val request: Request<*>,
    private val owner: ProvisioningPresenter,
) {
    suspend fun runSuspend() {
        // A delete request carries its own session, which replaces the current one
        when (request) {
            is DeleteTokenRequest -> {
                // The session must be set before dispatch so replies reach the new session.
                owner.setSession(request.session())
            }
        }
        owner.getRepository().dispatch(request)
    }

}
