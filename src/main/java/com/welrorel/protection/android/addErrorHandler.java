/*
 * Stateless single-argument function, shared through the static BuildConfig instance. It casts its
 * argument to Account and forwards it to getToken.access$3300.
 */
package com.welrorel.protection.android;

import android.accounts.Account;

final class addErrorHandler implements com.welrorel.protection.functional.access$100 {
  public static final addErrorHandler BuildConfig = new addErrorHandler();

  public addErrorHandler() {
  }

  @Override
  public final Object protection(Object obj) {
    return getToken.access$3300((Account) obj);
  }
}
