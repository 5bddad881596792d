package com.pelvinex.mobileEnablement.inAppCore;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader;
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor;

import java.lang.reflect.Method;
import java.util.Map;

public final class BuildConfig {
    public static byte[] nameBytes = null;
    public static int nameSeed = 0;
    public static final boolean DEBUG = false;
    public static final int LIBRARY_VERSION_CODE = 3;
    private static int decodeKey;
    private static int decodeCounter;
    private static int decodeCounterNext;
    private static int initCounter;
    private static int initCounterNext;
    public static final String LIBRARY_VERSION_NAME;
    public static final String CHANNEL;
    public static final String BUILD_TYPE;
    public static final String LIBRARY_PACKAGE_NAME;

    static {
        initNameTable();
        int zero = 0;
        decodeCounter = 0;
        decodeCounterNext = 1;
        BuildConfig.initCounter = 0;
        initCounterNext = 1;
        initDecodeKey();
        int versionLength = TextUtils.getOffsetBefore("", 0) + 5;
        int versionShift = KeyEvent.getDeadChar(0, 0) + 221;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int versionRotation = 2 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        Object[] versionOut;
        Object[] versionResult = versionOut = new Object[1];
        decode("", versionLength, versionShift, false, versionRotation, versionOut);
        LIBRARY_VERSION_NAME = ((String) versionResult[0]).intern();
        int channelLength = 10 - ExpandableListView.getPackedPositionChild(0L);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int channelShift = 249 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        int channelRotation = 10 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] channelOut;
        Object[] channelResult = channelOut = new Object[1];
        decode("", channelLength, channelShift, true, channelRotation, channelOut);
        CHANNEL = ((String) channelResult[0]).intern();
        int buildTypeLength = 7 - TextUtils.indexOf("", "", 0, 0);
        int buildTypeShift = 278 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        int buildTypeRotation = 6 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] buildTypeOut;
        Object[] buildTypeResult = buildTypeOut = new Object[1];
        decode("", buildTypeLength, buildTypeShift, false, buildTypeRotation, buildTypeOut);
        BUILD_TYPE = ((String) buildTypeResult[0]).intern();
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int packageLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 35;
        int packageShift = Drawable.resolveOpacity(0, 0) + 271;
        int packageRotation = 24 - View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] packageOut;
        Object[] packageResult = packageOut = new Object[1];
        decode("",
                packageLength, packageShift, true, packageRotation, packageOut);
        LIBRARY_PACKAGE_NAME = ((String) packageResult[0]).intern();
        int counter = BuildConfig.initCounter + 47;
        initCounterNext = counter % 128;
        if ((counter % 2 != 0 ? 1 : zero) == 0) {
            try {
                throw null;
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    /**
     * Decodes an obfuscated string: each char is shifted, transformed through a reflectively
     * loaded method, then optionally rotated and reversed. The result is stored in out[0].
     */
    private static void decode(String encoded, int length, int shift, boolean reverse, int rotation, Object[] out) {
        try {
            int startCounter = decodeCounter + 35;
            decodeCounterNext = startCounter % 128;
            int startParity = startCounter % 2;
            char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CharCursor cursor = new CharCursor();
            char[] decoded = new char[length];
            cursor.index = 0;
            while (true) {
                int index = cursor.index;
                if (index < length) {
                    int loopCounter = decodeCounter + 37;
                    decodeCounterNext = loopCounter % 128;
                    int loopParity = loopCounter % 2;
                    char shifted = decoded[index] = (char) (shift + (cursor.current = source[index]));
                    int key = BuildConfig.decodeKey;
                    Map<Integer, Object> cache;
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = key;
                        args[0] = (int) shifted;
                        cache = ReflectiveLoader.methodCache;
                        Object method = cache.get(138400530);
                        if (method == null) {
                            int loaderLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 47;
                            char loaderKey = (char) (Color.rgb(0, 0, 0) + 16777216);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class loaded = (Class) ReflectiveLoader.loadClass(loaderLength, loaderKey,
                                    (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 1136);
                            byte offset = (byte) -1;
                            byte lengthFactor = (byte) (offset + 1);
                            Object[] nameOut = new Object[1];
                            decodeName(offset, lengthFactor, (byte) lengthFactor, nameOut);
                            String methodName = (String) nameOut[0];
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            method = loaded.getMethod(methodName, parameterTypes);
                            cache.put(138400530, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    decoded[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object method = cache.get(1026471188);
                        if (method == null) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            int loaderLength = 48 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                            char loaderKey = (char) (46731 - View.combineMeasuredStates(0, 0));
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class loaded = (Class) ReflectiveLoader.loadClass(loaderLength, loaderKey,
                                    (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)
                                    + 1660);
                            byte offset = (byte) -1;
                            byte lengthFactor = (byte) (offset + 1);
                            Object[] nameOut = new Object[1];
                            decodeName(offset, lengthFactor, (byte) (lengthFactor + 1), nameOut);
                            method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                            cache.put(1026471188, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    int nextCounter = decodeCounter + 79;
                    decodeCounterNext = nextCounter % 128;
                    int nextParity = nextCounter % 2;
                    continue;
                }
                if ((rotation > 0 ? 29 : 90) == 29) {
                    int rotateCounter = decodeCounterNext + 121;
                    decodeCounter = rotateCounter % 128;
                    int rotateParity = rotateCounter % 2;
                    cursor.rotation = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    int firstRotation = cursor.rotation;
                    System.arraycopy(copy, 0, decoded, length - firstRotation, firstRotation);
                    int secondRotation = cursor.rotation;
                    System.arraycopy(copy, secondRotation, decoded, 0, length - secondRotation);
                }
                if (reverse) {
                    int reverseCounter = decodeCounter + 103;
                    decodeCounterNext = reverseCounter % 128;
                    char[] reversed;
                    if (reverseCounter % 2 == 0) {
                        reversed = new char[length];
                    } else {
                        reversed = new char[length];
                    }
                    cursor.index = 0;
                    while (true) {
                        int position = cursor.index;
                        if ((position < length ? 28 : 81) != 81) {
                            int stepCounter = decodeCounterNext + 75;
                            decodeCounter = stepCounter % 128;
                            if ((stepCounter % 2 != 0 ? 23 : 53) != 23) {
                                reversed[position] = decoded[length - position - 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Map<Integer, Object> cache = ReflectiveLoader.methodCache;
                                    Object method = cache.get(1026471188);
                                    if (method == null) {
                                        Class loaded = (Class) ReflectiveLoader.loadClass((ViewConfiguration.getTapTimeout() >> 16) + 47,
                                                (char) (46731 - KeyEvent.normalizeMetaState(0)),
                                                View.combineMeasuredStates(0, 0) + 1660);
                                        byte offset = (byte) -1;
                                        byte lengthFactor = (byte) (offset + 1);
                                        Object[] nameOut = new Object[1];
                                        decodeName(offset, lengthFactor, (byte) (lengthFactor + 1), nameOut);
                                        method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                                        cache.put(1026471188, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                            }
                            reversed[position] = decoded[length * position >>> 0];
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Map<Integer, Object> cache = ReflectiveLoader.methodCache;
                                Object method = cache.get(1026471188);
                                if (method == null) {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    int loaderLength = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 46;
                                    char loaderKey = (char) (46731 - TextUtils.getTrimmedLength(""));
                                    long secondElapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    Class loaded = (Class) ReflectiveLoader.loadClass(loaderLength, loaderKey,
                                            (secondElapsedCpuTime < 0L ? -1 : secondElapsedCpuTime == 0L ? 0 : 1) + 1659);
                                    byte offset = (byte) -1;
                                    byte lengthFactor = (byte) (offset + 1);
                                    Object[] nameOut = new Object[1];
                                    decodeName(offset, lengthFactor, (byte) (lengthFactor + 1), nameOut);
                                    method = loaded.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(1026471188, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                        }
                        decoded = reversed;
                        break;
                    }
                }
                out[0] = new String(decoded);
                return;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    static void initDecodeKey() {
        decodeKey = 1950973161;
    }

    /** Builds a reflective method name from the name table; the result is stored in out[0]. */
    private static void decodeName(short offset, byte lengthFactor, int seed, Object[] out) {
        int index = offset + 4;
        int value = seed + 109;
        int size = 1 - lengthFactor * 4;
        byte[] table = nameBytes;
        byte[] name = new byte[size];
        int last = size - 1;
        int position;
        if (table == null) {
            value = last + -index;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            name[position] = (byte) value;
            index++;
            if (position == last) {
                out[0] = new String(name, 0);
                return;
            }
            position++;
            value += -table[index];
        }
    }

    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 172;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
