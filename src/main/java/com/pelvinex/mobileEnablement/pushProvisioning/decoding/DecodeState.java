package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

/**
 * State holder of a hidden-string decoder: only the fields its callers use. It decodes nothing.
 */
public final class DecodeState {
    public int count;
    public char current;
    public int position;
    public char previous;
    public int index;
}
