package com.pelvinex.mobileEnablement.pushProvisioning.marker;

/**
 * Marker interface.
 */
public interface Tag {
}
