package com.belsavik.mobilebenefits;

import android.util.Log;

/**
 * The app's log calls, written to android.util.Log. A null tag (a Kotlin simpleName) logs under
 * the application's name.
 */
public final class Logger2 {
    private static final String DEFAULT_TAG = "MobileBenefits";

    private Logger2() {}

    private static String tag(String tag) {
        return tag != null ? tag : DEFAULT_TAG;
    }

    public static void log(String tag, String message) {
        Log.i(tag(tag), message);
    }

    public static void d(String tag, Object source, String message) {
        Log.d(tag(tag), (source != null ? source.getClass().getSimpleName() + ": " : "") + message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag(tag), message);
    }

    public static void error(String tag, String message) {
        Log.e(tag(tag), message);
    }

    public static void error(String tag, String message, Throwable cause) {
        Log.e(tag(tag), message, cause);
    }

    public static void errorWithCause(String tag, String message, Throwable cause) {
        Log.e(tag(tag), message, cause);
    }

    public static void logError(String tag, String message) {
        Log.e(tag(tag), message);
    }
}
