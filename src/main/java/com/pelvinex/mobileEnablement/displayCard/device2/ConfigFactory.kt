/*
 * Picks the DeviceInfo implementation. When SecureStorageCheck reports no support, values live in
 * an in-memory SessionConfig; otherwise a CardDataStore wraps the secure storage from
 * StorageProvider.
 */
package com.pelvinex.mobileEnablement.displayCard.device2

import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.config.SecureStorageCheck
import com.pelvinex.mobileFoundation.storage.StorageProvider

internal class ConfigFactory {
    companion object ProviderFactory {
        fun createConfigSource(context: Context): DeviceInfo {
            return if (!SecureStorageCheck.isSupported(context)) {
                SessionConfig()
            } else {
                CardDataStore(StorageProvider.getSecureStorage(context))
            }
        }
    }
}
