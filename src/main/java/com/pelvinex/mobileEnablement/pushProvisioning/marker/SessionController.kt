package com.pelvinex.mobileEnablement.pushProvisioning.marker

import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker

class SessionController (private val session: ProvisionStatusChecker) : Tag {
    /**
     * Refreshes provisioning at session start; finish syncs the wallet.
     */
    fun begin() {
        session.refreshProvisioning()
    }

    fun finish() {
        session.syncWallet()
    }
}
