package com.pelvinex.mobileEnablement.pushProvisioning.marker

import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker

class SessionController (private val session: ProvisionStatusChecker) : Tag {
    /**
     * Activates Samsung Pay at session start; finish opens its update page.
     */
    fun begin() {
        session.activateSamsungPay()
    }

    fun finish() {
        session.openUpdatePage()
    }
}
