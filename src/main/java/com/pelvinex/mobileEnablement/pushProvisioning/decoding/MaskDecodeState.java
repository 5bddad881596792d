package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

/**
 * State holder of a hidden-string decoder: only the fields its callers use. It decodes nothing.
 */
public final class MaskDecodeState {
    public char current;
    public int index;
    public int key;
    public int shift;
}
