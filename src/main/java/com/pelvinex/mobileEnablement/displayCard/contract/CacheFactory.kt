/*
 * Backs GetOrPutCache with a plain mutable map, so each key's value is computed on first lookup
 * and stored, while a null value is recomputed on every lookup.
 */
@file:JvmName("CacheFactory")

package com.pelvinex.mobileEnablement.displayCard.contract

fun <K, T> createCache(): GetOrPutCache<K, T> {
    return InMemoryCache()
}

private class InMemoryCache<K, T> : GetOrPutCache<K, T> {
    private val storage = mutableMapOf<K, T>()

    override fun getOrPut(key: K, defaultValue: (K) -> T): T {
        return storage[key] ?: defaultValue(key).also {
            storage[key] = it
        }
    }
}
