/*
 * Turns a TokenRequest into a RequestPayload holding four key-value entries: the token's first and
 * second values, a number from the settings and an enabled flag. Each key string comes from
 * decode, which is given five values computed from constants and platform calls. decode gets a
 * length and a start index from a reflected method u and emits the first character through a
 * reflected method w. It then walks byteTable downward, making each further character from the
 * previous one plus an offset, masked table entry. The reflected methods are found through
 * ReflectionRegistry and cached in its shared method map, and static step counters are updated
 * along the way and shared by all calls.
 */
package app.tango.security;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Instances hold no state of their own. protection only casts its argument and delegates to the
 * static toRequestPayload.
 */
public final class TokenRequestMapper implements com.welrorel.protection.functional.access$100 {
    /**
     * Step counters that decode updates modulo 128. They are shared across all calls and
     * instances.
     */
    private static int mixCounter;
    private static int mixState = 1;
    /**
     * callSeed is only read and, with no writes shown, stays 0. callState receives each step
     * modulo 128.
     */
    private static int callSeed;
    private static int callState = 1;
    /**
     * Read instead of byteTable only on the paths where the byte table is null.
     */
    private static short[] shortTable;
    /**
     * Source bytes for decode. Before use, each entry is XORed with the long constant and narrowed
     * to a byte, so only the constant's low 8 bits affect it. decode walks the table downward from
     * a computed index.
     */
    private static byte[] byteTable = {-109, -101, -58, -107, 63, -89, 58, -111, -103, 103, 97, -11, 96, 108, -120, 101,
            109, 65, -87, -77, -101, 79, -96, 65, 79, -109, 66, -83, -103, 15, -117, -124, 27, -9, 15, -117, -118, 34,
            -4, -62, -62, -62, -62};
    /**
     * Salts and offsets for decode. lengthKey goes to u for the length and, XORed with the
     * constant, is added to a length stored in the table. appendKey goes to w. indexKey goes to u
     * for the table index and, XORed with the constant, offsets the start index.
     */
    private static int lengthKey = -1436012334;
    private static int appendKey = -280166485;
    private static int indexKey = 1539669598;

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decode(int appendSeed, int start, short addend, int lengthSeed, byte mask, Object[] out) {
        try {
            ByteCipherState state = new ByteCipherState();
            StringBuilder builder = new StringBuilder();
            // The output length comes from reflected u(lengthSeed, lengthKey). A result of -1
            // means the length is stored in the table itself and is read below.
            int lengthSalt = lengthKey;
            int length;
            try {
                Object[] args = new Object[2];
                args[1] = lengthSalt;
                args[0] = lengthSeed;
                Map<Integer, Object> cache = ReflectionRegistry.methodCache;
                Object method = cache.get(1081544726);
                if (method == null) {
                    int classId = TextUtils.lastIndexOf("", '0', 0, 0) + 34;
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    Class type = (Class) ReflectionRegistry.findClass(classId,
                            (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 2082,
                            (char) (64189 - (android.os.Process.myPid() >> 22)));
                    Class[] parameterTypes = new Class[2];
                    parameterTypes[1] = parameterTypes[0] = int.class;
                    method = type.getMethod("u", parameterTypes);
                    cache.put(1081544726, method);
                }
                length = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int usesTable;
            if (length == -1) {
                usesTable = 1;
            } else {
                usesTable = 0;
            }
            if (usesTable != 0) {
                byte[] table = byteTable;
                if (table != null) {
                    int step = mixCounter + 73;
                    mixState = step % 128;
                    int tableLength;
                    byte[] decodedTable;
                    if (step % 2 == 0) {
                        tableLength = table.length;
                        decodedTable = new byte[tableLength];
                    } else {
                        tableLength = table.length;
                        decodedTable = new byte[tableLength];
                    }
                    int index = 0;
                    // Each table entry passes through the reflected y method, which is found once
                    // under a fixed id in the shared cache and then reused.
                    while ((index < tableLength ? 0 : 1) != 1) {
                        int loopStep = mixState + 117;
                        mixCounter = loopStep % 128;
                        if (loopStep % 2 != 0) {
                            byte value = table[index];
                            byte byteValue;
                            try {
                                Object[] args = {(int) value};
                                Map<Integer, Object> cache = ReflectionRegistry.methodCache;
                                Object method = cache.get(423323710);
                                if (method == null) {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    method = ((Class) ReflectionRegistry.findClass((maxVolume > 0.0F ? 1
                                            : maxVolume == 0.0F ? 0 : -1) + 32,
                                            1204 - (android.os.Process.myTid() >> 22),
                                            (char) (23943 - (byte) KeyEvent.getModifierMetaStateMask())))
                                            .getMethod("y", int.class);
                                    cache.put(423323710, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            decodedTable[index] = byteValue;
                            index /= 0;
                            continue;
                        }
                        byte value = table[index];
                        byte byteValue;
                        try {
                            Object[] args = {(int) value};
                            Map<Integer, Object> cache = ReflectionRegistry.methodCache;
                            Object method = cache.get(423323710);
                            if (method == null) {
                                int classId = 33 - ExpandableListView.getPackedPositionGroup(0L);
                                float length1 = PointF.length(0.0F, 0.0F);
                                method = ((Class) ReflectionRegistry.findClass(classId,
                                        (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1) + 1204,
                                        (char) (23944 - Color.alpha(0)))).getMethod("y", int.class);
                                cache.put(423323710, method);
                            }
                            byteValue = (Byte) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        decodedTable[index] = byteValue;
                        index++;
                    }
                    table = decodedTable;
                }
                // The stored length sits at the index returned by u(start, indexKey). The byte
                // there and lengthKey, each XORed with the constant, are added and narrowed to a
                // byte, so a stored length wraps within -128 to 127.
                if (table != null) {
                    byte[] source = byteTable;
                    int indexSalt = indexKey;
                    int tableIndex;
                    try {
                        Object[] args = new Object[2];
                        args[1] = indexSalt;
                        args[0] = start;
                        Map<Integer, Object> cache = ReflectionRegistry.methodCache;
                        Object method = cache.get(1081544726);
                        if (method == null) {
                            Class type = (Class) ReflectionRegistry.findClass((ViewConfiguration.getDoubleTapTimeout()
                                    >> 16) + 33, (ViewConfiguration.getScrollDefaultDelay() >> 16) + 2083,
                                    (char) (ExpandableListView.getPackedPositionGroup(0L) + 64189));
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            method = type.getMethod("u", parameterTypes);
                            cache.put(1081544726, method);
                        }
                        tableIndex = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    length = (byte) ((byte) (int) (source[tableIndex] ^ 0x42e3b973aa6830c2L)
                            + (int) (lengthKey ^ 0x42e3b973aa6830c2L));
                } else {
                    // Same computation from shortTable: the index is offset by indexKey XORed with
                    // the constant, and the sum is narrowed to a short.
                    length = (short) ((short) (int) (shortTable[start + (int) (indexKey ^ 0x42e3b973aa6830c2L)]
                            ^ 0x42e3b973aa6830c2L) + (int) (lengthKey ^ 0x42e3b973aa6830c2L));
                }
            }
            // A length of 0 or less appends nothing, so out[0] becomes the empty builder text.
            if (length > 0) {
                int step = mixState + 37;
                mixCounter = step % 128;
                int parity = step % 2;
                // The walk starts at start + length - 2 plus the indexKey offset, and one higher
                // when the length was read from the table. The index then drops by one for each
                // character.
                state.index = start + length - 2 + (int) (indexKey ^ 0x42e3b973aa6830c2L) + (usesTable != 0 ? 1 : 0);
                int appendSalt = appendKey;
                Object appended;
                try {
                    // Reflected w receives the state, appendSeed, appendKey and the builder. Its
                    // return value is cast to StringBuilder, and state.current is appended to it
                    // as the first character.
                    Object[] args = new Object[4];
                    args[3] = builder;
                    args[2] = appendSalt;
                    args[1] = appendSeed;
                    args[0] = state;
                    Map<Integer, Object> cache = ReflectionRegistry.methodCache;
                    Object method = cache.get(298613839);
                    if (method == null) {
                        Class type = (Class) ReflectionRegistry.findClass(19 - View.resolveSize(0, 0),
                                TextUtils.indexOf("", '0', 0) + 1808, (char) Color.blue(0));
                        Class[] parameterTypes = new Class[4];
                        parameterTypes[0] = Object.class;
                        parameterTypes[2] = parameterTypes[1] = int.class;
                        parameterTypes[3] = Object.class;
                        method = type.getMethod("w", parameterTypes);
                        cache.put(298613839, method);
                    }
                    appended = ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                ((StringBuilder) appended).append(state.current);
                // Each later character is built from the one before it, so previous must hold the
                // first character before the loop starts.
                state.previous = state.current;
                byte[] table = byteTable;
                if (table != null) {
                    int tableLength = table.length;
                    byte[] decodedTable = new byte[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        int loopStep = mixCounter + 27;
                        mixState = loopStep % 128;
                        int loopParity = loopStep % 2;
                        decodedTable[index] = (byte) (int) (table[index] ^ 0x42e3b973aa6830c2L);
                    }
                    table = decodedTable;
                }
                // hasTable picks the byte or short source. The loop itself reads byteTable or
                // shortTable directly, XORing each entry with the constant again.
                int hasTable;
                if ((table != null ? 23 : 68) != 68) {
                    int branchStep = mixCounter + 5;
                    mixState = branchStep % 128;
                    int branchParity = branchStep % 2;
                    hasTable = 1;
                } else {
                    int branchStep = mixCounter + 73;
                    mixState = branchStep % 128;
                    int branchParity = branchStep % 2;
                    hasTable = 0;
                }
                // count starts at 1 because one character has already been appended, so the loop
                // adds length - 1 more.
                state.count = 1;
                while (state.count < length) {
                    if (hasTable != 0) {
                        byte value = (byte) (int) (byteTable[state.index--] ^ 0x42e3b973aa6830c2L);
                        // The new character is the previous one plus the entry after adding
                        // addend, narrowing and XORing with mask; for example, a previous char of
                        // 97 plus a masked value of 3 gives 100. Because the byte cast wraps (100
                        // + 50 becomes -106), the masked value can be negative, so characters can
                        // also step down.
                        state.current = (char) (state.previous + ((byte) (value + addend) ^ mask));
                    } else {
                        short value = (short) (int) (shortTable[state.index--] ^ 0x42e3b973aa6830c2L);
                        state.current = (char) (state.previous + ((short) (value + addend) ^ mask));
                    }
                    builder.append(state.current);
                    state.previous = state.current;
                    state.count++;
                }
            }
            out[0] = builder.toString();
        } catch (Throwable thrown) {
            // Every failure, including unwrapped reflection causes, leaves through sneakyThrow
            // without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Casts its argument to TokenRequest, so any other type raises ClassCastException.
     */
    @Override
    public final Object protection(Object o) {
        // With callSeed at 0 the step is 5, which is odd, so even is 0 and the payload from
        // toRequestPayload is returned.
        int step = callSeed + 5;
        callState = step % 128;
        int even = step % 2 == 0 ? 1 : 0;
        TokenRequest request = (TokenRequest) o;
        if (even == 0) {
            return toRequestPayload(request);
        }
        toRequestPayload(request);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Decodes four key strings in turn. It puts the token's first and second values, the settings
     * value as a number and the enabled flag as a Boolean into a KeyValueBuilder, and the built
     * result's toString becomes the payload text. A null request, settings or token raises
     * NullPointerException.
     */
    public static RequestPayload toRequestPayload(TokenRequest request) {
        RequestSettings settings = request.getSettings();
        TokenData token = request.getToken();
        KeyValueBuilder values = KeyValueBuilder.create();
        // Each decode argument is a constant adjusted by a platform call. TextUtils.indexOf on an
        // empty string returns -1, so firstStart is 240300388 and firstAddend is 82.
        int firstAppendSeed = -1160040198 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int firstStart = 240300387 - TextUtils.indexOf("", '0', 0);
        short firstAddend = (short) (81 - TextUtils.indexOf("", '0'));
        int firstLengthSeed = -6 - (android.os.Process.myPid() >> 22);
        byte firstMask = (byte) ((ViewConfiguration.getFadingEdgeLength() >> 16) - 96);
        Object[] out;
        Object[] firstOut = out = new Object[1];
        decode(firstAppendSeed, firstStart, firstAddend, firstLengthSeed, firstMask, out);
        // intern lets repeated calls share one instance of each decoded key.
        values.put(((String) firstOut[0]).intern(), token.getFirst());
        int secondAppendSeed = -1160040198 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        int secondStart = 240300397 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        short secondAddend = (short) (TextUtils.indexOf("", '0') - 112);
        int secondLengthSeed = -8 - ExpandableListView.getPackedPositionChild(0L);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        byte secondMask = (byte) (51 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
        Object[] secondOut = new Object[1];
        decode(secondAppendSeed, secondStart, secondAddend, secondLengthSeed, secondMask, secondOut);
        values.put(((String) secondOut[0]).intern(), token.getSecond());
        // indexOf and lastIndexOf on an empty string both return -1, so thirdAppendSeed is
        // -1160040199 and thirdStart is 240300405. complexToFloat(0) is 0, so thirdAddend is 18.
        int thirdAppendSeed = TextUtils.indexOf("", '0', 0, 0) - 1160040198;
        int thirdStart = TextUtils.lastIndexOf("", '0', 0) + 240300406;
        float complexToFloat = TypedValue.complexToFloat(0);
        short thirdAddend = (short) (18 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
        int thirdLengthSeed = -3 - View.resolveSize(0, 0);
        byte thirdMask = (byte) ((android.os.Process.myPid() >> 22) - 110);
        Object[] thirdOut = new Object[1];
        decode(thirdAppendSeed, thirdStart, thirdAddend, thirdLengthSeed, thirdMask, thirdOut);
        values.putNumber(((String) thirdOut[0]).intern(), Integer.valueOf(settings.getValue()));
        // Color.argb(0, 0, 0, 0) is 0, so fourthAppendSeed is -1160040192. The absolute gravity of
        // 0 is 0, so fourthMask is -72.
        int fourthAppendSeed = Color.argb(0, 0, 0, 0) - 1160040192;
        int fourthStart = 240300417 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        short fourthAddend = (short) (115 - MotionEvent.axisFromString(""));
        int fourthLengthSeed = -5 - View.MeasureSpec.getMode(0);
        byte fourthMask = (byte) (Gravity.getAbsoluteGravity(0, 0) - 72);
        Object[] fourthOut = new Object[1];
        decode(fourthAppendSeed, fourthStart, fourthAddend, fourthLengthSeed, fourthMask, fourthOut);
        values.put(((String) fourthOut[0]).intern(), Boolean.valueOf(settings.isEnabled()));
        RequestPayload payload = new RequestPayload(values.build()
                .toString());
        // With callSeed at 0 the step is 75, which is odd, so the check fails and the payload is
        // returned at the end.
        int step = callSeed + 75;
        callState = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 1) {
            try {
                int trap = 18 / 0;
                return payload;
            } catch (Throwable e) {
                throw e;
            }
        }
        return payload;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
