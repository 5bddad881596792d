/*
 * Receives the outcome of a token status update: a success call with no data, or a VPError. It
 * also receives the crash notice.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.listener;

import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;

public interface UpdateTokenStatusListener extends SdkCrashListener {

    void updateTokenStatusSuccess();

    void updateTokenStatusFailure(VPError vpError);
}
