package instrumentdetails

import chart.ChartPanel
import com.belsavik.mobilebenefits.ppdbp.R
import kotlinx.coroutines.flow.StateFlow
import range.ChartRange
import state.PerformanceState

/**
 * Draws the brokerage performance ranges in the host's chart panel. The one-week range gives the
 * headline balance and change of the day.
 */
object InstrumentDetailsChartHelper {

    fun setupCharts(
        instrumentDetailsHost: InstrumentDetailsHost,
        oneWeek: StateFlow<PerformanceState>,
        oneMonth: StateFlow<PerformanceState>,
        threeMonth: StateFlow<PerformanceState>,
        oneYear: StateFlow<PerformanceState>,
        threeYears: StateFlow<PerformanceState>,
        all: StateFlow<PerformanceState>,
    ) {
        val panel = instrumentDetailsHost.chartPanel
        panel.setRange(ChartRange.OneWeek, content(panel, oneWeek.value))
        panel.setRange(ChartRange.OneMonth, content(panel, oneMonth.value))
        panel.setRange(ChartRange.ThreeMonths, content(panel, threeMonth.value))
        panel.setRange(ChartRange.OneYear, content(panel, oneYear.value))
        panel.setRange(ChartRange.ThreeYears, content(panel, threeYears.value))
        panel.setRange(ChartRange.All, content(panel, all.value))
    }

    fun showOneWeek(instrumentDetailsHost: InstrumentDetailsHost, oneWeek: PerformanceState) {
        val panel = instrumentDetailsHost.chartPanel
        if (oneWeek is PerformanceState.Success) {
            panel.showHeadline(oneWeek.data.currentBalance, oneWeek.data.balanceChange, oneWeek.data.isUp)
        }
        panel.setRange(ChartRange.OneWeek, content(panel, oneWeek))
    }

    /**
     * Draws one range. While the one-week range is not loaded yet, the headline
     * is taken from this range once it is.
     */
    fun updateChart(
        instrumentDetailsHost: InstrumentDetailsHost,
        series: PerformanceState,
        oneWeek: PerformanceState,
        range: ChartRange,
    ) {
        val panel = instrumentDetailsHost.chartPanel
        if (oneWeek !is PerformanceState.Success && series is PerformanceState.Success) {
            panel.showHeadline(series.data.currentBalance, series.data.balanceChange, series.data.isUp)
        }
        panel.setRange(range, content(panel, series))
    }

    private fun content(panel: ChartPanel, state: PerformanceState): ChartPanel.RangeContent = when (state) {
        is PerformanceState.Success -> ChartPanel.RangeContent(state.data.chartItems, state.data.isUp, null)
        PerformanceState.Loading -> ChartPanel.RangeContent(emptyList(), true, panel.string(R.string.investmentchart_loading))
        PerformanceState.Error -> ChartPanel.RangeContent(emptyList(), false, panel.string(R.string.investmentchart_error))
    }
}
