package app.protection

import android.content.Context
import android.os.Build
import java.io.File

/**
 * A rooted device has an su binary on one of the usual paths, or a system built with test keys.
 */
class RootDeviceManager {
    fun isRooted(context: Context): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) return true
        return SU_PATHS.any { File(it).exists() }
    }

    private companion object {
        val SU_PATHS = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su")
    }
}
