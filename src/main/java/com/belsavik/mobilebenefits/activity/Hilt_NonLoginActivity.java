/*
 * Injects dependencies once, when the context becomes available, by handing this activity as a
 * ScreenActivity to the component's ScreenActivityInjector.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_NonLoginActivity extends NonLoginActivity {
  private boolean injected = false;

  Hilt_NonLoginActivity() {
    super();
    // Registered in the constructor so the listener is in place before the context becomes
    // available.
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * Throws ClassCastException unless this instance implements GeneratedComponentManager and is a
   * ScreenActivity, and its component implements ScreenActivityInjector.
   */
  @Override
  protected void inject() {
    // The flag stops a repeated callback or direct call from injecting twice.
    if (!injected) {
      injected = true;
      ((ScreenActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((ScreenActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
