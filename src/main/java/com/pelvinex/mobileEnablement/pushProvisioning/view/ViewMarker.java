package com.pelvinex.mobileEnablement.pushProvisioning.view;

/**
 * Marker interface without behaviour.
 */
public interface ViewMarker {
}
