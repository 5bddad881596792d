package app.extensions

import android.content.SharedPreferences
import java.util.Calendar
import kotlin.reflect.KProperty

/**
 * Stores the date as text in [dateFormat] (day precision). A missing or unreadable value reads as
 * now.
 */
class CalendarPreference(private val name: String, private val prefs: SharedPreferences) {

    operator fun getValue(thisRef: Any, property: KProperty<*>): Calendar {
        val calendar = Calendar.getInstance()
        val stored = prefs.getString(name, null) ?: return calendar
        try {
            dateFormat.parse(stored)?.let { calendar.time = it }
        } catch (e: java.text.ParseException) {
            return calendar
        }
        return calendar
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: Calendar) {
        prefs.edit().putString(name, dateFormat.format(value.time)).apply()
    }
}

/**
 * Whole days between the two dates, ignoring the time of day; never negative.
 */
fun Calendar.daysBetween(other: Calendar): Long {
    val millisPerDay = 24L * 60 * 60 * 1000
    val thisDay = (timeInMillis + get(Calendar.ZONE_OFFSET) + get(Calendar.DST_OFFSET)) / millisPerDay
    val otherDay = (other.timeInMillis + other.get(Calendar.ZONE_OFFSET) + other.get(Calendar.DST_OFFSET)) / millisPerDay
    return kotlin.math.abs(thisDay - otherDay)
}
