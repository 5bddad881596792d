package chart

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belsavik.mobilebenefits.ppdbp.R
import range.ChartRange

/**
 * The chart panel of the investment screens (layout view_investmentchart): a headline (price and
 * change), a row of range tabs, the line chart of the picked range, the texts of the picked point
 * and a status line for a range that is loading or failed. Each range's state is kept here, so a
 * tab shows its range at once.
 */
class ChartPanel(private val root: View) {

    /** What a range shows: its points, or a status text while it has none. */
    data class RangeContent(val points: List<ChartPoint>, val isPositive: Boolean, val status: String?)

    private val contents = mutableMapOf<ChartRange, RangeContent>()
    var selectedRange: ChartRange = ChartRange.OneWeek
        private set

    private val chart: LineChartView = root.requireViewById(R.id.chartview_investmentchart_line)
    private val status: TextView = root.requireViewById(R.id.textview_investmentchart_status)
    private val pointLabel: TextView = root.requireViewById(R.id.textview_investmentchart_pointlabel)
    private val pointValue: TextView = root.requireViewById(R.id.textview_investmentchart_pointvalue)
    private val pointChange: TextView = root.requireViewById(R.id.textview_investmentchart_pointchange)

    init {
        tabs().forEach { (range, tab) -> tab.setOnClickListener { select(range) } }
        chart.onPointSelected = { showPoint(it) }
        markSelectedTab()
    }

    private fun tabs(): List<Pair<ChartRange, TextView>> = listOf(
        ChartRange.OneWeek to root.requireViewById<TextView>(R.id.textview_investmentchart_oneweek),
        ChartRange.OneMonth to root.requireViewById<TextView>(R.id.textview_investmentchart_onemonth),
        ChartRange.ThreeMonths to root.requireViewById<TextView>(R.id.textview_investmentchart_threemonths),
        ChartRange.OneYear to root.requireViewById<TextView>(R.id.textview_investmentchart_oneyear),
        ChartRange.ThreeYears to root.requireViewById<TextView>(R.id.textview_investmentchart_threeyears),
        ChartRange.All to root.requireViewById<TextView>(R.id.textview_investmentchart_all),
    )

    fun showHeadline(price: String, change: String, isPositive: Boolean) {
        root.requireViewById<TextView>(R.id.textview_investmentchart_price).text = price
        root.requireViewById<TextView>(R.id.textview_investmentchart_change).apply {
            text = change
            setTextColor(color(isPositive))
        }
    }

    fun showTitle(title: String) {
        root.requireViewById<TextView>(R.id.textview_investmentchart_title).text = title
    }

    fun string(id: Int): String = root.context.getString(id)

    fun setRange(range: ChartRange, content: RangeContent) {
        contents[range] = content
        if (range == selectedRange) showSelected()
    }

    fun select(range: ChartRange) {
        selectedRange = range
        markSelectedTab()
        showSelected()
    }

    private fun markSelectedTab() {
        tabs().forEach { (range, tab) -> tab.isSelected = range == selectedRange }
    }

    private fun showSelected() {
        val content = contents[selectedRange] ?: RangeContent(emptyList(), true, root.context.getString(R.string.investmentchart_loading))
        chart.setPoints(content.points, color(content.isPositive))
        status.text = content.status.orEmpty()
        status.visibility = if (content.status == null) View.GONE else View.VISIBLE
        // The range's oldest point (points come newest first): its change is the range's move to date.
        content.points.lastOrNull()?.let { showPoint(it) } ?: showPoint(null)
    }

    private fun showPoint(point: ChartPoint?) {
        pointLabel.text = point?.label?.label.orEmpty()
        pointValue.text = point?.label?.value.orEmpty()
        pointChange.text = point?.label?.change.orEmpty()
        point?.let { pointChange.setTextColor(color(it.label.isPositive)) }
    }

    private fun color(isPositive: Boolean) = ContextCompat.getColor(
        root.context,
        if (isPositive) R.color.chartview_positivevaluetextcolor else R.color.chartview_negativevaluetextcolor
    )
}
