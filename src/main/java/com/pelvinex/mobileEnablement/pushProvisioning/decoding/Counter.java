package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

/**
 * A mutable int counter.
 */
public final class Counter {
    public int count;
    public int index;
}
