/*
 * Public entry point that forwards registration and label lookup to the internal ObjectRegistry,
 * adding no behavior of its own.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.registry

import com.pelvinex.mobileEnablement.pushProvisioning.labels.Labeled
import com.pelvinex.mobileEnablement.pushProvisioning.registry.store.ObjectRegistry

object RegistryAccess {
    fun <T : Labeled> register(item: T) {
        ObjectRegistry.put(item)
    }

    fun <T : Labeled> lookup(label: String): T? {
        return ObjectRegistry.get(label)
    }
}
