package com.pelvinex.mobileEnablement.pushProvisioning.codec;

/**
 * State holder of a hidden-string decoder: only the fields its callers use. It decodes nothing.
 */
public final class ShiftCursor {
    public char current;
    public int index;
    public int offset;
    public char output;
    public int position;
    public int shift;
}
