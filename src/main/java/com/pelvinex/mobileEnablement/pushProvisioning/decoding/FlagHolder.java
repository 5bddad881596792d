/*
 * Mutable holder of public int and char fields, with no methods; every field starts at zero.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class FlagHolder {
  public int flags;
  public char marker;
  public char separator;
  public int size;
    public char chr;
    public int count;
    public char currentChar;
    public char hexValue;
    public int position;
    public char previousChar;
    public int propIndex;
    public int seq;
}
