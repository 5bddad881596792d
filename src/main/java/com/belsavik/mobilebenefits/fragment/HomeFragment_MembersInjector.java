package com.belsavik.mobilebenefits.fragment;

import app.bundle.BundleManager;
import app.protection.ThemeColorizer;
import dagger.MembersInjector;
import provisioning.CardProvisioningManager;

/**
 * Static setters write straight into HomeFragment's fields (its own and ScreenBaseFragment's), so
 * those fields must stay non-private for these calls to compile.
 */
public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final javax.inject.Provider<ThemeColorizer> colorManagerProvider;

  private final javax.inject.Provider<CardProvisioningManager> dalviRixManagerProvider;

  private final javax.inject.Provider<BundleManager> bundleManagerProvider;

  public HomeFragment_MembersInjector(javax.inject.Provider<ThemeColorizer> colorManagerProvider,
      javax.inject.Provider<CardProvisioningManager> dalviRixManagerProvider,
      javax.inject.Provider<BundleManager> bundleManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
    this.dalviRixManagerProvider = dalviRixManagerProvider;
    this.bundleManagerProvider = bundleManagerProvider;
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    injectColorManager(instance, colorManagerProvider.get());
    injectDalviRixManager(instance, dalviRixManagerProvider.get());
    injectBundleManager(instance, bundleManagerProvider.get());
  }

  public static void injectColorManager(ScreenBaseFragment instance, ThemeColorizer colorManager) {
    instance.colorManager = colorManager;
  }

  public static void injectDalviRixManager(HomeFragment instance, CardProvisioningManager dalviRixManager) {
    instance.dalviRixManager = dalviRixManager;
  }

  public static void injectBundleManager(HomeFragment instance, BundleManager bundleManager) {
    instance.bundleManager = bundleManager;
  }
}
