/*
 * Receives the outcome of a token activation request: a verify-wallet response on success or a
 * VPError on failure. It also receives the crash notice from SdkCrashListener.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.listener;

import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;

public interface ActivateTokenListener extends SdkCrashListener {
    void activateTokenSuccess(VPVerifyWalletResponse vpVerifyWalletResponse);

    void activateTokenFailure(VPError vpError);
}
