package com.pelvinex.mobileEnablement.displayCard.preferences

import android.content.Context
import android.content.SharedPreferences
import com.pelvinex.mobileFoundation.storage.StorageInterface

/** Key/value storage in a private SharedPreferences file, values kept as they are. */
class PlainPreferenceStorage(context: Context, fileName: String) : StorageInterface {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    override fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    override fun put(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    override fun getString(key: String): String? = preferences.getString(key, null)

    override fun getLong(key: String): Long? =
        if (preferences.contains(key)) preferences.getLong(key, 0L) else null

    override fun clear() {
        preferences.edit().clear().apply()
    }
}
