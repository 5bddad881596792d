/*
 * Injects HomeActivity's dependencies once, as soon as the activity's context becomes available,
 * by asking the activity's component for a HomeActivityInjector.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_HomeActivity extends ScreenActivity {
  private boolean injected = false;

  Hilt_HomeActivity() {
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
   * Throws ClassCastException unless this instance implements GeneratedComponentManager and its
   * component implements HomeActivityInjector.
   */
  @Override
  protected void inject() {
    // The flag stops a repeated callback or direct call from injecting twice.
    if (!injected) {
      injected = true;
      ((HomeActivityInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject((HomeActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
