/*
 * Mutable holder of seven public int fields, with no behaviour.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class RangeHolder {
  public int low;
  public int high;
  public int position;
  public int end;
    public int index;
    public int length;
    public int limit;
}
