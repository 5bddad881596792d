/*
 * Shows an instrument's price-history chart in six ranges, driven by the host activity's
 * instrument-detail flow. For each detail that arrives while a holding symbol is available, the
 * six view-model range flows go to setChartFlows, the view model is asked to load the history, and
 * then, while the view is started, each range chart is redrawn when its own flow or the one-week
 * flow emits.
 */
package com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsDataHost
import com.belsavik.mobilebenefits.investment.viewmodel.instrumentdetails.historychart.InstrumentDetailsHistoryChartViewModel
import com.belsavik.mobilebenefits.ppdbp.R
import range.ChartRange
import dagger.hilt.android.AndroidEntryPoint
import instrumentdetails.InstrumentDetailsHost
import k9.setChartFlows
import k9.updateChart
import k9.updateChartDetails
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@AndroidEntryPoint
class InstrumentDetailsHistoryChartFragment : Hilt_InstrumentDetailsHistoryChartFragment(R.layout.fragment_instrumentdetailshistorychart), InstrumentDetailsHost {
    private val viewModel by viewModels<InstrumentDetailsHistoryChartViewModel>()
    /**
     * Read fresh on each access; null when the activity is not an InstrumentDetailsDataHost or has
     * no holding.
     */
    private val holdingSymbol: String? get() = (activity as? InstrumentDetailsDataHost)?.holding?.symbol
    private suspend fun collectInstrumentDetail(instrumentDetail: InstrumentDetail?) {
        // Without a symbol or a detail nothing is registered or loaded.
        val holdingSymbol = this.holdingSymbol ?: return
        instrumentDetail ?: return
        setChartFlows(
            viewModel.oneWeekFlow, viewModel.oneMonthFlow, viewModel.threeMonthsFlow,
            viewModel.oneYearFlow, viewModel.threeYearsFlow, viewModel.allFlow)
        viewModel.loadHistoryChart(holdingSymbol, instrumentDetail.change, instrumentDetail.changePercent)
        // Suspends until the view lifecycle is destroyed, starting these collectors each time the
        // view reaches STARTED and cancelling them when it drops below.
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch { viewModel.oneWeekFlow.collectLatest { chart -> updateChartDetails(chart, instrumentDetail) } }
            // combine draws nothing until both flows have emitted once, then redraws whenever
            // either emits, passing the one-week chart along with the range's chart.
            launch { combine(viewModel.oneMonthFlow, viewModel.oneWeekFlow) { chart, oneWeekChart -> updateChart(chart, oneWeekChart, ChartRange.OneMonth) }.collect() }
            launch { combine(viewModel.threeMonthsFlow, viewModel.oneWeekFlow) { chart, oneWeekChart -> updateChart(chart, oneWeekChart, ChartRange.ThreeMonths)}.collect() }
            launch { combine(viewModel.oneYearFlow, viewModel.oneWeekFlow) { chart, oneWeekChart -> updateChart(chart, oneWeekChart, ChartRange.OneYear) }.collect() }
            launch { combine(viewModel.threeYearsFlow, viewModel.oneWeekFlow) { chart, oneWeekChart -> updateChart(chart, oneWeekChart, ChartRange.ThreeYears) }.collect() }
            launch { combine(viewModel.allFlow, viewModel.oneWeekFlow) { chart, oneWeekChart -> updateChart(chart, oneWeekChart, ChartRange.All) }.collect() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // collectLatest cancels the running collectInstrumentDetail, with its collectors, whenever
        // a newer detail is emitted.
        viewLifecycleOwner.lifecycleScope.launch {
            (activity as? InstrumentDetailsDataHost)?.instrumentDetailFlow?.collectLatest(::collectInstrumentDetail)
        }
    }
}
