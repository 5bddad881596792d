/*
 * Zero-argument function that captures a ProtectionState and a Context and forwards both to
 * removeErrorHandler.access$4700. It matches Receiver except for the method it calls.
 */
package com.welrorel.protection.android;

import android.content.Context;

import app.tango.internal.ProtectionState;

final class access$100 implements com.welrorel.protection.functional.lambda$protection$0 {
  private final ProtectionState protection;
  private final Context getToken;

  public access$100(ProtectionState state, Context context) {
    this.protection = state;
    this.getToken = context;
  }

  @Override
  public final Object protection() {
    return removeErrorHandler.access$4700(this.protection, this.getToken);
  }
}
