package k9

import chart.ChartPanel
import chartstate.ChartState
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.ppdbp.R
import instrumentdetails.InstrumentDetailsHost
import kotlinx.coroutines.flow.StateFlow
import range.ChartRange

/**
 * Draws an instrument's history ranges in the host's chart panel. The one-week range gives the
 * headline price and change of the day.
 */
fun InstrumentDetailsHost.setChartFlows(
    oneWeek: StateFlow<ChartState>,
    oneMonth: StateFlow<ChartState>,
    threeMonths: StateFlow<ChartState>,
    oneYear: StateFlow<ChartState>,
    threeYears: StateFlow<ChartState>,
    all: StateFlow<ChartState>,
) {
    val panel = chartPanel
    panel.setRange(ChartRange.OneWeek, content(panel, oneWeek.value))
    panel.setRange(ChartRange.OneMonth, content(panel, oneMonth.value))
    panel.setRange(ChartRange.ThreeMonths, content(panel, threeMonths.value))
    panel.setRange(ChartRange.OneYear, content(panel, oneYear.value))
    panel.setRange(ChartRange.ThreeYears, content(panel, threeYears.value))
    panel.setRange(ChartRange.All, content(panel, all.value))
}

/**
 * Draws one range; while the one-week range (oneWeekChart) is not loaded, the headline comes from
 * this range.
 */
fun InstrumentDetailsHost.updateChart(chart: ChartState, oneWeekChart: ChartState, range: ChartRange) {
    val panel = chartPanel
    if (oneWeekChart !is ChartState.Content && chart is ChartState.Content) {
        panel.showHeadline(chart.data.price, chart.data.change, chart.data.isPositiveChange)
    }
    panel.setRange(range, content(panel, chart))
}

/** Draws the one-week range with the instrument's headline. */
fun InstrumentDetailsHost.updateChartDetails(chart: ChartState, instrumentDetail: InstrumentDetail) {
    val panel = chartPanel
    panel.showTitle(listOfNotNull(instrumentDetail.symbol, instrumentDetail.name).joinToString(" · "))
    if (chart is ChartState.Content) {
        panel.showHeadline(chart.data.price, chart.data.change, chart.data.isPositiveChange)
    }
    panel.setRange(ChartRange.OneWeek, content(panel, chart))
}

private fun content(panel: ChartPanel, state: ChartState): ChartPanel.RangeContent = when (state) {
    is ChartState.Content -> ChartPanel.RangeContent(state.data.points, state.data.isPositiveChange, null)
    ChartState.Loading -> ChartPanel.RangeContent(emptyList(), true, panel.string(R.string.investmentchart_loading))
    ChartState.Error -> ChartPanel.RangeContent(emptyList(), false, panel.string(R.string.investmentchart_error))
}
