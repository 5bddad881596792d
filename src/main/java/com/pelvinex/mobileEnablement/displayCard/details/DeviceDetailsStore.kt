package com.pelvinex.mobileEnablement.displayCard.details

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.pelvinex.mobileEnablement.module.inAppCore.ApplicationContextProvider
import java.security.MessageDigest
import java.util.UUID

/**
 * The device's identity as the display-card core records it when a device session starts: the
 * platform's device id (ANDROID_ID), a serial number derived from the build fingerprint and that id,
 * a session token made for this process, and the HTTP user agent.
 */
object DeviceDetailsStore {

    class DeviceIdentity(val deviceId: String, val serialNumber: String)

    class DeviceDetails(val identity: DeviceIdentity, val sessionToken: String, val userAgent: String)

    private val sessionToken: String by lazy { UUID.randomUUID().toString() }

    @SuppressLint("HardwareIds")
    fun getDeviceDetails(): DeviceDetails {
        val context = ApplicationContextProvider.getContext()
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: UUID.nameUUIDFromBytes(context.packageName.toByteArray()).toString()
        val serial = MessageDigest.getInstance("SHA-256")
            .digest("${Build.FINGERPRINT}|$deviceId".toByteArray())
            .joinToString("") { "%02x".format(it) }
            .take(32)
        val userAgent = System.getProperty("http.agent")
            ?: "Dalvik (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL} Build/${Build.ID})"
        return DeviceDetails(DeviceIdentity(deviceId, serial), sessionToken, userAgent)
    }
}
