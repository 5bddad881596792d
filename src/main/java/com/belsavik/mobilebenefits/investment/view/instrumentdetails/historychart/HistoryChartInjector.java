package com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart;

/**
 * The injector of InstrumentDetailsHistoryChartFragment that the fragment component implements.
 */
public interface HistoryChartInjector {
  void injectInstrumentDetailsHistoryChartFragment(InstrumentDetailsHistoryChartFragment instrumentDetailsHistoryChartFragment);
}
