package com.pelvinex.mobileEnablement.pushProvisioning.flow;

/**
 * A request that carries its listener.
 */
public interface Request<T extends SdkCrashListener> {

    /**
     * Listener of a request.
     */
    T getListener();
}
