/*
 * Supplier-style adapter that captures a ProtectionState and another setSubclassErrorHandlingOn.
 * On each getToken call it passes both to removeErrorHandler.access$3700 and returns that result
 * unchanged.
 */
package com.welrorel.protection.android;

import app.tango.internal.ProtectionState;

final class InternalFailureException implements com.welrorel.protection.functional.setSubclassErrorHandlingOn {
  private final ProtectionState protection;
  private final com.welrorel.protection.functional.setSubclassErrorHandlingOn ErrorHandler;

  public InternalFailureException(ProtectionState state,
      com.welrorel.protection.functional.setSubclassErrorHandlingOn supplier) {
    this.protection = state;
    this.ErrorHandler = supplier;
  }

  @Override
  public final Object getToken() {
    return removeErrorHandler.access$3700(this.protection, this.ErrorHandler);
  }
}
