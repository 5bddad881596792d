/*
 * Builds a protection model from two values that a ValueSource returns for decoded key names. Each
 * key is produced by decodeString and interned, and its value is wrapped in lambda$protection$4 or
 * lambda$protection$1 before both go into the protection constructor. decodeString seeds
 * StreamCursor.prepare with keyLong under an XOR mask, then rewrites each char from index 4 on
 * through a reflectively resolved method cached in ReflectionCache.methods. The static counters
 * change on every call and pick branches by parity.
 */
package app.tango.security;

import app.tango.internal.ReflectionCache;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.util.Map;

public final class ProtectionFactory {
    private static int decodeIndexA;
    private static int decodeIndexB = 1;
    /**
     * Used twice: XORed with a constant to seed StreamCursor.prepare, and passed raw as the third
     * argument of every per-char mix call.
     */
    private static long keyLong = 5078292058601055931L;
    private static int tokenIndex = 1;
    private static int keyIndex;

    /**
     * source must be non-null, and the first key is looked up before the second.
     */
    public static com.welrorel.protection.model.protection buildProtection(ValueSource source) {
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        // The zoom controls timeout is a positive constant, so the sign term and the length are 1.
        int firstLength = zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1;
        Object[] firstDecoded = new Object[1];
        decodeString("", firstLength, firstDecoded);
        String firstValue = source.getValue(((String) firstDecoded[0]).intern());
        com.welrorel.protection.model.lambda$protection$4 first = new com.welrorel.protection.model.lambda$protection$4(firstValue);
        // resolveOpacity returns its first argument when both are equal, so this length is 0 + 1 =
        // 2.
        int secondLength = Drawable.resolveOpacity(0, 0) + 1;
        Object[] secondDecoded = new Object[1];
        decodeString("", secondLength, secondDecoded);
        String secondValue = source.getValue(((String) secondDecoded[0]).intern());
        com.welrorel.protection.model.lambda$protection$1 second = new com.welrorel.protection.model.lambda$protection$1(secondValue);
        com.welrorel.protection.model.protection result = new com.welrorel.protection.model.protection(first, second);
        // The sum is reduced modulo 128 into tokenIndex, and its parity decides whether the built
        // model is returned.
        int token = keyIndex + 89;
        tokenIndex = token % 128;
        if (token % 2 != 0) {
            return result;
        }
        throw null;
    }

    /**
     * Decodes str into out[0]. length goes only to StreamCursor.prepare, and the output is the
     * prepared array minus its first four chars.
     */
    private static void decodeString(String str, int length, Object[] out) {
        try {
            int token = decodeIndexB + 7;
            decodeIndexA = token % 128;
            int parity = token % 2;
            char[] chars = str != null ? str.toCharArray() : null;
            StreamCursor cursor = new StreamCursor();
            char[] decoded = StreamCursor.prepare(keyLong ^ 0xf1e5eb10683e27a2L, chars, length);
            // Starts at 4 because the first four prepared chars serve as a repeating mask and are
            // never rewritten.
            cursor.position = 4;
            while (true) {
                int position = cursor.position;
                if (position < decoded.length) {
                    int step = decodeIndexA + 87;
                    decodeIndexB = step % 128;
                    int stepParity = step % 2;
                    // This is the zero-based output index: position 4 gives 0 and position 9 gives
                    // 5, and it is passed as the offset argument.
                    int index = cursor.index = position - 4;
                    // The mask repeats every four chars: position 4 XORs with decoded[0], position
                    // 5 with decoded[1] and position 8 with decoded[0] again.
                    long mixed = decoded[position] ^ decoded[position % 4];
                    long offset = index;
                    long key = keyLong;
                    Map<Integer, Object> methods;
                    char value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = key;
                        args[1] = offset;
                        args[0] = mixed;
                        methods = ReflectionCache.methods;
                        // The per-char method is resolved once and cached under this key in the
                        // shared map.
                        Object method = methods.get(1315452720);
                        if (method == null) {
                            // getScrollBarFadeDuration is 250, and 250 >> 16 is 0, so the first
                            // argument is 19.
                            Class<?> target = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getScrollBarFadeDuration()
                                    >> 16) + 19, 1669 - (byte) KeyEvent.getModifierMetaStateMask(),
                                    (char) (TextUtils.indexOf("", "", 0, 0) + 2965));
                            Class<?>[] parameterTypes = new Class[3];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            method = target.getMethod("", parameterTypes);
                            methods.put(1315452720, method);
                        }
                        // The Character returned from the call on mixed, offset and keyLong
                        // replaces the char at this position.
                        value = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // position is at least 4, so the write never overwrites the mask chars read
                    // through position % 4.
                    decoded[position] = value;
                    // advances the cursor to the next char
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        // This reuses the map fetched for the mix call. The advance method gets
                        // the cursor in both slots and is the only thing that moves
                        // cursor.position, so the loop depends on it to finish.
                        Object method = methods.get(-1796066983);
                        if (method == null) {
                            int classId = 18 - TextUtils.indexOf("", '0', 0);
                            // '0' has no mirror character, so getMirror returns it unchanged and
                            // this offset is 48 + 1465 = 1513.
                            int classOffset = AndroidCharacter.getMirror('0') + 1465;
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            method = ((Class<?>) ReflectionCache.loadClass(classId, classOffset,
                                    (char) (29782 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1))))
                                    .getMethod("", Object.class, Object.class);
                            methods.put(-1796066983, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        // The wrapped cause from Method.invoke is rethrown so the advance method's
                        // own exception surfaces.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                // chars before index 4 are not part of the output
                out[0] = new String(decoded, 4, decoded.length - 4);
                return;
            }
        } catch (Throwable thrown) {
            // Every Throwable leaves unchanged through sneakyThrow, so the method declares no
            // checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause, and the
     * RuntimeException return type exists only for throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
