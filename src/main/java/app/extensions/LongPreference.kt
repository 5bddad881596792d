package app.extensions

import android.content.SharedPreferences
import kotlin.reflect.KProperty

class LongPreference(private val name: String, private val prefs: SharedPreferences) {

    /**
     * A missing stored value reads as 0L.
     */
    operator fun getValue(thisRef: Any, property: KProperty<*>): Long {
        return prefs.getLong(name, 0L)
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        prefs.edit().putLong(name, value).apply()
    }
}
