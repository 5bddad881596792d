/*
 * Gives AppAuthLoginActivity a lazily built ActivityComponentManager and injects the activity
 * once, when its context becomes available. It also routes default ViewModel creation through
 * Hilt's activity factory.
 */
package com.belsavik.mobilebenefits.appauth.login;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AppAuthLoginActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  /**
   * Volatile so that the double-checked lock in getComponentManager hands a fully built manager to
   * other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_AppAuthLoginActivity() {
    super();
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

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Overridable hook; getComponentManager calls it at most once per activity instance.
   */
  protected ActivityComponentManager createComponentManager( ) {
    return new ActivityComponentManager( this );
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      // The second null check inside the lock stops two threads that both saw null from each
      // creating a manager.
      synchronized (componentManagerLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory, so ViewModels with injected constructors come from Hilt and
    // all others fall back to the default.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Injects only once; the component from generatedComponent must implement
   * AppAuthLoginActivityInjector, or the cast throws ClassCastException.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AppAuthLoginActivityInjector) generatedComponent()).inject((AppAuthLoginActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
