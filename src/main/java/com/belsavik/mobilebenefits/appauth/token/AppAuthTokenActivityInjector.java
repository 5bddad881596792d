/*
 * Declares the single method that injects dependencies into an AppAuthTokenActivity.
 */
package com.belsavik.mobilebenefits.appauth.token;

public interface AppAuthTokenActivityInjector {
  void inject(AppAuthTokenActivity appAuthTokenActivity);
}
