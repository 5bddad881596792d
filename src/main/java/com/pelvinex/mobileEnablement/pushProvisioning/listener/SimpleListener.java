/*
 * Listener that adds no callbacks beyond the crash notification inherited from SdkCrashListener.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.listener;

import com.pelvinex.mobileEnablement.pushProvisioning.flow.SdkCrashListener;

public interface SimpleListener extends SdkCrashListener {
}
