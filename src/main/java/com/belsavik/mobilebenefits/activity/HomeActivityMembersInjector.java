package com.belsavik.mobilebenefits.activity;

import cards.CardProvisioningManager;
import core.HomeDependencyOne;
import data.HomeDependencyThree;
import db.b_2;

/**
 * Static setters write straight into HomeActivity's fields, so those fields must stay non-private
 * for these calls to compile.
 */
public final class HomeActivityMembersInjector implements b_2<HomeActivity> {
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
