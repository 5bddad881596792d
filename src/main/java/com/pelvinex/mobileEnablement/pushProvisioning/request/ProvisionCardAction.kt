package com.pelvinex.mobileEnablement.pushProvisioning.request

import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request
import com.pelvinex.mobileEnablement.pushProvisioning.listener.SupportedWalletListener

/**
 * The getSupportedWallets() request with its listener.
 */
class ProvisionCardAction(
    private val request: VPSupportedWalletRequest,
    private val listener: SupportedWalletListener
) : Request<SupportedWalletListener> {
    override fun getListener(): SupportedWalletListener = listener

    fun listener(): SupportedWalletListener = listener

    fun request(): VPSupportedWalletRequest = request
}
