package com.belsavik.mobilebenefits.activity;

/**
 * Entry point the generated component exposes for filling BaseActivity's injected fields of an
 * activity that has no Hilt base of its own.
 */
public interface BaseActivityInjector {
  void inject(BaseActivity baseActivity);
}
