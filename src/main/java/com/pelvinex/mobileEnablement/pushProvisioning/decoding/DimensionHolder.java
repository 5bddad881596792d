/*
 * Mutable holder of four public int fields, with no behaviour.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class DimensionHolder {
  public int rows;
  public int cols;
    public int index;
    public int key;
}
