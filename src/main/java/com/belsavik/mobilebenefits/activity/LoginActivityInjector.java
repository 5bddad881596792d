package com.belsavik.mobilebenefits.activity;

/**
 * Entry point the generated component exposes for filling LoginActivity's injected fields.
 */
public interface LoginActivityInjector {
  void inject(LoginActivity loginActivity);
}
