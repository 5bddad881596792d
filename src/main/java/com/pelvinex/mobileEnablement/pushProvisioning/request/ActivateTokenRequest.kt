package com.pelvinex.mobileEnablement.pushProvisioning.request

import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request
import com.pelvinex.mobileEnablement.pushProvisioning.listener.SimpleListener

/**
 * The setupWallet() request: the wallet to set up and a crash-only listener.
 */
class ActivateTokenRequest(
    val walletCode: VPSupportedWalletCode,
    private val listener: SimpleListener
) : Request<SimpleListener> {
    override fun getListener(): SimpleListener = listener
}
