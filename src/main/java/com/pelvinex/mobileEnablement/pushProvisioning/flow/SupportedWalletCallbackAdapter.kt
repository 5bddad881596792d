/*
 * Adapts a supported-wallet listener to a ResultCallback. Crash, failure and success all fire the
 * same argument-less onResult, so the callback learns only that the query ended, not how.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.ResultCallback

class SupportedWalletCallbackAdapter internal constructor(
    private val callback: ResultCallback,
) : com.pelvinex.mobileEnablement.pushProvisioning.listener.SupportedWalletListener {

    override fun onSdkCrashed() {
        this.callback.onResult()
    }

    override fun supportedWalletFailure(error: VPError) {
        // The error is discarded, so this call is indistinguishable from success.
        this.callback.onResult()
    }

    override fun supportedWalletSuccess(response: VPSupportedWalletResponse) {
        this.callback.onResult()
    }
}
