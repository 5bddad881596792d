package com.pelvinex.mobileEnablement.pushProvisioning.request

import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.flow.Request
import com.pelvinex.mobileEnablement.pushProvisioning.listener.ActivateTokenListener

/**
 * The verifyWallet() request. Its listener is also the session that wallet results
 * (already provisioned, token active, cancelled) are reported to.
 */
class DeleteTokenRequest(
    val walletInfo: VPVerifyWalletRequest,
    private val listener: ActivateTokenListener
) : Request<ActivateTokenListener> {
    override fun getListener(): ActivateTokenListener = listener

    fun session(): ActivateTokenListener = listener
}
