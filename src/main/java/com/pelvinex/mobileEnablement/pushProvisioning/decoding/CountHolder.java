package com.pelvinex.mobileEnablement.pushProvisioning.decoding;

public final class CountHolder {
  public int total;
}
