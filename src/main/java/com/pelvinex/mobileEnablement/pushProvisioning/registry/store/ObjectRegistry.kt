/*
 * Holds one Labeled object per label in a process-wide map; a later put with the same label
 * replaces the earlier one.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.registry.store

import com.pelvinex.mobileEnablement.pushProvisioning.labels.Labeled

internal object ObjectRegistry {

    private val entries = mutableMapOf<String, Labeled>()

    fun <T : Labeled> put(item: T) {
        entries[item.label] = item
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Labeled> get(label: String): T? {
        if (!entries.containsKey(label)) {
            return null
        }
        // The cast is unchecked because of type erasure, so a wrong T fails only when the caller
        // uses the result.
        return entries[label]!! as T
    }
}
