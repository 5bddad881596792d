/*
 * Salsa20 stream cipher with an extended nonce, in the XSalsa20 construction. setKey accepts only
 * a non-null 32-byte key and lets the Salsa20Engine base fill its state. It then derives a subkey
 * HSalsa20-style from that state and loads the last nonce words. The algorithm name and the key
 * error messages come from decode. decode builds each string from a character table mapped through
 * methods that ReflectionLookup resolves and caches in methodCache. The three overridden methods
 * advance the shared static counters flowCounter and flowCounterNext, each stored as a value mod
 * 128, and getNonceSize and getAlgorithmName branch on their parity.
 */
package app.tango.internal;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Map;

import org.bouncycastle.crypto.engines.Salsa20Engine;
import org.bouncycastle.util.Pack;

/**
 * Reuses the engineState array inherited from Salsa20Engine, so the subkey steps in setKey only
 * make sense after super.setKey has filled it.
 */
public final class ExtendedNonceStreamCipher extends Salsa20Engine {
    /**
     * decodeCounter and decodeCounterNext are changed only inside decode; each update stores the
     * other one plus a constant, taken mod 128.
     */
    private static int decodeCounter = 0;
    private static int decodeCounterNext = 1;
    /**
     * Shared by getAlgorithmName, getNonceSize and setKey; every update is (counter + constant) %
     * 128, so both stay in 0..127.
     */
    private static int flowCounter = 0;
    private static int flowCounterNext = 1;
    /**
     * Both flags start true and are private and never reassigned here, so decode always takes its
     * raw-bytes branch; the chars and codes branches are reached only if they change.
     */
    private static boolean flagB = true;
    private static boolean flagD = true;
    /**
     * Seed passed to a cached reflective method; the int it returns is the key that decode
     * subtracts from every output character.
     */
    private static int errorHandler = 446087592;
    /**
     * Character table that decode maps element by element before using mapped values as lookup
     * results indexed by shifted input.
     */
    private static char[] error = {};

    @Override // app.tango.internal.BaseStreamCipher
    public final String getAlgorithmName() {
        // Worked example: with flowCounterNext at its initial 1, step is 28 and flowCounter
        // becomes 28.
        int step = flowCounterNext + 27;
        flowCounter = step % 128;
        int parity = step % 2;
        // PointF.length(0, 0) is 0, so the sign term is 0 and shift is 127.
        float length = PointF.length(0.0F, 0.0F);
        int shift = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 127;
        Object[] result = new Object[1];
        decode(shift, null, null, "", result);
        // intern gives back the canonical instance, so repeated calls and the messages built in
        // setKey share one String object.
        String name = ((String) result[0]).intern();
        // Continuing the example, flowCounter 28 gives next 127, which is odd, so the name is
        // returned.
        int next = flowCounter + 99;
        flowCounterNext = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            return name;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // app.tango.internal.BaseStreamCipher
    protected final int getNonceSize() {
        int counter = flowCounterNext;
        int step = counter + 123;
        flowCounter = step % 128;
        // An odd step selects 20 and an even step selects 24; from the initial flowCounterNext of
        // 1, step is 124, so the size is 24.
        int size = (step % 2 != 0 ? 0 : 1) != 1 ? 20 : 24;
        // This second write replaces the flowCounter value just stored from step; with counter 1
        // it becomes 68.
        counter += 67;
        flowCounter = counter % 128;
        int parity = counter % 2;
        return size;
    }

    @Override // app.tango.internal.BaseStreamCipher
    protected final void setKey(byte[] key, byte[] nonce) {
        int step = flowCounter + 115;
        flowCounterNext = step % 128;
        int parity = step % 2;
        // A null key is rejected before super.setKey; the message is the algorithm name followed
        // by a decoded suffix.
        if (key == null) {
            StringBuilder builder = new StringBuilder().append(getAlgorithmName());
            int shift = 127 - TextUtils.getCapsMode("", 0, 0);
            Object[] result = new Object[1];
            decode(shift, null, null, "", result);
            String message = builder.append(((String) result[0]).intern()).toString();
            throw new IllegalArgumentException(message);
        }
        // Only 32-byte keys pass; any other length throws with the name plus a different decoded
        // suffix, chosen with shift 127 when complexToFraction yields zero.
        if (key.length != 32) {
            StringBuilder builder = new StringBuilder().append(getAlgorithmName());
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int shift = 127 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
            Object[] result = new Object[1];
            decode(shift, null, null, "", result);
            String message = builder.append(((String) result[0]).intern()).toString();
            throw new IllegalArgumentException(message);
        }
        // The base class loads key and nonce into engineState; the steps below then overwrite
        // parts of that state in place.
        super.setKey(key, nonce);
        // Derive the subkey from the first 16 nonce bytes, then load the last 8.
        Pack.littleEndianToInt(nonce, 8, engineState, 8, 2);
        // state and subkey both alias engineState, so every write below goes straight into the
        // engine; only mixed is a fresh array of the same length.
        int[] state = engineState;
        int[] mixed = new int[state.length];
        int[] subkey = engineState;
        // Twenty Salsa20 rounds over the current state; salsaCore adds its input back into its
        // output, so each subtraction below removes that addition to leave the raw HSalsa20 words.
        Salsa20Engine.salsaCore(20, state, mixed);
        // Output words 0, 5, 10, 15 and 6 to 9 form the eight-word subkey written into key
        // positions 1 to 4 and 11 to 14. No input word is overwritten before it is read, and
        // positions 6 and 7 are replaced only by the final Pack call.
        subkey[1] = mixed[0] - subkey[0];
        subkey[2] = mixed[5] - subkey[5];
        subkey[3] = mixed[10] - subkey[10];
        subkey[4] = mixed[15] - subkey[15];
        subkey[11] = mixed[6] - subkey[6];
        subkey[12] = mixed[7] - subkey[7];
        subkey[13] = mixed[8] - subkey[8];
        subkey[14] = mixed[9] - subkey[9];
        // Nonce bytes 16 to 23 go into words 6 and 7; a nonce shorter than 24 bytes makes this
        // read run past the array end.
        Pack.littleEndianToInt(nonce, 16, subkey, 6, 2);
        // Trailing counter update; with flowCounterNext 1 after the opening step, next is 122 and
        // flowCounter becomes 122.
        int next = flowCounterNext + 121;
        flowCounter = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            try {
                int zero = 6 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Decodes an obfuscated string and stores it in result[0].
    private static void decode(int shift, int[] codes, String chars, String raw, Object[] result) {
        try {
            // raw is turned into bytes only when non-null; a null raw stays null.
            byte[] rawBytes = (byte[]) (raw != null ? raw.getBytes("") : raw);
            Object source;
            // When chars is null, source is null; otherwise it becomes the char array of chars.
            if ((chars != null ? 10 : 3) != 10) {
                source = chars;
            } else {
                int step = decodeCounter + 85;
                decodeCounterNext = step % 128;
                if (step % 2 == 0) {
                    chars.toCharArray();
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                source = chars.toCharArray();
            }
            char[] input = (char[]) source;
            // Holds offset and length across the fill loop; the raw-bytes loop hands it to a
            // reflective step method instead of advancing a local index.
            CipherState cursor = new CipherState();
            char[] table = error;
            // Each table character goes through the method cached under one key, and the mapped
            // array replaces table once every index has been processed.
            if (table != null) {
                int length = table.length;
                char[] mapped = new char[length];
                int index = 0;
                while (true) {
                    if ((index < length ? 70 : 10) != 70) {
                        table = mapped;
                        break;
                    }
                    int step = decodeCounter + 111;
                    decodeCounterNext = step % 128;
                    if (step % 2 == 0) {
                        char c = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Map<Integer, Object> map = ReflectionLookup.methodCache;
                            // The first miss resolves the method through
                            // ReflectionLookup.loadClass and getMethod, and the result is stored,
                            // so later calls skip the resolution and its argument computations.
                            Object method = map.get(-1476249362);
                            if (method == null) {
                                method = ((Class) ReflectionLookup.loadClass(20 - (android.os.Process.myTid() >> 22),
                                        Color.alpha(0) + 1846, (char) (Color.argb(0, 0, 0, 0) + 13608)))
                                        .getMethod("", int.class);
                                map.put(-1476249362, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Method.invoke wraps exceptions thrown by the target, so the cause is
                            // rethrown to surface the original failure; lookup failures have no
                            // cause and are rethrown as they are.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        mapped[index] = charValue;
                        index >>= 0;
                    } else {
                        char c = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Map<Integer, Object> map = ReflectionLookup.methodCache;
                            Object method = map.get(-1476249362);
                            if (method == null) {
                                int firstArg = android.os.Process.getGidForName("") + 21;
                                int secondArg = (ViewConfiguration.getPressedStateDuration() >> 16) + 1846;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                method = ((Class) ReflectionLookup.loadClass(firstArg, secondArg,
                                        (char) (13609 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))))
                                        .getMethod("", int.class);
                                map.put(-1476249362, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        mapped[index] = charValue;
                        // This branch advances index by one, so the loop ends after the last table
                        // entry.
                        index++;
                    }
                }
            }
            // The key comes from errorHandler through a second cached method and is unboxed to
            // int; a null result would throw NullPointerException on unboxing.
            int seed = errorHandler;
            int key;
            try {
                Object[] args = {seed};
                Map<Integer, Object> map = ReflectionLookup.methodCache;
                Object method = map.get(-1927004317);
                if (method == null) {
                    int firstArg = 34 - (ViewConfiguration.getLongPressTimeout() >> 16);
                    float maxVolume = AudioTrack.getMaxVolume();
                    method = ((Class) ReflectionLookup.loadClass(firstArg,
                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1926,
                            (char) (KeyEvent.getMaxKeyCode() >> 16))).getMethod("", int.class);
                    map.put(-1927004317, method);
                }
                key = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // Because flagD is true, this test fails and control falls through to the raw-bytes
            // branch further down.
            if ((flagD ? 1 : 0) != 1) {
                if (flagB) {
                    char[] out = new char[cursor.length = input.length];
                    cursor.offset = 0;
                    while (true) {
                        int offset = cursor.offset;
                        int length = cursor.length;
                        if (offset < length) {
                            int step = decodeCounterNext + 67;
                            decodeCounter = step % 128;
                            if (step % 2 != 0) {
                                out[offset] = (char) (table[input[length / 0 >> offset] + shift] << key);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Map<Integer, Object> map = ReflectionLookup.methodCache;
                                    Object method = map.get(1659753193);
                                    if (method == null) {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        method = ((Class) ReflectionLookup.loadClass((packedPositionForChild < 0L
                                                ? -1 : packedPositionForChild == 0L ? 0 : 1) + 37,
                                                ExpandableListView.getPackedPositionType(0L) + 2231,
                                                (char) (ViewConfiguration.getTapTimeout() >> 16)))
                                                .getMethod("", Object.class, Object.class);
                                        map.put(1659753193, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                            }
                            length--;
                            out[offset] = (char) (table[input[length - offset] - shift] - key);
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Map<Integer, Object> map = ReflectionLookup.methodCache;
                                Object method = map.get(1659753193);
                                if (method == null) {
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    method = ((Class) ReflectionLookup.loadClass(36
                                            - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                            2230 - TextUtils.indexOf("", '0', 0), (char) TextUtils.indexOf("", "", 0)))
                                            .getMethod("", Object.class, Object.class);
                                    map.put(1659753193, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                        result[0] = new String(out);
                        return;
                    }
                }
                // The codes path advances cursor.offset directly. Example: codes of length 3 are
                // read as codes[2], codes[1], codes[0], so the output is reversed.
                char[] out = new char[cursor.length = codes.length];
                cursor.offset = 0;
                while (true) {
                    int offset = cursor.offset;
                    int length = cursor.length;
                    if ((offset < length ? 10 : 52) == 52) {
                        break;
                    }
                    int step = decodeCounterNext + 65;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                    length--;
                    out[offset] = (char) (table[codes[length - offset] - shift] - key);
                    offset++;
                    cursor.offset = offset;
                }
                result[0] = new String(out);
                return;
            }
            // Output length equals the byte count of raw, one char per byte.
            char[] out = new char[cursor.length = rawBytes.length];
            cursor.offset = 0;
            while (true) {
                int offset = cursor.offset;
                int length = cursor.length;
                if (offset < length) {
                    length--;
                    // Reads bytes from the end: offset 0 takes rawBytes[L-1] and offset 1 takes
                    // rawBytes[L-2], since length is reloaded from cursor each pass. Bytes are
                    // signed, so values run from -128 to 127 before shift is added.
                    out[offset] = (char) (table[rawBytes[length - offset] + shift] - key);
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Map<Integer, Object> map = ReflectionLookup.methodCache;
                        Object method = map.get(1659753193);
                        if (method == null) {
                            method = ((Class) ReflectionLookup.loadClass(TextUtils.lastIndexOf("", '0', 0) + 37,
                                    2231 - (android.os.Process.myPid() >> 22), (char) TextUtils.getOffsetAfter("", 0)))
                                    .getMethod("", Object.class, Object.class);
                            map.put(1659753193, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                // Reached once cursor.offset is no longer below cursor.length; the reversed
                // characters become the result.
                result[0] = new String(out);
                return;
            }
        } catch (Throwable th) {
            // Every failure, checked or not, leaves through sneakyThrow, so decode declares no
            // checked exceptions.
            throw sneakyThrow(th);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so a checked throwable passes out
     * undeclared; the RuntimeException return type lets callers write throw sneakyThrow(th) to end
     * a branch.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }
}
