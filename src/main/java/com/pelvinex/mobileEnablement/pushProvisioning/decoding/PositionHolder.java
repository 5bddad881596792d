/*
 * Mutable holder of one int field and two char fields, with no behaviour.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class PositionHolder {
    public char delimiter;
    public int position;
    public char value;
}
