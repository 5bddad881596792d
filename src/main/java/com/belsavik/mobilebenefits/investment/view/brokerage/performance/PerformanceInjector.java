package com.belsavik.mobilebenefits.investment.view.brokerage.performance;

/**
 * The injector of BrokeragePerformanceFragment that the fragment component implements.
 */
public interface PerformanceInjector {
  void injectBrokeragePerformanceFragment(BrokeragePerformanceFragment brokeragePerformanceFragment);
}
