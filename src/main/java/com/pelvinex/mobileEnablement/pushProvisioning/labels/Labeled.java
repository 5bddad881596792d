package com.pelvinex.mobileEnablement.pushProvisioning.labels;

/**
 * Provides a label.
 */

public interface Labeled {

    String getLabel();
}
