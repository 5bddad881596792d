/*
 * Reports that the token details feature is not supported, sending the listener of the request a
 * failure built from the TLCMFeatureNotSupported error type.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.request.SupportedWalletRequest

class TokenDetailsFeatureNotSupportedJob(private val tokenService: SupportedWalletRequest) {
    fun run() {
        // PushErrorMapper.mapNetworkError builds the reported error, the same mapping the other
        // failure jobs use with their own error types.
        tokenService.listener().getTokenDetailsFailure(PushErrorMapper.mapNetworkError(VPErrorType.TLCMFeatureNotSupported))
    }
}
