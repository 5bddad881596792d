package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import analytics.AnalyticsManager2;
import app.bundle.BundleManager;
import app.protection.ThemeColorizer;
import auth.AppAuthConfigurationManager;

/**
 * Static setters write straight into BaseActivity's fields, so those fields must stay non-private
 * for these calls to compile.
 */
public final class BaseActivityMembersInjector {
  private BaseActivityMembersInjector() {
  }

  public static void injectDataStore(BaseActivity instance, BundleManager dataStore) {
    instance.dataStore = dataStore;
  }

  public static void injectToolbarHelper(BaseActivity instance, ThemeColorizer toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectAnalyticsManager(BaseActivity instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectSessionManager(BaseActivity instance, AppAuthConfigurationManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectResourceManager(BaseActivity instance, AnalyticsManager2 resourceManager) {
    instance.resourceManager = resourceManager;
  }
}
