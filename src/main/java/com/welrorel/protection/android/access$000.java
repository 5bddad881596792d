/*
 * Zero-argument function that captures a ProtectionState and an arbitrary Object. Each
 * protection() call forwards both again to removeErrorHandler.getToken$b519d87 and returns what it
 * gives.
 */
package com.welrorel.protection.android;

import app.tango.internal.ProtectionState;

final class access$000 implements com.welrorel.protection.functional.lambda$protection$0 {
  private final ProtectionState protection;
  private final Object BuildConfig$168b7cd1;

  public access$000(ProtectionState state, Object obj) {
    this.protection = state;
    this.BuildConfig$168b7cd1 = obj;
  }

  @Override
  public final Object protection() {
    return removeErrorHandler.getToken$b519d87(this.protection, this.BuildConfig$168b7cd1);
  }
}
