package com.belsavik.mobilebenefits;

import android.util.Log;

/**
 * Log lines of the external sign-in, to the platform log.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable cause) {
        Log.e(tag, message, cause);
    }

    public static void logFormatted(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }
}
