package com.belsavik.mobilebenefits.investment.view.brokerage;

/**
 * The injector of BrokerageActivity that the activity component implements.
 */
public interface BrokerageInjector {
  void injectBrokerageActivity(BrokerageActivity brokerageActivity);
}
