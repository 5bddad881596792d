/*
 * Supplier-style adapter that passes its captured ProtectionState and setSubclassErrorHandlingOn
 * to removeErrorHandler.access$5100 on each getToken call.
 */
package com.welrorel.protection.android;

import app.tango.internal.ProtectionState;

final class NetworkFailureException implements com.welrorel.protection.functional.setSubclassErrorHandlingOn {
  /**
   * Holds the ProtectionState despite its name; the field named protection holds the supplier.
   */
  private final ProtectionState ErrorHandler;
  private final com.welrorel.protection.functional.setSubclassErrorHandlingOn protection;

  public NetworkFailureException(ProtectionState state,
      com.welrorel.protection.functional.setSubclassErrorHandlingOn supplier) {
    this.ErrorHandler = state;
    this.protection = supplier;
  }

  @Override
  public final Object getToken() {
    return removeErrorHandler.access$5100(this.ErrorHandler, this.protection);
  }
}
