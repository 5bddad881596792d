package com.belsavik.mobilebenefits.activity;

/**
 * Entry point the generated component exposes for filling ScreenActivity's injected fields.
 */
public interface ScreenActivityInjector {
  void inject(ScreenActivity screenActivity);
}
