/*
 * Receives the supported-wallet result: a VPSupportedWalletResponse on success or a VPError on
 * failure. It also receives the crash notice inherited from SdkCrashListener.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.listener;

import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;

public interface SupportedWalletListener extends SdkCrashListener {

    void supportedWalletSuccess(VPSupportedWalletResponse vpSupportedWalletResponse);

    void supportedWalletFailure(VPError vpError);

}
