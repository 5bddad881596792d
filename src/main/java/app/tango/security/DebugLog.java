/*
 * Writes Android log lines at priority 3 (debug) or 5 (warn). Each line is tagged with the class,
 * method and line number of the code that called into this class. debug and warn both go through
 * println, which asks callerTag to walk a fresh stack trace and skip the frames that belong to
 * DebugLog.
 */
package app.tango.security;

import android.util.Log;

public final class DebugLog {
    private static int flowState = 0;
    private static int flowCheck = 1;

    public static void debug(String msg) {
        flowCheck = (flowState + 125) % 128;
        println(3, msg);
        flowState = (flowCheck + 119) % 128;
    }

    public static void warn(String msg) {
        flowCheck = (flowState + 41) % 128;
        println(5, msg);
        flowState = (flowCheck + 79) % 128;
        if (flowState % 2 != 0) {
            int i = 87 / 0;
        }
    }

    private static void println(int priority, String msg) {
        flowCheck = (flowState + 111) % 128;
        Log.println(priority, callerTag(), msg);
        flowState = (flowCheck + 39) % 128;
        if (flowState % 2 != 0) {
            int i = 55 / 0;
        }
    }

    // tag of the first stack frame outside this class, as class:method:line
    private static String callerTag() {
        // A new Exception captures the current stack without being thrown; the top frames are
        // callerTag and println themselves, so frames are scanned until one from another class
        // appears.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        int length = stackTrace.length;
        for (int i = 0; i < length; i++) {
            flowCheck = (flowState + 21) % 128;
            StackTraceElement stackTraceElement = stackTrace[i];
            // The class name must match exactly, so frames from a nested class named
            // DebugLog$Something count as callers.
            if (!stackTraceElement.getClassName().equals(DebugLog.class.getName())) {
                String tag = stackTraceElement.getClassName() + ':' + stackTraceElement.getMethodName() + ':' + stackTraceElement.getLineNumber();
                flowCheck = (flowState + 105) % 128;
                if (flowCheck % 2 != 0) {
                    return tag;
                }
                throw null;
            }
            flowState = (flowCheck + 121) % 128;
        }
        flowState = (flowCheck + 55) % 128;
        if (flowState % 2 == 0) {
            // An empty tag is used only when no frame comes from outside DebugLog.
            return "";
        }
        throw null;
    }
}
