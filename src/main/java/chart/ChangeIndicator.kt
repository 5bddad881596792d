/*
 * Renders a signed change value on a TextView as an arrow followed by the absolute formatted
 * number, picks positive or negative text colour and rounded background resources, then makes the
 * view visible; bindChange simply delegates to the private styling routine.
 */
package chart

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.belsavik.mobilebenefits.ppdbp.R
import extensions.formatDecimal
import kotlin.math.abs

fun bindChange(view : TextView, value : Double?){
    applyChangeStyle(view, value)
}

private fun applyChangeStyle(view : TextView, value : Double?){
    // Null counts as negative and zero as positive: null shows ▼ with a formatted 0, while 0.0
    // shows ▲.
    val isPositive = value != null && value >= 0
    // The sign appears only through the arrow, so -3.5 becomes "▼ " followed by 3.5 formatted.
    val number = abs(value ?: 0.0).formatDecimal()
    val arrow = if(isPositive) "▲" else "▼"
    view.text = "$arrow $number"

    val colorId = if(isPositive){
        R.color.chartview_positivevaluetextcolor
    }
    else{
        R.color.chartview_negativevaluetextcolor
    }
    view.setTextColor(ResourcesCompat.getColor(view.resources, colorId, null))

    val background = if(isPositive){
        ResourcesCompat.getDrawable(view.resources, R.drawable.chartview_positiveroundedcornerbackground, null)
    }
    else{
        ResourcesCompat.getDrawable(view.resources, R.drawable.chartview_negativeroundedcornerbackground, null)
    }
    view.background = background
    // The view is always made visible, even when the value is null.
    view.visibility = View.VISIBLE
}
