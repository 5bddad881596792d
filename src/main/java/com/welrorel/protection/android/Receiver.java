/*
 * Zero-argument function that captures a ProtectionState and a Context; the Context is kept in the
 * field named getToken. protection() hands both to removeErrorHandler.access$4200 and returns the
 * result.
 */
package com.welrorel.protection.android;

import android.content.Context;

import app.tango.internal.ProtectionState;

final class Receiver implements com.welrorel.protection.functional.lambda$protection$0 {
  private final ProtectionState protection;
  private final Context getToken;

  public Receiver(ProtectionState state, Context context) {
    this.protection = state;
    this.getToken = context;
  }

  @Override
  public final Object protection() {
    return removeErrorHandler.access$4200(this.protection, this.getToken);
  }
}
