/*
 * Declares the single method that injects dependencies into a HomeActivity.
 */
package com.belsavik.mobilebenefits.activity;

public interface HomeActivityInjector {
  void inject(HomeActivity homeActivity);
}
