/*
 * Supplies the AppAuthTokenViewModel class name as a string key, both statically and as a Factory.
 * The null check never fails, because string concatenation never yields null.
 */
package com.belsavik.mobilebenefits.appauth.token;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppAuthTokenViewModelKeyProvider implements Factory<String> {
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(AppAuthTokenViewModelClassName.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
