/*
 * Shows brokerage performance charts by handing six series flows from the view model to
 * InstrumentDetailsChartHelper, which draws them for this host. Setup runs once per view in
 * onViewCreated, before any collector starts. Then, while the view is started, one coroutine sends
 * each one-week value to showOneWeek. Five others each combine a longer range's series with the
 * one-week series and pass both, with the matching ChartRange, to updateChart. Every collector
 * reads the same one-week flow, so a new one-week value redraws all five longer ranges too.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.performance

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import range.ChartRange
import com.belsavik.mobilebenefits.investment.viewmodel.brokerage.performance.BrokeragePerformanceViewModel
import com.belsavik.mobilebenefits.ppdbp.R
import dagger.hilt.android.AndroidEntryPoint
import instrumentdetails.InstrumentDetailsChartHelper
import instrumentdetails.InstrumentDetailsHost
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * Hilt generates the Hilt_BrokeragePerformanceFragment base class, which does the injection; the
 * layout id passed to it is inflated as the fragment's view.
 */
@AndroidEntryPoint
class BrokeragePerformanceFragment :
    Hilt_BrokeragePerformanceFragment(R.layout.fragment_brokerageperformance),
    InstrumentDetailsHost {

    /**
     * viewModels() ties the view model to this fragment, so it outlives configuration changes, and
     * setup and every collector read the same flow instances.
     */
    private val viewModel: BrokeragePerformanceViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flows themselves are passed here, not their current values, so the helper gets every
        // series before any collection begins.
        InstrumentDetailsChartHelper.setupCharts(
            instrumentDetailsHost = this,
            oneWeek = viewModel.oneWeekSeries,
            oneMonth = viewModel.oneMonthSeries,
            threeMonth = viewModel.threeMonthSeries,
            oneYear = viewModel.oneYearSeries,
            threeYears = viewModel.threeYearSeries,
            all = viewModel.allSeries,
        )
        // This scope is cancelled when the view is destroyed, so no collector outlives the view.
        // repeatOnLifecycle cancels the block on stop and relaunches it on start, and each flow is
        // then collected again from the start.
        viewLifecycleOwner.lifecycleScope.launch {
            // Repeats on the fragment's own lifecycle
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own launch because collect suspends until its flow completes,
                // so collecting them one after another in a single coroutine would keep the later
                // ones from ever running.
                launch {
                    // The one-week range needs no other input, so it is drawn straight from its
                    // own flow, without combine.
                    viewModel.oneWeekSeries.collect { oneWeek ->
                        InstrumentDetailsChartHelper.showOneWeek(
                            instrumentDetailsHost = this@BrokeragePerformanceFragment,
                            oneWeek = oneWeek,
                        )
                    }
                }

                launch {
                    // combine emits nothing until both the series and the one-week range have
                    // emitted once. After that it re-runs on a change to either, so the chart
                    // redraws on new data of either range. The empty collect() only drives
                    // the flow; the drawing happens as a side effect inside the combine block.
                    viewModel.oneMonthSeries.combine(viewModel.oneWeekSeries) { series, oneWeek ->
                        InstrumentDetailsChartHelper.updateChart(
                            instrumentDetailsHost = this@BrokeragePerformanceFragment,
                            series = series,
                            oneWeek = oneWeek,
                            range = ChartRange.OneMonth,
                        )
                    }.collect()
                }

                // 3m
                launch {
                    // This follows the same pattern as the one-month block, with
                    // ChartRange.ThreeMonths.
                    viewModel.threeMonthSeries.combine(viewModel.oneWeekSeries) { series, oneWeek ->
                        InstrumentDetailsChartHelper.updateChart(
                            instrumentDetailsHost = this@BrokeragePerformanceFragment,
                            series = series,
                            oneWeek = oneWeek,
                            range = ChartRange.ThreeMonths,
                        )
                    }.collect()
                }
                // 1y
                launch {
                    viewModel.oneYearSeries.combine(viewModel.oneWeekSeries) { series, oneWeek ->
                        InstrumentDetailsChartHelper.updateChart(
                            instrumentDetailsHost = this@BrokeragePerformanceFragment,
                            series = series,
                            oneWeek = oneWeek,
                            range = ChartRange.OneYear,
                        )
                    }.collect()
                }
                launch {
                    viewModel.threeYearSeries.combine(viewModel.oneWeekSeries) { series, oneWeek ->
                        InstrumentDetailsChartHelper.updateChart(
                            instrumentDetailsHost = this@BrokeragePerformanceFragment,
                            series = series,
                            oneWeek = oneWeek,
                            range = ChartRange.ThreeYears,
                        )
                    }.collect()
                }
                launch {
                    // The all-time range also redraws whenever the shared one-week series emits.
                    viewModel.allSeries.combine(viewModel.oneWeekSeries) { series, oneWeek ->
                        InstrumentDetailsChartHelper.updateChart(
                            instrumentDetailsHost = this@BrokeragePerformanceFragment,
                            series = series,
                            oneWeek = oneWeek,
                            range = ChartRange.All,
                        )
                    }.collect()
                }
            }
        }
    }
}
