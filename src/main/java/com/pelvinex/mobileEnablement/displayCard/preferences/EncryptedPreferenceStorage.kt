package com.pelvinex.mobileEnablement.displayCard.preferences

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.pelvinex.mobileFoundation.storage.EncryptionAdapter
import com.pelvinex.mobileFoundation.storage.StorageInterface

/**
 * Key/value storage whose values are kept encrypted: with the given [EncryptionAdapter] (for example
 * [com.pelvinex.mobileEnablement.displayCard.crypto.KeystoreEncryptionAdapter]) over a private
 * SharedPreferences file, or, without one, in an EncryptedSharedPreferences file keyed by an
 * AES-256-GCM master key in the Android key store.
 */
class EncryptedPreferenceStorage(
    context: Context,
    private val encryptionAdapter: EncryptionAdapter?,
    fileName: String
) : StorageInterface {

    private val preferences: SharedPreferences = if (encryptionAdapter != null) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    } else {
        EncryptedSharedPreferences.create(
            context,
            fileName,
            MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    override fun put(key: String, value: String) {
        preferences.edit().putString(key, encryptionAdapter?.encrypt(value) ?: value).apply()
    }

    override fun put(key: String, value: Long) {
        if (encryptionAdapter != null) {
            put(key, value.toString())
        } else {
            preferences.edit().putLong(key, value).apply()
        }
    }

    override fun getString(key: String): String? {
        val stored = preferences.getString(key, null) ?: return null
        return encryptionAdapter?.decrypt(stored) ?: stored
    }

    override fun getLong(key: String): Long? {
        if (!preferences.contains(key)) return null
        return if (encryptionAdapter != null) getString(key)?.toLongOrNull() else preferences.getLong(key, 0L)
    }

    override fun clear() {
        preferences.edit().clear().apply()
    }
}
