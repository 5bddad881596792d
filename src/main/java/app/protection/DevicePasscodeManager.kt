package app.protection

import android.app.KeyguardManager
import android.content.Context

/**
 * A passcode is set when the device has a secure lock screen (PIN, pattern or password).
 */
class DevicePasscodeManager {
    fun isPasscodeSet(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isDeviceSecure
    }
}
