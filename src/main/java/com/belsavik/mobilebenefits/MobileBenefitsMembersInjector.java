package com.belsavik.mobilebenefits;

public final class MobileBenefitsMembersInjector implements inject.MembersInjector<MobileBenefits> {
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
      inject.LifecycleCallbacksProvider<callbacks.LifecycleCallbacks> lifecycleCallbacks) {
    instance.lifecycleCallbacks = lifecycleCallbacks;
  }
}
