package com.belsavik.mobilebenefits.investment.view.brokerage.activity;

/**
 * The injector of PurchasePowerDescriptionActivity that the activity component implements.
 */
public interface BrokerageActivityEntryPoint {
  void injectPurchasePowerDescriptionActivity(PurchasePowerDescriptionActivity purchasePowerDescriptionActivity);
}
