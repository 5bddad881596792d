package com.belsavik.mobilebenefits.investment.view.instrumentdetails;

/**
 * The injector of InstrumentDetailsActivity that the activity component implements.
 */
public interface InstrumentDetailsInjector {
  void injectInstrumentDetailsActivity(InstrumentDetailsActivity instrumentDetailsActivity);
}
