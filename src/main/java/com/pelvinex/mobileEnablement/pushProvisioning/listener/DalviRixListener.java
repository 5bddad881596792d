/*
 * Receives the outcome of a DalviRix request: a VPDalviRixResponse on success or a VPError on
 * failure. It also receives the inherited crash notification.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.listener;

import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;

public interface DalviRixListener extends SdkCrashListener {

    void dalviRixSuccess(VPDalviRixResponse vpDalviRixResponse);

    void dalviRixFailure(VPError vpError);

}
