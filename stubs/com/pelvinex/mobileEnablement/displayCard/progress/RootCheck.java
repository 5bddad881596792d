/*
 * STAND-IN for the closed root/hook detection library behind RootDetector
 * (com.pelvinex.mobileEnablement.displayCard.config2). The SDK loads that library's class and
 * method names from its hidden class table (ReflectiveLoader), which this build does not hold, so
 * RootDetector cannot reach this class by name; it stands here with the two calls the SDK makes:
 * a static (Context) -> int hook check (0 = no hook) and a static (Context, int, ProgressCallback)
 * root check that reports passed checks against checks run.
 */
package com.pelvinex.mobileEnablement.displayCard.progress;

import android.content.Context;
import android.os.Build;

import java.io.File;

public final class RootCheck {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/vendor/bin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"
    };

    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"
    };

    private RootCheck() {
    }

    /** Returns the number of hooking frameworks found in the process (0 = none). */
    public static int detectHooks(Context context) {
        int found = 0;
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, context.getClassLoader());
                found++;
            } catch (ClassNotFoundException ignored) {
                // not present
            }
        }
        return found;
    }

    /**
     * Runs the root checks (test-keys build, su binaries) and reports to [callback] how many passed
     * out of how many ran; [timeoutMs] bounds nothing here as the checks are local.
     */
    public static void checkRoot(Context context, int timeoutMs, ProgressCallback callback) {
        int total = 1 + SU_PATHS.length;
        int passed = 0;
        String tags = Build.TAGS;
        if (tags == null || !tags.contains("test-keys")) {
            passed++;
        }
        for (String path : SU_PATHS) {
            if (!new File(path).exists()) {
                passed++;
            }
        }
        callback.onProgress(passed, total);
    }
}
