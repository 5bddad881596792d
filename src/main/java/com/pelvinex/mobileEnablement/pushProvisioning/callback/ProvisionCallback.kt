package com.pelvinex.mobileEnablement.pushProvisioning.callback

import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisionResult
import com.pelvinex.mobileEnablement.pushProvisioning.labels.Labeled
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenStatusRequestData

/**
 * The token-lifecycle (TLCM) plug-in as the push-provisioning SDK sees it. The plug-in registers
 * itself in [com.pelvinex.mobileEnablement.pushProvisioning.registry.RegistryAccess] under its label;
 * token details and token status updates are asked of it, and it answers through the callbacks.
 */
interface ProvisionCallback : Labeled {
    /** Looks up the tokens of the provisioned card ([result]) and answers through [callback]. */
    fun onProvisioned(result: ProvisionResult, callback: TokenDetailsCallback)

    /** Asks the token service to change the card's token status and answers through [callback]. */
    fun requestTokenStatus(request: TokenStatusRequestData, callback: TokenStatusCallback)
}
