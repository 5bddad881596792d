/*
 * Holds one process-wide weak reference to a ProvisioningView. setCallback must run before
 * callback is read, or the lateinit field throws.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.view

import java.lang.ref.WeakReference

internal object CallbackHolder {
    private lateinit var callbackReference: WeakReference<ProvisioningView>

    val callback: WeakReference<ProvisioningView>
        get() = callbackReference

    fun setCallback(value: ProvisioningView) {
        callbackReference = WeakReference(value)
    }
}
