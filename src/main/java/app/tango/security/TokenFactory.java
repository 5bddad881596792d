/*
 * Turns a seed value into a token string and returns it wrapped in a handler object. The token is
 * a decoded prefix followed by ByteEncoder's encoding of the seed value's UTF-8 bytes. The private
 * decode routine reads one of three input forms, chosen by two static flags. It walks that input
 * from the end, offsets each element by a shift, looks the result up in a character table and
 * subtracts a key. The table entries and the key are first passed through static methods that are
 * looked up by reflection through ReflectionRegistry and cached in its shared method map under
 * fixed integer ids. Static step counters are updated as it runs and are shared by all calls.
 */
package app.tango.security;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class TokenFactory {
    /**
     * Step counters that decode advances as it runs. Each update stores a sum modulo 128, so the
     * values stay within 0 to 127, and they are static, so every call shares them.
     */
    private static int mixCounter;
    private static int mixState = 1;
    /**
     * tokenSeed is only read, in getToken, and with no writes shown it keeps its default of 0.
     * tokenState receives getToken's step modulo 128.
     */
    private static int tokenSeed;
    private static int tokenState = 1;
    /**
     * Source table for decode's output characters. decode copies it and passes every entry through
     * the reflected x method, so this array itself is not modified by decode.
     */
    private static char[] alphabet = {'\uc081', '\uc08c'};
    /**
     * These flags select decode's input form. byteMode is checked first and, when true, uses the
     * byte string. Otherwise charMode true takes the char array and false takes the int array.
     * Callers must pass the input that matches the active mode, since the others may be null.
     */
    private static boolean charMode = true;
    private static boolean byteMode = true;
    /**
     * Argument to the reflected C method, whose result is subtracted from every mapped table
     * character.
     */
    private static int keySeed = 446087422;

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decode(String charInput, int[] intInput, int shift, String byteInput, Object[] out) {
        try {
            Object rawBytes = byteInput;
            if (byteInput != null) {
                int step = mixState + 19;
                mixCounter = step % 128;
                int parity = step % 2;
                // ISO-8859-1 turns each char from 0 to 255 into exactly one byte, so the byte
                // count equals the string length. Chars 128 to 255 come back as negative bytes,
                // and the shift has to lift them into the table's index range.
                rawBytes = byteInput.getBytes("ISO-8859-1");
            }
            // When byteInput is null this stays null and the byte path cannot run, so a caller
            // relying on byteMode must supply a byte string.
            byte[] bytes = (byte[]) rawBytes;
            Object rawChars;
            if (charInput != null) {
                int step = mixCounter + 81;
                mixState = step % 128;
                int parity = step % 2;
                rawChars = charInput.toCharArray();
            } else {
                rawChars = charInput;
            }
            char[] chars = (char[]) rawChars;
            // Holds the offset and length that the output loops read. It is also passed to the
            // reflected z method on the byte and char paths.
            app.tango.internal.CipherState state = new app.tango.internal.CipherState();
            char[] table = alphabet;
            if (table != null) {
                int step = mixCounter + 83;
                mixState = step % 128;
                int parity = step % 2;
                int length = table.length;
                char[] decodedTable = new char[length];
                // Each table entry is transformed by the reflected x method. That method is found
                // once under a fixed id in the shared cache and reused by later iterations and
                // calls.
                for (int index = 0; index < length; index++) {
                    int loopStep = mixState + 17;
                    mixCounter = loopStep % 128;
                    int loopParity = loopStep % 2;
                    char c = table[index];
                    char charValue;
                    try {
                        Object[] args = {(int) c};
                        Map<Integer, Object> cache = ReflectionRegistry.methodCache;
                        Object method = cache.get(-1476249362);
                        if (method == null) {
                            int classId = 20 - KeyEvent.getDeadChar(0, 0);
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            method = ((Class) ReflectionRegistry.findClass(classId,
                                    1846 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
                                    (char) (13607 - (byte) KeyEvent.getModifierMetaStateMask())))
                                    .getMethod("x", int.class);
                            cache.put(-1476249362, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Reflection wraps exceptions thrown by the invoked method, so the cause
                        // is rethrown to let the original exception surface. The throwable itself
                        // is rethrown when it has no cause, and the same pattern guards every
                        // reflected call below.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    decodedTable[index] = charValue;
                }
                table = decodedTable;
            }
            // The key is the reflected C method applied to keySeed, and it stays the same for
            // every character of this call.
            int seed = keySeed;
            int key;
            try {
                Object[] args = {seed};
                Map<Integer, Object> cache = ReflectionRegistry.methodCache;
                Object method = cache.get(-1927004317);
                if (method == null) {
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    int classId = 33 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                    int classOffset = 1926 - (byte) KeyEvent.getModifierMetaStateMask();
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    method = ((Class) ReflectionRegistry.findClass(classId, classOffset,
                            (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1)))
                            .getMethod("C", int.class);
                    cache.put(-1927004317, method);
                }
                key = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (byteMode) {
                // Output length equals the byte count. Characters are filled front to back but
                // read back to front: with 3 bytes, position 0 reads bytes[2] and position 2 reads
                // bytes[0]. Each character is table[byte + shift] minus key, so a byte plus shift
                // outside 0 to table length minus 1 throws ArrayIndexOutOfBoundsException.
                char[] result = new char[state.length = bytes.length];
                state.offset = 0;
                while (true) {
                    // state.offset is not changed inside this loop. Between reads, the only call
                    // is the reflected z method, which receives the state object as both
                    // arguments, and the loop ends once offset reaches length.
                    int position = state.offset;
                    int end = state.length;
                    if (position < end) {
                        end--;
                        result[position] = (char) (table[bytes[end - position] + shift] - key);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Map<Integer, Object> cache = ReflectionRegistry.methodCache;
                            Object method = cache.get(1659753193);
                            if (method == null) {
                                int classId = TextUtils.getOffsetAfter("", 0) + 36;
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                method = ((Class) ReflectionRegistry.findClass(classId,
                                        2232 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        (char) TextUtils.indexOf("", "", 0))).getMethod("z", Object.class, Object.class);
                                cache.put(1659753193, method);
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
                    out[0] = new String(result);
                    return;
                }
            }
            // Reached only when byteMode and charMode are both false. The int array is read in
            // reverse like the byte path.
            if ((charMode ? 1 : 0) != 1) {
                char[] result = new char[state.length = intInput.length];
                int position = 0;
                while (true) {
                    state.offset = position;
                    position = state.offset;
                    int end = state.length;
                    if (position >= end) {
                        break;
                    }
                    int step = mixState + 65;
                    mixCounter = step % 128;
                    if ((step % 2 != 0 ? 1 : 0) != 1) {
                        end--;
                        result[position] = (char) (table[intInput[end - position] - shift] - key);
                        position++;
                        continue;
                    }
                    result[position] = (char) (table[intInput[end * 0 >>> position] + shift] + key);
                    position--;
                }
                out[0] = new String(result);
                return;
            }
            // Char path, used when byteMode is false and charMode is true. It applies the same
            // reverse mapping as the byte path, except that the shift is subtracted from each char
            // before indexing the table.
            char[] result = new char[state.length = chars.length];
            state.offset = 0;
            while (true) {
                int position = state.offset;
                int end = state.length;
                if ((position < end ? 1 : 0) != 0) {
                    int step = mixState + 115;
                    mixCounter = step % 128;
                    int parity = step % 2;
                    end--;
                    result[position] = (char) (table[chars[end - position] - shift] - key);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Map<Integer, Object> cache = ReflectionRegistry.methodCache;
                        Object method = cache.get(1659753193);
                        if (method == null) {
                            method = ((Class) ReflectionRegistry.findClass(ExpandableListView.getPackedPositionChild(0L)
                                    + 37, 2231 - View.MeasureSpec.getMode(0), (char) TextUtils.indexOf("", "", 0)))
                                    .getMethod("z", Object.class, Object.class);
                            cache.put(1659753193, method);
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
                out[0] = new String(result);
                return;
            }
        } catch (Throwable thrown) {
            // Every failure, including unwrapped reflection causes, leaves through sneakyThrow, so
            // checked exceptions propagate without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the token from the decoded prefix and ByteEncoder's encoding of the seed value's
     * UTF-8 bytes, then wraps it in the returned handler. A null seed or a null seed.value raises
     * NullPointerException.
     */
    public static com.welrorel.protection.model.addErrorHandler<TokenSeed> getToken(TokenSeed seed) {
        StringBuilder builder = new StringBuilder();
        // TextUtils.indexOf on an empty string finds nothing and returns -1, so shift is 126 -
        // (-1) = 127.
        int shift = 126 - TextUtils.indexOf("", '0');
        Object[] out = new Object[1];
        // Only the byte input is given, so this call relies on byteMode being true. intern makes
        // repeated calls share one instance of the prefix.
        decode(null, null, shift, "\u0082\u0081", out);
        String token = builder.append(((String) out[0]).intern())
                .append(ByteEncoder.encode(seed.value.getBytes(StandardCharsets.UTF_8)))
                .toString();
        com.welrorel.protection.model.addErrorHandler<TokenSeed> handler = new com.welrorel.protection.model.addErrorHandler<>(token);
        // With tokenSeed left at 0 the step is 103, which is odd, so the check sees 35 and the
        // handler is returned.
        int step = tokenSeed + 103;
        tokenState = step % 128;
        if ((step % 2 == 0 ? 28 : 35) == 35) {
            return handler;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
