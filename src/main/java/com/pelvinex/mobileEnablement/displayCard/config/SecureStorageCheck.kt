/*
 * Reports whether DeviceCheck is available for the context, returning false when the DeviceCheck
 * classes cannot be loaded.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import android.content.Context
import devicecheck.DeviceCheck

object SecureStorageCheck {

    fun isSupported(context: Context): Boolean {
        return try {
            DeviceCheck.from(context).isAvailable()
        } catch (e: NoClassDefFoundError) {
            false
        }
    }
}
