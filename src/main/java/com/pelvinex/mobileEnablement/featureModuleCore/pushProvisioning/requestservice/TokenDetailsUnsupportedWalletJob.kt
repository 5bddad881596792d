/*
 * Fails a token details request because the wallet is unsupported, passing the mapped
 * TLCMUnsupportedWallet error to the request's listener.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.request.SupportedWalletRequest

/**
 * The job holds only the request and returns nothing, so the listener call is its only effect.
 */
class TokenDetailsUnsupportedWalletJob(private val tokenService: SupportedWalletRequest) {
    fun run() {
        tokenService.listener().getTokenDetailsFailure(PushErrorMapper.mapNetworkError(VPErrorType.TLCMUnsupportedWallet))
    }
}
