package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class FlagHolder {
  public int flags;
  public char marker;
  public char separator;
  public int size;
}
