/*
 * Fills three fields of a HomeActivity from providers supplied at construction. injectMembers asks
 * each provider for a value on every call and assigns the values in a fixed order, while the
 * static inject methods let callers set one field directly.
 */
package com.belsavik.mobilebenefits.activity;

import provisioning.CardProvisioningManager;
import core.HomeDependencyOne;
import data.HomeDependencyThree;
import dagger.MembersInjector;

public final class HomeActivityMembersInjector implements MembersInjector<HomeActivity> {
  /**
   * Providers are stored instead of values, so each injection asks for a value again; whether that
   * is a shared instance depends on the provider.
   */
  private final javax.inject.Provider<HomeDependencyOne> quickLinkClassifierProvider;

  private final javax.inject.Provider<CardProvisioningManager> cardProvisioningManagerProvider;

  private final javax.inject.Provider<HomeDependencyThree> dashboardLoaderProvider;

  public HomeActivityMembersInjector(javax.inject.Provider<HomeDependencyOne> quickLinkClassifierProvider,
      javax.inject.Provider<CardProvisioningManager> cardProvisioningManagerProvider,
      javax.inject.Provider<HomeDependencyThree> dashboardLoaderProvider) {
    this.quickLinkClassifierProvider = quickLinkClassifierProvider;
    this.cardProvisioningManagerProvider = cardProvisioningManagerProvider;
    this.dashboardLoaderProvider = dashboardLoaderProvider;
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // The order is classifier, card provisioning manager, dashboard loader; an exception from one
    // provider leaves the later fields unset.
    injectQuickLinkClassifier(instance, quickLinkClassifierProvider.get());
    injectCardProvisioningManager(instance, cardProvisioningManagerProvider.get());
    injectDashboardLoader(instance, dashboardLoaderProvider.get());
  }

  public static void injectQuickLinkClassifier(HomeActivity instance,
      HomeDependencyOne quickLinkClassifier) {
    // A plain assignment with no null check, so a null value is stored as is.
    instance.quickLinkClassifier = quickLinkClassifier;
  }

  public static void injectCardProvisioningManager(HomeActivity instance,
      CardProvisioningManager cardProvisioningManager) {
    instance.cardProvisioningManager = cardProvisioningManager;
  }

  public static void injectDashboardLoader(HomeActivity instance,
      HomeDependencyThree dashboardLoader) {
    instance.dashboardLoader = dashboardLoader;
  }
}
