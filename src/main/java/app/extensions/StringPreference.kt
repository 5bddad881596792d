package app.extensions

import android.content.SharedPreferences
import kotlin.reflect.KProperty

/**
 * Delegate that stores a String property under a fixed SharedPreferences key.
 */
class StringPreference(private val name: String, private val prefs: SharedPreferences) {

    operator fun getValue(thisRef: Any, property: KProperty<*>): String {
        // Returns an empty string when the key is missing.
        return prefs.getString(name, "") ?: ""
    }

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putString(name, value).apply()
    }
}
