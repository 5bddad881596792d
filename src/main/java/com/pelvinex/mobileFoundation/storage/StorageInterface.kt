package com.pelvinex.mobileFoundation.storage

/**
 * Key/value store handed out by [StorageProvider] (a plain or an encrypted preferences file).
 * A read of a key that was never written gives null.
 */
interface StorageInterface {

    fun put(key: String, value: String)

    fun put(key: String, value: Long)

    fun getString(key: String): String?

    fun getLong(key: String): Long?

    fun clear()
}
