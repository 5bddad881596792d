/*
 * Declares the single method that injects dependencies into an AppAuthLoginActivity.
 */
package com.belsavik.mobilebenefits.appauth.login;

public interface AppAuthLoginActivityInjector {
  void inject(AppAuthLoginActivity appAuthLoginActivity);
}
