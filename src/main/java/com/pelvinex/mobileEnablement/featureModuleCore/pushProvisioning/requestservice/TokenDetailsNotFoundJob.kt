/*
 * Tells the request's listener that token details were not found, sent as a failure built from the
 * TLCMDetailsNotFoundInPaySdk error type.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.request.SupportedWalletRequest

class TokenDetailsNotFoundJob(private val tokenService: SupportedWalletRequest) {
    fun run() {
        // The listener is looked up when run is called, not when the job is built, so the listener
        // in place at that moment gets the failure.
        tokenService.listener().getTokenDetailsFailure(PushErrorMapper.mapNetworkError(VPErrorType.TLCMDetailsNotFoundInPaySdk))
    }
}
