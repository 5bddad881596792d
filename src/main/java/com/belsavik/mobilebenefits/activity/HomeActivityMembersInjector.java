package com.belsavik.mobilebenefits.activity;

import provisioning.CardProvisioningManager;
import core.HomeDependencyOne;
import data.HomeDependencyThree;
import dagger.MembersInjector;

/**
 * Static setters write straight into HomeActivity's fields, so those fields must stay non-private
 * for these calls to compile.
 */
public final class HomeActivityMembersInjector implements MembersInjector<HomeActivity> {
  private final javax.inject.Provider<HomeDependencyOne> firstDependencyProvider;

  private final javax.inject.Provider<CardProvisioningManager> secondDependencyProvider;

  private final javax.inject.Provider<HomeDependencyThree> thirdDependencyProvider;

  public HomeActivityMembersInjector(javax.inject.Provider<HomeDependencyOne> firstDependencyProvider,
      javax.inject.Provider<CardProvisioningManager> secondDependencyProvider,
      javax.inject.Provider<HomeDependencyThree> thirdDependencyProvider) {
    this.firstDependencyProvider = firstDependencyProvider;
    this.secondDependencyProvider = secondDependencyProvider;
    this.thirdDependencyProvider = thirdDependencyProvider;
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    injectFirstDependency(instance, firstDependencyProvider.get());
    injectSecondDependency(instance, secondDependencyProvider.get());
    injectThirdDependency(instance, thirdDependencyProvider.get());
  }

  public static void injectFirstDependency(HomeActivity instance,
      HomeDependencyOne firstDependency) {
    instance.firstDependency = firstDependency;
  }

  public static void injectSecondDependency(HomeActivity instance,
      CardProvisioningManager secondDependency) {
    instance.secondDependency = secondDependency;
  }

  public static void injectThirdDependency(HomeActivity instance,
      HomeDependencyThree thirdDependency) {
    instance.thirdDependency = thirdDependency;
  }
}
