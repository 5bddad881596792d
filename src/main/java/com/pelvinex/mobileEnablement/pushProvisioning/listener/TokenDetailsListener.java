/*
 * Receives the token-details result: a VPTokenDetailsResponse on success or a VPError on failure.
 * It also receives the crash notice inherited from SdkCrashListener.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.listener;

import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;

public interface TokenDetailsListener extends SdkCrashListener {

    void getTokenDetailsSuccess(VPTokenDetailsResponse vpTokenDetailsResponse);

    void getTokenDetailsFailure(VPError vpError);

}
