package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

/**
 * State holder of a hidden-string decoder: only the fields its callers use. It decodes nothing.
 */
public final class KeyedDecodeState {
    public int index;
    public int position;

    /**
     * Expands the encoded characters with the key into the working buffer the keyed decoder steps
     * through. The key schedule is hidden data that is not part of this build.
     */
    public static char[] prepare(long key, char[] encoded, int length) {
        throw new UnsupportedOperationException("hidden string tables are not available in this build");
    }
}
