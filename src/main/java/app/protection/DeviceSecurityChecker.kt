/*
 * Decides, from two stored settings and two device probes, whether the device is blocked, only
 * warned about, or neither, and supplies the matching message. Both settings are read once when
 * the object is built, so a later change is not seen by an existing instance. The root and
 * passcode probes run again on every call. The two outcomes mirror each other: a rooted device is
 * blocked when root is not allowed and only warned about when it is, and a missing passcode is
 * handled the same way by the passcode setting.
 */
package app.protection

import android.content.Context
import com.belsavik.mobilebenefits.ppdbp.R

class DeviceSecurityChecker(private val context: Context, private val rootDeviceManager: RootDeviceManager,
                            private val devicePasscodeManager: DevicePasscodeManager, settingsManager: SettingsManager) {

    private val rootAllowed = settingsManager.getBoolean(SettingsManager.ROOT_ALLOWED)
    private val passcodeRequired = settingsManager.getBoolean(SettingsManager.PASSCODE_REQUIRED)

    fun isAccessBlocked(): Boolean {
        // Both checks always run
        val rootBlocked = !rootAllowed && rootDeviceManager.isRooted(context)
        val passcodeBlocked = passcodeRequired && !devicePasscodeManager.isPasscodeSet(context)
        return rootBlocked || passcodeBlocked
    }

    fun hasAccessWarning(): Boolean {
        // Both checks always run
        val rootWarning = rootAllowed && rootDeviceManager.isRooted(context)
        val passcodeWarning = !passcodeRequired && !devicePasscodeManager.isPasscodeSet(context)
        return rootWarning || passcodeWarning
    }

    fun getBlockedInfo(): String {
        // Root is tested first, so when both conditions block, only the root message is returned.
        // An empty string means nothing blocks.
        return if (!rootAllowed && rootDeviceManager.isRooted(context)) {
            context.getString(R.string.security_rootedblocked)
        } else if (passcodeRequired && !devicePasscodeManager.isPasscodeSet(context)) {
            context.getString(R.string.security_passcodeblocked)
        } else {
            ""
        }
    }

    fun getWarningInfo(): String {
        // As with blocking, the root warning takes precedence over the passcode warning.
        return if (rootAllowed && rootDeviceManager.isRooted(context)) {
            context.getString(R.string.security_rootedwarn)
        } else if (!passcodeRequired && !devicePasscodeManager.isPasscodeSet(context)) {
            context.getString(R.string.security_passcodewarn)
        } else {
            ""
        }
    }
}
