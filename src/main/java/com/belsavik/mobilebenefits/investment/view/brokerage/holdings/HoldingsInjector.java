package com.belsavik.mobilebenefits.investment.view.brokerage.holdings;

/**
 * The injector of HoldingsFragment that the fragment component implements.
 */
public interface HoldingsInjector {
  void injectHoldingsFragment(HoldingsFragment holdingsFragment);
}
