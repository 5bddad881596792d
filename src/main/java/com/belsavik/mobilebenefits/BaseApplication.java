/*
 * Gives the application its Dagger component, built through a supplier when generatedComponent
 * first asks for it. It then injects the MobileBenefits instance once, at the start of onCreate,
 * before any other start-up work runs.
 */
package com.belsavik.mobilebenefits;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {
  /**
   * Guards injection so that a second call to injectIfNeeded does nothing.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              // Builds the component with this application as its context module, so bindings that
              // need an application context receive this instance.
              return DaggerAppComponent.builder()
                  .applicationContextModule(new ApplicationContextModule(BaseApplication.this))
                  .build();
            }
          });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  protected void injectIfNeeded() {
    // The flag is set before inject runs, so a failing inject is not retried on a later call.
    if (!injected) {
      injected = true;
      ((MobileBenefitsInjector) generatedComponent()).inject(((MobileBenefits) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so a subclass onCreate that calls super first sees its
    // injected fields already set.
    injectIfNeeded();
    super.onCreate();
  }
}
