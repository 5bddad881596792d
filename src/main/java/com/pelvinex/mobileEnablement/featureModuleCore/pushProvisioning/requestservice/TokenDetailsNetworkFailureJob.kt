/*
 * Reports a network failure for a token details request by passing the mapped NetworkFailure error
 * to the failure callback of the request's listener.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.request.SupportedWalletRequest

class TokenDetailsNetworkFailureJob(private val tokenService: SupportedWalletRequest) {
    /**
     * Each call to run sends one failure, so running the job twice reports it twice.
     */
    fun run() {
        tokenService.listener().getTokenDetailsFailure(PushErrorMapper.mapNetworkError(VPErrorType.NetworkFailure))
    }
}
