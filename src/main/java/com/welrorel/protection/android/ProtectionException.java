/*
 * Stateless single-argument function, shared through the static ErrorHandler instance. It casts
 * its argument to Signature[] and returns removeErrorHandler.access$4400 of it; any other argument
 * type fails with ClassCastException.
 */
package com.welrorel.protection.android;

import android.content.pm.Signature;

final class ProtectionException implements com.welrorel.protection.functional.access$100 {
  public static final ProtectionException ErrorHandler = new ProtectionException();

  public ProtectionException() {
  }

  @Override
  public final Object protection(Object obj) {
    return removeErrorHandler.access$4400((Signature[]) obj);
  }
}
