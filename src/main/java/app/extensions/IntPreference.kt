package app.extensions

import android.content.SharedPreferences
import kotlin.reflect.KProperty

class IntPreference(private val name: String, private val prefs: SharedPreferences) {

    /**
     * A missing stored value reads as 0.
     */
    operator fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return prefs.getInt(name, 0)
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        prefs.edit().putInt(name, value).apply()
    }
}
