package com.belsavik.timeout;

/**
 * Entry point the generated component exposes for filling TimeoutActivity's injected fields.
 */
public interface TimeoutInjector {
  void inject(TimeoutActivity timeoutActivity);
}
