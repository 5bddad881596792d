package app.extensions

import android.content.SharedPreferences
import kotlin.reflect.KProperty

class BooleanPreference(private val name: String, private val prefs: SharedPreferences) {

    /**
     * A missing stored value reads as false.
     */
    operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return prefs.getBoolean(name, false)
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        prefs.edit().putBoolean(name, value).apply()
    }
}
