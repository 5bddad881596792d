package com.pelvinex.mobileEnablement.displayCard.contract

/** A cache that builds and keeps the value for a key on first use. */
interface GetOrPutCache<K, T> {
    fun getOrPut(key: K, defaultValue: (K) -> T): T
}
