/*
 * View helpers that attach a click listener through DebouncedClickListener and show a tooltip
 * popup near a view.
 */
package app.extensions

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import com.belsavik.mobilebenefits.ppdbp.R

internal fun View.setDebouncedClickListener(listener: View.OnClickListener?) {
    // A null listener clears the current one instead of wrapping it.
    listener?.apply { setOnClickListener(DebouncedClickListener(this)) } ?: setOnClickListener(null)
}

/**
 * Inflates the tooltip layout, fills in its title and message, then measures it. The popup is
 * placed centred below the view, or above the view when it would pass the bottom of the screen.
 */
internal fun View.showTooltip(tooltipTitle: String, tooltipMessage: String) {
    val windowWidth = context.resources.displayMetrics.widthPixels
    val windowHeight = context.resources.displayMetrics.heightPixels
    // Get screen location of view
    val locationOfViewInWindow = IntArray(2)
    this.getLocationOnScreen(locationOfViewInWindow)
    val x = locationOfViewInWindow[0]
    val y = locationOfViewInWindow[1]
    // With a null parent, layout params from the layout's root are not applied.
    val tooltipView = LayoutInflater.from(context).inflate(R.layout.view_alltooltip, null)

    tooltipView.findViewById<TextView>(R.id.tooltip_title)!!.text = tooltipTitle
    tooltipView.findViewById<TextView>(R.id.tooltip_message)!!.text = tooltipMessage

    // Measure sizes of tooltip
    tooltipView.measure(
        View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )

    val popUp = PopupWindow(tooltipView, WRAP_CONTENT, WRAP_CONTENT, true)

    val popUpWidth = popUp.contentView.measuredWidth
    val popUpHeight = popUp.contentView.measuredHeight

    // Calculate start to render popup
    val startX: Int = (x - (popUpWidth / 2)) + this.width / 2
    var startY: Int = y + this.height

    // Check if popup height is within screen
    if (startY + popUpHeight > windowHeight) {
        // The popup moves above the view. This value is not checked against the top edge.
        startY = y - popUpHeight
    }

    // A popup wider than the screen is centred horizontally with x offset 0, and startX is not
    // used.
    if (popUpWidth > windowWidth) {
        popUp.showAtLocation(
            this,
            Gravity.TOP or Gravity.CENTER,
            0,
            startY
        )
    } else {
        popUp.showAtLocation(
            this,
            Gravity.TOP or Gravity.START,
            startX,
            startY
        ) // top left.
    }
}
