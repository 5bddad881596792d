/*
 * Converts between Strings and byte arrays one char per byte. On the way out only the low 8 bits
 * of each char are kept, and on the way back each byte is widened as unsigned, so text made only
 * of chars up to 0xFF survives a toBytes/toText round trip. Class initialization also runs a
 * privileged action that builds a property name from an embedded byte table, using reflectively
 * loaded helpers, and then reads that system property. toBytes, toText and toChars all step the
 * shared guardIndex and guardState counters, and the parity of each step chooses between returning
 * and a throwing branch, so every call depends on the calls made before it.
 */
package app.tango.protection;

import app.tango.internal.ReflectionCache;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

public final class Latin1Codec {
    private static long seedKey;
    /**
     * Parity counters shared by the static initializer, toBytes, toText and toChars. Each step
     * reads one counter, adds a fixed amount and writes the result mod 128 into the other. After a
     * successful initialization guardIndex is 0 and guardState is 119; if the property read fails,
     * guardState stays 1.
     */
    private static int guardIndex;
    private static int guardState;

    // Reads a system property whose name is decoded at runtime.
    static {
        guardState = 1;
        // initSeedKey runs before the try block, so seedKey is set even when the privileged read
        // throws.
        initSeedKey();
        int fallback = 0;
        done: {
            try {
                // AccessController.doPrivileged checks the getProperty call against this class's
                // own permissions rather than its callers'. The value that comes back is kept only
                // in this local.
                String property = (String) AccessController.doPrivileged(new PrivilegedAction() {
                    // loopIndex/loopState and flowIndex/flowState are parity pairs private to this
                    // action. decode steps the loop pair, and readProperty and run step the flow
                    // pair.
                    private static int loopIndex;
                    private static int loopState = 1;
                    private static int flowIndex;
                    private static short[] encodedChars;
                    private static int flowState = 1;
                    // Byte table that decode reads. decode writes its transformed copies into
                    // local arrays and never reassigns this field.
                    private static byte[] encodedBytes = {44, -63, 57, -47, 45, -45, 51, -55, 48, -121, 11, 53, -57, 63};
                    // lengthKey and offsetKey go to the two-int helper as its second argument and
                    // into the index arithmetic; charKey goes to the four-argument character
                    // helper.
                    private static int lengthKey = -1436012318;
                    private static int charKey = 1122881408;
                    private static int offsetKey = 1723889894;

                    // Builds the property name with decode and returns System.getProperty of it.
                    // From the start state flowIndex is 0, so next is 101: odd, which takes the
                    // return branch. An even value would reach throw null and raise a
                    // NullPointerException instead.
                    private static String readProperty() {
                        int step = flowIndex + 63;
                        flowState = step % 128;
                        int parity = step % 2;
                        // These five values come from platform queries and go unchanged to decode
                        // as its seed, start offset, per-byte delta, length input and XOR mask.
                        int seed = View.combineMeasuredStates(0, 0) + 393871658;
                        int offset = android.os.Process.getGidForName("") + 861386717;
                        short delta = (short) (-1 - ImageFormat.getBitsPerPixel(0));
                        int lengthInput = (ViewConfiguration.getJumpTapTimeout() >> 16) - 33;
                        byte mask = (byte) (android.os.Process.myPid() >> 22);
                        Object[] result;
                        Object[] out = result = new Object[1];
                        decode(seed, offset, delta, lengthInput, mask, result);
                        // intern returns the canonical instance of the built name. getProperty
                        // returns null for an unset property, and a SecurityException from a
                        // denied read passes out of doPrivileged to the static initializer's
                        // catch.
                        String property = System.getProperty(((String) out[0]).intern());
                        int next = flowIndex + 101;
                        flowState = next % 128;
                        if ((next % 2 == 0 ? 34 : 55) == 55) {
                            return property;
                        }
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }

                    // Decodes an obfuscated string into out[0]; its helpers are resolved by reflection.
                    private static void decode(int seed, int offset, short delta, int lengthInput, byte mask, Object[] out) {
                        // state carries the cursor across the reflective calls: index is the
                        // position in the byte table, current and previous are the last two
                        // produced chars, and counter is how many chars have been built.
                        DecodeState state = new DecodeState();
                        StringBuilder builder = new StringBuilder();
                        int lengthSalt = lengthKey;
                        int charCount;
                        int lengthFlag;
                        try {
                            Object[] args = new Object[2];
                            args[1] = lengthSalt;
                            args[0] = lengthInput;
                            // Helper methods are found once by reflection and kept in
                            // ReflectionCache.methodCache under an int key. All three lookups of
                            // the two-int method u share key 1081544726, so whichever runs first
                            // stores the Method and the others reuse it without loading the class.
                            Map<Integer, Object> cache = ReflectionCache.methodCache;
                            Object method = cache.get(1081544726);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.loadClass(33
                                        - (android.os.Process.myTid() >> 22),
                                        2083 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                        (char) (Color.green(0) + 64189));
                                Class[] params = new Class[2];
                                params[1] = params[0] = int.class;
                                method = type.getMethod("u", params);
                                cache.put(1081544726, method);
                            }
                            // The helper's result is the number of chars to build. A result of -1
                            // sets lengthFlag to 56 and later inverted to 1, which makes the count
                            // be recomputed from the table below.
                            charCount = (Integer) ((Method) method).invoke(null, args);
                            lengthFlag = charCount == -1 ? 56 : 94;
                        } catch (Throwable e) {
                            // Reflection wraps a helper's exception in InvocationTargetException.
                            // The cause is therefore rethrown when it exists, and the outer
                            // exception only when it does not.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw sneakyThrow(cause);
                            }
                            throw sneakyThrow(e);
                        }
                        int inverted;
                        if (lengthFlag != 94) {
                            inverted = 1;
                        } else {
                            inverted = 0;
                        }
                        // Runs only when the helper returned -1. Each table byte is passed through
                        // the reflective y helper into a fresh array, and a new count is then read
                        // from encodedBytes at an index that u computes from offset and offsetKey.
                        if ((inverted != 0 ? 0 : 1) == 0) {
                            byte[] bytes = encodedBytes;
                            if (bytes != null) {
                                int size = bytes.length;
                                byte[] decoded = new byte[size];
                                for (int pos = 0; pos < size; pos++) {
                                    int step = loopIndex + 39;
                                    loopState = step % 128;
                                    int parity = step % 2;
                                    byte raw = bytes[pos];
                                    byte plain;
                                    try {
                                        Object[] args = {(int) raw};
                                        Map<Integer, Object> cache = ReflectionCache.methodCache;
                                        Object method = cache.get(423323710);
                                        if (method == null) {
                                            method = ((Class) ReflectionCache.loadClass(Color.green(0) + 33,
                                                    1204 - (KeyEvent.getMaxKeyCode() >> 16),
                                                    (char) (23944 - (ViewConfiguration.getScrollBarFadeDuration() >> 16))))
                                                    .getMethod("y", int.class);
                                            cache.put(423323710, method);
                                        }
                                        plain = (Byte) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw sneakyThrow(cause);
                                        }
                                        throw sneakyThrow(e);
                                    }
                                    decoded[pos] = plain;
                                }
                                bytes = decoded;
                            }
                            if (bytes != null) {
                                int step = loopState + 61;
                                loopIndex = step % 128;
                                int value;
                                if (step % 2 != 0) {
                                    byte[] source = encodedBytes;
                                    int offsetSalt = offsetKey;
                                    int index;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = offsetSalt;
                                        args[0] = offset;
                                        Map<Integer, Object> cache = ReflectionCache.methodCache;
                                        Object method = cache.get(1081544726);
                                        if (method == null) {
                                            Class type = (Class) ReflectionCache.loadClass(33
                                                    - KeyEvent.getDeadChar(0, 0),
                                                    (ViewConfiguration.getTouchSlop() >> 8) + 2083,
                                                    (char) (64189 - View.MeasureSpec.getMode(0)));
                                            Class[] params = new Class[2];
                                            params[1] = params[0] = int.class;
                                            method = type.getMethod("u", params);
                                            cache.put(1081544726, method);
                                        }
                                        index = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw sneakyThrow(cause);
                                        }
                                        throw sneakyThrow(e);
                                    }
                                    value = (byte) (int) (source[index] - 4819899932647895234L)
                                            >> (int) (lengthKey / 4819899932647895234L);
                                } else {
                                    byte[] source = encodedBytes;
                                    int offsetSalt = offsetKey;
                                    int index;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = offsetSalt;
                                        args[0] = offset;
                                        Map<Integer, Object> cache = ReflectionCache.methodCache;
                                        Object method = cache.get(1081544726);
                                        if (method == null) {
                                            Class type = (Class) ReflectionCache.loadClass(33
                                                    - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                                    2083 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                    (char) (64189 - View.getDefaultSize(0, 0)));
                                            Class[] params = new Class[2];
                                            params[1] = params[0] = int.class;
                                            method = type.getMethod("u", params);
                                            cache.put(1081544726, method);
                                        }
                                        index = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw sneakyThrow(cause);
                                        }
                                        throw sneakyThrow(e);
                                    }
                                    value = (byte) (int) (source[index] ^ 0x42e3b973aa6830c2L)
                                            + (int) (lengthKey ^ 0x42e3b973aa6830c2L);
                                }
                                charCount = (byte) value;
                            } else {
                                charCount = (short) ((short) (int) (encodedChars[offset + (int) (offsetKey ^ 0x42e3b973aa6830c2L)]
                                        ^ 0x42e3b973aa6830c2L) + (int) (lengthKey ^ 0x42e3b973aa6830c2L));
                            }
                        }
                        // A count of zero or less skips building entirely, so out[0] becomes the
                        // empty string.
                        if (charCount > 0) {
                            // The start index combines offset, charCount and offsetKey.
                            int start = offset + charCount - 2 + (int) (offsetKey ^ 0x42e3b973aa6830c2L);
                            int extra;
                            // In the recomputed-count case (inverted is 1), the start index moves
                            // one position further and the loop counters are stepped twice;
                            // otherwise extra is 0.
                            if ((inverted != 0 ? 65 : 94) != 94) {
                                int step = loopIndex + 125;
                                int next = loopState = step % 128;
                                int parity = step % 2;
                                int followUp = next + 71;
                                loopIndex = followUp % 128;
                                int followUpParity = followUp % 2;
                                extra = 1;
                            } else {
                                extra = 0;
                            }
                            state.index = start + extra;
                            int charSalt = charKey;
                            Object result;
                            // The four-argument helper w receives the state, seed, charKey and
                            // builder. state.current is then appended to the StringBuilder that w
                            // returns, supplying the first char.
                            try {
                                Object[] args = new Object[4];
                                args[3] = builder;
                                args[2] = charSalt;
                                args[1] = seed;
                                args[0] = state;
                                Map<Integer, Object> cache = ReflectionCache.methodCache;
                                Object method = cache.get(298613839);
                                if (method == null) {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class type = (Class) ReflectionCache.loadClass((maxVolume > 0.0F ? 1
                                            : maxVolume == 0.0F ? 0 : -1) + 18,
                                            1807 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                            (char) TextUtils.getOffsetAfter("", 0));
                                    Class[] params = new Class[4];
                                    params[0] = Object.class;
                                    params[2] = params[1] = int.class;
                                    params[3] = Object.class;
                                    method = type.getMethod("w", params);
                                    cache.put(298613839, method);
                                }
                                result = ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw sneakyThrow(cause);
                                }
                                throw sneakyThrow(e);
                            }
                            ((StringBuilder) result).append(state.current);
                            // Each produced char becomes previous, because every following char is
                            // computed from the one before it.
                            state.previous = state.current;
                            byte[] bytes = encodedBytes;
                            if (bytes != null) {
                                // loopState does not change inside this copy loop, so turn has the
                                // same parity for every byte, and a single call takes only one of
                                // the two branches.
                                int step = loopIndex + 49;
                                loopState = step % 128;
                                int parity = step % 2;
                                int size = bytes.length;
                                byte[] decoded = new byte[size];
                                int pos = 0;
                                while (pos < size) {
                                    int turn = loopState + 81;
                                    loopIndex = turn % 128;
                                    if (turn % 2 != 0) {
                                        decoded[pos] = (byte) (int) (bytes[pos] * 4819899932647895234L);
                                        pos += 0;
                                        continue;
                                    }
                                    decoded[pos] = (byte) (int) (bytes[pos] ^ 0x42e3b973aa6830c2L);
                                    pos++;
                                }
                                bytes = decoded;
                            }
                            // useBytes is 1 whenever the table exists, which selects the byte
                            // source over encodedChars in the loop below.
                            int useBytes = (bytes != null ? 1 : 0) != 0 ? 1 : 0;
                            // counter starts at 1 because the w call already produced the first
                            // char, so the loop adds the remaining charCount - 1 chars. Each one
                            // is computed from the previous char and a table byte at state.index,
                            // adjusted by delta and mask.
                            state.counter = 1;
                            while (state.counter < charCount) {
                                if (useBytes != 0) {
                                    int step = loopIndex + 21;
                                    loopState = step % 128;
                                    int next;
                                    // The parity of loopIndex + 21 chooses the arithmetic form for
                                    // this char; the other form leaves state.index unchanged.
                                    if ((step % 2 == 0 ? 0 : 1) != 0) {
                                        byte raw = (byte) (int) (encodedBytes[state.index--] ^ 0x42e3b973aa6830c2L);
                                        next = state.previous + ((byte) (raw + delta) ^ mask);
                                    } else {
                                        byte[] source = encodedBytes;
                                        int index = state.index;
                                        state.index = index / 1;
                                        byte raw = (byte) (int) (source[index] | 0x42e3b973aa6830c2L);
                                        next = state.previous * ((byte) (raw - delta) | mask);
                                    }
                                    state.current = (char) next;
                                } else {
                                    short raw = (short) (int) (encodedChars[state.index--] ^ 0x42e3b973aa6830c2L);
                                    state.current = (char) (state.previous + ((short) (raw + delta) ^ mask));
                                }
                                builder.append(state.current);
                                state.previous = state.current;
                                state.counter++;
                                int step = loopState + 95;
                                loopIndex = step % 128;
                                int parity = step % 2;
                            }
                        }
                        // out[0] receives the built text, which is empty when charCount was not
                        // positive.
                        out[0] = builder.toString();
                    }

                    // Steps the flow counters around readProperty. From the start state, flowIndex
                    // 0 gives flowState 105, readProperty then sets flowState to 63, and next is
                    // 148. That is even, so the property is returned; an odd next would reach 36 /
                    // 0 and rethrow its ArithmeticException.
                    @Override
                    public final Object run() {
                        int step = flowIndex + 105;
                        flowState = step % 128;
                        int parity = step % 2;
                        String property = readProperty();
                        int next = flowState + 85;
                        flowIndex = next % 128;
                        if ((next % 2 != 0 ? 32 : 13) != 13) {
                            try {
                                int fault = 36 / 0;
                                return property;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        return property;
                    }
                });
            } catch (Exception e) {
                // Any Exception from the privileged read is absorbed: two platform calls run with
                // their results ignored, and break done skips the parity check, leaving guardState
                // at 1. An Error is not caught here.
                try {
                    CdmaCellLocation.convertQuartSecToDecDegrees(0);
                } catch (Exception ignored) {
                    ViewConfiguration.getKeyRepeatTimeout();
                }
                break done;
            }
            // guardIndex is still 0, so step is 119. That is odd, so fallback 0 is compared with
            // 67 and initialization completes, with guardState set to 119.
            int step = guardIndex + 119;
            guardState = step % 128;
            if ((step % 2 == 0 ? 67 : fallback) == 67) {
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Stores the low 8 bits of each char in one byte, so chars above 0xFF lose their high bits.
     * For example, 0xE9 becomes byte -23 and 0x20AC becomes 0xAC. Null text throws a
     * NullPointerException at length().
     */
    public static byte[] toBytes(String text) {
        int step = guardState + 43;
        guardIndex = step % 128;
        int parity = step % 2;
        int length = text.length();
        byte[] bytes = new byte[length];
        int index = 0;
        while ((index != length ? 94 : 18) != 18) {
            int turn = guardIndex + 21;
            guardState = turn % 128;
            // guardIndex is not changed in the loop, so turn has one parity for the whole call.
            // After initialization, guardState 119 gives guardIndex 34 and turn 55, which is odd
            // and advances index one char at a time.
            if ((turn % 2 == 0 ? 66 : 35) != 66) {
                bytes[index] = (byte) text.charAt(index);
                index++;
                continue;
            }
            bytes[index] = (byte) text.charAt(index);
            index += 33;
        }
        return bytes;
    }

    /**
     * Wraps the chars from toChars in a String, then steps guardIndex to guardState + 13.
     */
    public static String toText(byte[] bytes) {
        String text = new String(toChars(bytes));
        int step = guardState + 13;
        guardIndex = step % 128;
        int parity = step % 2;
        return text;
    }

    /**
     * Widens each byte as unsigned with & 0xff, so byte -23 becomes char 0xE9; this reverses
     * toBytes for chars up to 0xFF. An empty array gives an empty char array.
     */
    private static char[] toChars(byte[] bytes) {
        int length = bytes.length;
        char[] chars = new char[length];
        int index = 0;
        while (true) {
            // At the end, the chars are returned only if guardState + 17 is even. Each copied byte
            // sets guardState to guardIndex + 55, so right after initialization a non-empty array
            // gives 55 + 17 = 72, and an empty one gives 119 + 17 = 136; both are even.
            if ((index != length ? 87 : 58) != 87) {
                int step = guardState + 17;
                guardIndex = step % 128;
                if ((step % 2 != 0 ? 56 : 76) != 56) {
                    return chars;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            chars[index] = (char) (bytes[index] & 0xff);
            index++;
            int step = guardIndex + 55;
            guardState = step % 128;
            int parity = step % 2;
        }
    }

    /**
     * Sets seedKey to a fixed constant. The static initializer calls it before the privileged
     * read.
     */
    static void initSeedKey() {
        seedKey = -8430812717477145135L;
    }

    /**
     * Casts the throwable to the inferred T so that a checked exception passes through unwrapped.
     * The method always throws, and the throw in front of each call only ends the caller's control
     * flow.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
