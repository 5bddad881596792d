package com.pelvinex.mobileEnablement.pushProvisioning.request

import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsRequest
import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request
import com.pelvinex.mobileEnablement.pushProvisioning.listener.TokenDetailsListener

/**
 * The getTokenDetails() request with its listener.
 */
class SupportedWalletRequest(
    private val walletRequest: VPTokenDetailsRequest,
    private val listener: TokenDetailsListener
) : Request<TokenDetailsListener> {
    override fun getListener(): TokenDetailsListener = listener

    fun listener(): TokenDetailsListener = listener

    fun walletRequest(): VPTokenDetailsRequest = walletRequest
}
