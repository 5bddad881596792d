/*
 * Mutable holder of four int fields and one char field, with no behaviour.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class IndexHolder {
  public int offset;
  public int length;
  public int index;
    public int shift;
    public char sourceChar;
}
