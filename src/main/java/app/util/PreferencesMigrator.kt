package app.util

import android.content.SharedPreferences

import com.belsavik.mobilebenefits.Logger2

/**
 * Utility for migrating SharedPreferences data between different storage instances.
 *
 * Only String, Int, Boolean, Long, Float and String set values are copied.
 */
object PreferencesMigrator {

    /**
     * Copies all preferences from the old SharedPreferences to the new one.
     *
     * Supported types (String, Int, Boolean, Long, Float, and Set) are migrated; from a Set
     * only the String elements are kept.
     * Other types are ignored. On completion, it logs the result of the commit operation.
     *
     * @param oldPrefs The source [SharedPreferences] to copy data from.
     * @param newPrefs The destination [SharedPreferences] to copy data to.
     */
    @JvmStatic
    fun migratePreferences(oldPrefs: SharedPreferences, newPrefs: SharedPreferences) {
        val allEntries: Map<String, *> = oldPrefs.all
        val newEditor = newPrefs.edit()

        // Values of any other type are skipped without logging.
        allEntries.forEach { (key, value) ->
            when (value) {
                is String -> newEditor.putString(key, value)
                is Int -> newEditor.putInt(key, value)
                is Boolean -> newEditor.putBoolean(key, value)
                is Long -> newEditor.putLong(key, value)
                is Float -> newEditor.putFloat(key, value)
                is Set<*> -> {
                    // Non-String elements are dropped; an empty or all-non-String set is still
                    // written as an empty set.
                    val stringSet = value.filterIsInstance<String>().toSet()
                    newEditor.putStringSet(key, stringSet)
                }
            }
        }

        // commit writes synchronously and returns success, which is logged; nothing is removed
        // from oldPrefs.
        val result = newEditor.commit()
        Logger2.debug("PreferencesMigrationHelper", "Migrated = $result")
    }
}
