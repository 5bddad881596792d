package chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A plain line chart: draws the points (newest first, as the server sends them) right to left, so
 * time runs left to right, scaled between their lowest and highest value. A touch picks the
 * nearest point and reports it to onPointSelected.
 */
class LineChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    var points: List<ChartPoint> = emptyList()
        private set

    var onPointSelected: ((ChartPoint) -> Unit)? = null

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.DKGRAY
    }

    fun setPoints(points: List<ChartPoint>, color: Int) {
        this.points = points
        linePaint.color = color
        invalidate()
    }

    /** The point nearest to x (in view pixels), or null without points. */
    fun pointAt(x: Float): ChartPoint? {
        if (points.isEmpty()) return null
        if (points.size == 1 || width == 0) return points.first()
        val index = Math.round(x / width * (points.size - 1)).coerceIn(0, points.size - 1)
        return points[points.size - 1 - index]
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            pointAt(event.x)?.let { onPointSelected?.invoke(it) }
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.size < 2) return
        val low = points.minOf { it.value }
        val high = points.maxOf { it.value }
        val span = if (high > low) high - low else 1.0
        val path = Path()
        points.forEachIndexed { index, point ->
            val x = width * (points.size - 1 - index).toFloat() / (points.size - 1)
            val y = (height - (point.value - low) / span * height).toFloat()
            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, linePaint)
    }
}
