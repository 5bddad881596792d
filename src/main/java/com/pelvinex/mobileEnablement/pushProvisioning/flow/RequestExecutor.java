/*
 * Runs a request whose listener type is fixed by the request's type parameter.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow;

public interface RequestExecutor {

    <T extends SdkCrashListener> void execute(Request<T> request);
}
