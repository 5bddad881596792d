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

  public static void injectBundleManager(BaseActivity instance, BundleManager bundleManager) {
    instance.bundleManager = bundleManager;
  }

  public static void injectColorManager(BaseActivity instance, ThemeColorizer colorManager) {
    instance.colorManager = colorManager;
  }

  public static void injectAnalyticsManager(BaseActivity instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectConfigurationManager(BaseActivity instance, AppAuthConfigurationManager configurationManager) {
    instance.configurationManager = configurationManager;
  }

  public static void injectAuthStateHolder(BaseActivity instance, AnalyticsManager2 authStateHolder) {
    instance.authStateHolder = authStateHolder;
  }
}
