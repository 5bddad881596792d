/*
 * Zero-argument function that holds only a ProtectionState. protection() passes it to
 * removeErrorHandler.access$5600 and returns that result.
 */
package com.welrorel.protection.android;

import app.tango.internal.ProtectionState;

final class accept implements com.welrorel.protection.functional.lambda$protection$0 {
  private final ProtectionState ErrorHandler;

  public accept(ProtectionState state) {
    this.ErrorHandler = state;
  }

  @Override
  public final Object protection() {
    return removeErrorHandler.access$5600(this.ErrorHandler);
  }
}
