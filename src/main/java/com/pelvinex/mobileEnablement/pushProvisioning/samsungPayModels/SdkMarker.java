/*
 * Declares no members, so it serves purely as a marker type for implementers.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels;

public interface SdkMarker {
}
