package chart

/**
 * One point of a line chart: its y value and the texts shown when it is picked.
 */
data class ChartPoint(
    val value: Double,
    val label: PointLabel,
)

/**
 * The texts of a picked chart point: its date, its value and its change from then to the latest
 * point (change; an instrument's latest point shows none); isPositive picks the colour of the change.
 */
data class PointLabel(
    val label: String,
    val value: String,
    val change: String,
    val isPositive: Boolean,
)
