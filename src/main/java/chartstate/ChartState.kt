package chartstate

import chart.ChartPoint

/**
 * The state of one range of an instrument's history chart.
 */
sealed interface ChartState {
    data object Loading : ChartState
    data object Error : ChartState
    data class Content(val data: ChartData) : ChartState
}

/**
 * A loaded range: the headline price, the change line ("▲ 1.25 (+0.50%) Today") and the points.
 */
data class ChartData(
    val price: String,
    val change: String,
    val isPositiveChange: Boolean,
    val points: List<ChartPoint>,
)
