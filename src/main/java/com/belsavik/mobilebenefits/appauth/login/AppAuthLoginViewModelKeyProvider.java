/*
 * Supplies the AppAuthLoginViewModel class name as a string key, both statically and as a Factory.
 * The null check never fails, because string concatenation never yields null.
 */
package com.belsavik.mobilebenefits.appauth.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppAuthLoginViewModelKeyProvider implements Factory<String> {
  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(AppAuthLoginViewModelClassName.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}
