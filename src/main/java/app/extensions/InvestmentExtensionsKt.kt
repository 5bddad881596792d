package app.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.protection.ThemeColorizer
import com.belsavik.mobilebenefits.ppdbp.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Reads a UTC wall time in the given pattern; unparseable input gives null.
 */
fun String.parseCalendar(pattern: String): Calendar? = try {
    val format = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
    Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US).apply { time = format.parse(this@parseCalendar)!! }
} catch (e: java.lang.Exception) {
    null
}

/** Epoch milliseconds as a UTC calendar. */
fun Long.toCalendar(): Calendar =
    Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US).apply { timeInMillis = this@toCalendar }

fun isCurrentYear(calendar: Calendar): Boolean =
    calendar.get(Calendar.YEAR) == Calendar.getInstance(calendar.timeZone, Locale.US).get(Calendar.YEAR)

/**
 * Shows a date picker (selection and bounds in UTC epoch milliseconds) and reports the picked date.
 */
fun AppCompatActivity.showDatePicker(
    selection: Long?,
    startConstraint: Long?,
    endConstraint: Long?,
    callback: MaterialPickerOnPositiveButtonClickListener<Long>,
) {
    val constraints = CalendarConstraints.Builder().apply {
        startConstraint?.let { setStart(it) }
        endConstraint?.let { setEnd(it) }
    }.build()
    val picker = MaterialDatePicker.Builder.datePicker()
        .setSelection(selection)
        .setCalendarConstraints(constraints)
        .build()
    picker.addOnPositiveButtonClickListener(callback)
    picker.show(supportFragmentManager, "DatePicker")
}

/**
 * Shows an activity as a full-screen dialog: the investment toolbar with the title, the theme's
 * colours and a close button that finishes the activity.
 */
object DialogHelper {
    fun show(activity: AppCompatActivity, colorManager: ThemeColorizer, title: String) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar_investment) ?: return
        toolbar.title = title
        toolbar.setNavigationIcon(R.drawable.all_close)
        toolbar.setNavigationOnClickListener { activity.finish() }
        colorManager.colorizeToolbar(toolbar)
    }
}
