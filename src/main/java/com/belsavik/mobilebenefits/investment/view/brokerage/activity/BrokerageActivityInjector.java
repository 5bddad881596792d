package com.belsavik.mobilebenefits.investment.view.brokerage.activity;

/**
 * The injector of BrokerageAllActivitiesActivity that the activity component implements.
 */
public interface BrokerageActivityInjector {
  void injectBrokerageAllActivitiesActivity(BrokerageAllActivitiesActivity brokerageAllActivitiesActivity);
}
