package com.pelvinex.mobileEnablement.pushProvisioning;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelvinex.mobileEnablement.pushProvisioning.decoding.Counter;

import java.lang.reflect.Method;
import java.util.Map;

public final class BuildConfig {
    private static int tickA;
    private static int tickB = 1;
    public static final boolean DEBUG = false;
    private static long seed;
    private static int offset = 1;
    private static char[] keyChars;
    public static final String BUILD_TYPE;
    public static final String LIBRARY_PACKAGE_NAME;
    private static int lastTick;

    static {
        initTables();
        char buildTypeKey = (char) TextUtils.getOffsetBefore("", 0);
        int buildTypeLength = -16777209 - Color.rgb(0, 0, 0);
        int buildTypeStart = View.resolveSize(0, 0);
        Object[] buildTypeResult = new Object[1];
        decode(buildTypeKey, buildTypeLength, buildTypeStart, buildTypeResult);
        BUILD_TYPE = ((String) buildTypeResult[0]).intern();
        char packageKey = (char) (ImageFormat.getBitsPerPixel(0) + 1);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int packageLength = 43 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        int packageStart = KeyEvent.normalizeMetaState(0) + 7;
        Object[] packageResult = new Object[1];
        decode(packageKey, packageLength, packageStart, packageResult);
        LIBRARY_PACKAGE_NAME = ((String) packageResult[0]).intern();
        int next = offset + 47;
        lastTick = next % 128;
        int parity = next % 2;
    }

    // Decodes length chars of keyChars starting at keyStart through reflectively resolved helpers.
    private static void decode(char startChar, int length, int keyStart, Object[] result) {
        try {
            Counter formatCount = new Counter();
            long[] deobfuscatedValues = new long[length];
            formatCount.count = 0;
            while (formatCount.count < length) {
                int index = formatCount.count;
                int next = tickB + 35;
                tickA = next % 128;
                int parity = next % 2;
                char keyChar = keyChars[keyStart + index];
                Map<Integer, Object> cache;
                long keyValue;
                try {
                    Object[] args = {(int) keyChar};
                    cache = ReflectionCache.methodCache;
                    Object method = cache.get(-1910030340);
                    if (method == null) {
                        method = ((Class) ReflectionCache.resolveClass(Color.red(0),
                                (char) (View.resolveSizeAndState(0, 0, 0) + 10323),
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 50)).getMethod("", int.class);
                        cache.put(-1910030340, method);
                    }
                    keyValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                long position = formatCount.count;
                long currentSeed = seed;
                long decodedValue;
                try {
                    Object[] args = {keyValue, position, currentSeed, (int) startChar};
                    Object method = cache.get(-794533144);
                    if (method == null) {
                        int classKey = Color.rgb(0, 0, 0) + 16777216;
                        char classChar = (char) (Color.green(0) + 10323);
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Class helperClass = (Class) ReflectionCache.resolveClass(classKey, classChar,
                                (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 50);
                        method = helperClass.getMethod("", long.class, long.class, long.class, int.class);
                        cache.put(-794533144, method);
                    }
                    decodedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                deobfuscatedValues[index] = decodedValue;
                try {
                    Object[] args = {formatCount, formatCount};
                    Object method = cache.get(-107435419);
                    if (method == null) {
                        int classKey = View.combineMeasuredStates(0, 0);
                        char classChar = (char) (TextUtils.getCapsMode("", 0, 0) + 10323);
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        method = ((Class) ReflectionCache.resolveClass(classKey, classChar,
                                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 50))
                                .getMethod("", Object.class, Object.class);
                        cache.put(-107435419, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }

            char[] returnValueChars = new char[length];
            formatCount.count = 0;
            while (formatCount.count < length) {
                int index = formatCount.count;
                returnValueChars[index] = (char) (int) deobfuscatedValues[index];
                try {
                    Object[] args = {formatCount, formatCount};
                    Map<Integer, Object> cache = ReflectionCache.methodCache;
                    Object method = cache.get(-107435419);
                    if (method == null) {
                        int classKey = android.os.Process.getThreadPriority(0) + 20 >> 6;
                        char classChar = (char) (TextUtils.getOffsetBefore("", 0) + 10323);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        method = ((Class) ReflectionCache.resolveClass(classKey, classChar,
                                51 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)))
                                .getMethod("", Object.class, Object.class);
                        cache.put(-107435419, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int next = tickA + 9;
                tickB = next % 128;
                int parity = next % 2;
            }
            result[0] = new String(returnValueChars);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initTables() {
        keyChars = new char[]{};
        seed = 8531084597046800755L;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
