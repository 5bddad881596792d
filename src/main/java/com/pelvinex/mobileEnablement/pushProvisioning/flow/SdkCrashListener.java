package com.pelvinex.mobileEnablement.pushProvisioning.flow;

/**
 * Notifies SDK crash
 */
public interface SdkCrashListener {

    void onSdkCrashed();
}
