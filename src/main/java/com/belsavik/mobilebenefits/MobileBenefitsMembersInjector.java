package com.belsavik.mobilebenefits;

public final class MobileBenefitsMembersInjector implements dagger.MembersInjector<MobileBenefits> {
  private final javax.inject.Provider<session.SessionManager> sessionManagerProvider;

  private final javax.inject.Provider<app.protection.TokenProvider> dataModuleProvider;

  private final javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacksProvider;

  private final javax.inject.Provider<analytics.AnalyticsManager2> analyticsManagerProvider;

  public MobileBenefitsMembersInjector(javax.inject.Provider<session.SessionManager> sessionManagerProvider,
      javax.inject.Provider<app.protection.TokenProvider> dataModuleProvider,
      javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacksProvider,
      javax.inject.Provider<analytics.AnalyticsManager2> analyticsManagerProvider) {
    this.sessionManagerProvider = sessionManagerProvider;
    this.dataModuleProvider = dataModuleProvider;
    this.lifecycleCallbacksProvider = lifecycleCallbacksProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static dagger.MembersInjector<MobileBenefits> create(
      javax.inject.Provider<session.SessionManager> sessionManagerProvider,
      javax.inject.Provider<app.protection.TokenProvider> dataModuleProvider,
      javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacksProvider,
      javax.inject.Provider<analytics.AnalyticsManager2> analyticsManagerProvider) {
    return new MobileBenefitsMembersInjector(sessionManagerProvider, dataModuleProvider, lifecycleCallbacksProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(MobileBenefits instance) {
    injectSessionManager(instance, sessionManagerProvider.get());
    injectDataModule(instance, dataModuleProvider.get());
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

  public static void injectDataModule(MobileBenefits instance, app.protection.TokenProvider dataModule) {
    instance.dataModule = dataModule;
  }

  public static void injectLifecycleCallbacks(MobileBenefits instance,
      javax.inject.Provider<callbacks.LifecycleCallbacks> lifecycleCallbacks) {
    instance.lifecycleCallbacks = lifecycleCallbacks;
  }
}
