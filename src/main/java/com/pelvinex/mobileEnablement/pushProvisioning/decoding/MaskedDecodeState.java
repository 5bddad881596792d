package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

/**
 * State holder of a hidden-string decoder: only the fields its callers use. It decodes nothing.
 */
public final class MaskedDecodeState {
    public int index;
    public int position;
}
