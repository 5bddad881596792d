package instrumentdetails

import chart.ChartPanel
import com.belsavik.mobilebenefits.ppdbp.R
import kotlinx.coroutines.flow.StateFlow
import range.ChartRange
import state.PerformanceState

/**
 * Draws the brokerage performance ranges in the host's chart panel. The one-week range (the metric
 * moment) gives the headline balance and change of the day.
 */
object InstrumentDetailsChartHelper {

    fun setupCharts(
        instrumentDetailsHost: InstrumentDetailsHost,
        metricMoment: StateFlow<PerformanceState>,
        oneMonth: StateFlow<PerformanceState>,
        threeMonth: StateFlow<PerformanceState>,
        oneYear: StateFlow<PerformanceState>,
        threeYears: StateFlow<PerformanceState>,
        fiveYears: StateFlow<PerformanceState>,
    ) {
        val panel = instrumentDetailsHost.chartPanel
        panel.setRange(ChartRange.OneWeek, content(panel, metricMoment.value))
        panel.setRange(ChartRange.OneMonth, content(panel, oneMonth.value))
        panel.setRange(ChartRange.ThreeMonths, content(panel, threeMonth.value))
        panel.setRange(ChartRange.OneYear, content(panel, oneYear.value))
        panel.setRange(ChartRange.ThreeYears, content(panel, threeYears.value))
        panel.setRange(ChartRange.All, content(panel, fiveYears.value))
    }

    fun showMetricMoment(instrumentDetailsHost: InstrumentDetailsHost, metricMoment: PerformanceState) {
        val panel = instrumentDetailsHost.chartPanel
        if (metricMoment is PerformanceState.Success) {
            panel.showHeadline(metricMoment.data.currentBalance, metricMoment.data.balanceChange, metricMoment.data.isUp)
        }
        panel.setRange(ChartRange.OneWeek, content(panel, metricMoment))
    }

    /**
     * Draws one range. While the one-week range (selectedPrices) is not loaded yet, the headline
     * is taken from this range once it is.
     */
    fun updateChart(
        instrumentDetailsHost: InstrumentDetailsHost,
        price1: PerformanceState,
        selectedPrices: PerformanceState,
        range: ChartRange,
    ) {
        val panel = instrumentDetailsHost.chartPanel
        if (selectedPrices !is PerformanceState.Success && price1 is PerformanceState.Success) {
            panel.showHeadline(price1.data.currentBalance, price1.data.balanceChange, price1.data.isUp)
        }
        panel.setRange(range, content(panel, price1))
    }

    private fun content(panel: ChartPanel, state: PerformanceState): ChartPanel.RangeContent = when (state) {
        is PerformanceState.Success -> ChartPanel.RangeContent(state.data.chartItems, state.data.isUp, null)
        PerformanceState.Loading -> ChartPanel.RangeContent(emptyList(), true, panel.string(R.string.investmentchart_loading))
        PerformanceState.Error -> ChartPanel.RangeContent(emptyList(), false, panel.string(R.string.investmentchart_error))
    }
}
