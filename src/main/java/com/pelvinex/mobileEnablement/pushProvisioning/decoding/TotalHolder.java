/*
 * Mutable holder of three int fields and one char field, with no behaviour.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class TotalHolder {
  public int total;
    public int index;
    public int position;
    public char value;
}
