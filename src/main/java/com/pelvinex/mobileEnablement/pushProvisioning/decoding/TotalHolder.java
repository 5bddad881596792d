package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class TotalHolder {
  public int total;
}
