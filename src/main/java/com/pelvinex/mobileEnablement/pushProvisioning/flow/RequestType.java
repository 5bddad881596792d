/*
 * Type that ties a listener type to the request type that carries it.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.flow;

public interface RequestType<C extends SdkCrashListener, T extends Request<C>> {
}
