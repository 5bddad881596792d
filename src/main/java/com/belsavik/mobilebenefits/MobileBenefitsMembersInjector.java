/*
 * Fills the four dependency fields of MobileBenefits from providers handed over at construction.
 * injectMembers asks three of the providers for a value on each run. It stores the
 * lifecycle-callbacks provider itself, so that value is obtained only when the application later
 * calls get() in onCreate. Each static inject method assigns one field and can also be called on
 * its own.
 */
package com.belsavik.mobilebenefits;

public final class MobileBenefitsMembersInjector implements dagger.MembersInjector<MobileBenefits> {
  private final javax.inject.Provider<session.SessionManager> sessionManagerProvider;

  private final javax.inject.Provider<app.protection.TokenProvider> tokenProviderProvider;

  private final javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacksProvider;

  private final javax.inject.Provider<analytics.AnalyticsManager2> analyticsManagerProvider;

  public MobileBenefitsMembersInjector(javax.inject.Provider<session.SessionManager> sessionManagerProvider,
      javax.inject.Provider<app.protection.TokenProvider> tokenProviderProvider,
      javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacksProvider,
      javax.inject.Provider<analytics.AnalyticsManager2> analyticsManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.tokenProviderProvider = tokenProviderProvider;
    this.lifecycleCallbacksProvider = lifecycleCallbacksProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Static factory that only forwards to the constructor; the providers are stored here, not
   * queried, until injectMembers runs.
   */
  public static dagger.MembersInjector<MobileBenefits> create(
      javax.inject.Provider<session.SessionManager> sessionManagerProvider,
      javax.inject.Provider<app.protection.TokenProvider> tokenProviderProvider,
      javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacksProvider,
      javax.inject.Provider<analytics.AnalyticsManager2> analyticsManagerProvider) {
    return new MobileBenefitsMembersInjector(sessionManagerProvider, tokenProviderProvider, lifecycleCallbacksProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(MobileBenefits instance) {
    // Each step writes a different field, so the result does not depend on their order; the
    // providers are queried in the order written.
    injectSessionManager(instance, sessionManagerProvider.get());
    injectTokenProvider(instance, tokenProviderProvider.get());
    // Passes the provider rather than provider.get(), because the field is typed as a Provider; no
    // callbacks object is created at this point.
    injectLifecycleCallbacks(instance, lifecycleCallbacksProvider);
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectSessionManager(MobileBenefits instance, session.SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectAnalyticsManager(MobileBenefits instance,
      analytics.AnalyticsManager2 analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectTokenProvider(MobileBenefits instance, app.protection.TokenProvider tokenProvider) {
    instance.tokenProvider = tokenProvider;
  }

  /**
   * Stores the provider unchanged; every get() call on it is left to the application.
   */
  public static void injectLifecycleCallbacks(MobileBenefits instance,
      javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacks) {
    instance.lifecycleCallbacks = lifecycleCallbacks;
  }
}
