/*
 * Mutable holder of four public int fields, with no behaviour.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class CountHolder {
  public int total;
    public int count;
    public int index;
    public int position;
}
