package state

import chart.ChartPoint

/**
 * The state of one range of the brokerage performance chart.
 */
sealed interface PerformanceState {
    data object Loading : PerformanceState
    data object Error : PerformanceState
    data class Success(val data: PerformanceUiModel) : PerformanceState
}

/**
 * A loaded range: the balance, the change of the day ("▲ 12.50 Today") and the balance points.
 */
data class PerformanceUiModel(
    val currentBalance: String,
    val balanceChange: String,
    val isUp: Boolean,
    val chartItems: List<ChartPoint>,
)
