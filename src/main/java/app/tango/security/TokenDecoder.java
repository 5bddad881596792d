/*
 * Turns byte arrays into text. decode sends the whole array through decodeToken and hexEncode,
 * which writes it with the shared HexEncoder into a ByteArrayOutputStream. ByteStrings.toText then
 * converts those bytes. The static initializer sets cipherKey with initXorKey before creating the
 * encoder. decryptString, used only when encoding fails, builds the error-message prefix by
 * running each character through two methods that are loaded by reflection and cached in
 * ReflectionCache.methods.
 */
package app.tango.security;

import app.tango.internal.ReflectionCache;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Map;

public final class TokenDecoder {
    private static int cipherStep;
    private static int cipherCheck = 1;
    private static long cipherKey;
    private static int flowState;
    private static final ByteEncoder encoder;
    private static int flowCheck;

    static {
        flowCheck = 1;
        // decryptString mixes cipherKey into every character, so the key has to be set before any
        // decryption; it is static state shared by all calls.
        initXorKey();
        encoder = new HexEncoder();
        flowCheck = (flowState + 91) % 128;
        if (flowCheck % 2 == 0) {
            throw null;
        }
    }

    private static byte[] hexEncode(byte[] bytes, int offset, int length) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // the encoder always starts at index 0
            encoder.encode(bytes, 0, length, baos);
        } catch (Exception ex) {
            StringBuilder message = new StringBuilder();
            int absoluteGravity = Gravity.getAbsoluteGravity(0, 0);
            Object[] result = new Object[1];
            decryptString("", absoluteGravity, result);
            // The message is the decrypted prefix followed by the failure's own message, and the
            // original exception is kept as the cause.
            throw new TokenException(message.append(((String) result[0]).intern()).append(ex.getMessage()).toString(), ex);
        }
        flowCheck = (flowState + 71) % 128;
        flowState = (flowCheck + 63) % 128;
        if (flowState % 2 == 0) {
            return baos.toByteArray();
        }
        baos.toByteArray();
        throw null;
    }

    public static String decode(byte[] coded) {
        String decodeToken;
        flowCheck = (flowState + 35) % 128;
        if (flowCheck % 2 == 0) {
            // coded.length is read before any encoding, so a null array throws
            // NullPointerException here.
            decodeToken = decodeToken(coded, coded.length);
            int i = 62 / 0;
        } else {
            decodeToken = decodeToken(coded, coded.length);
        }
        return decodeToken;
    }

    private static void decryptString(String encrypted, int seed, Object[] result) {
        try {
            cipherCheck = (cipherStep + 69) % 128;
            if (cipherCheck % 2 == 0) {
                throw null;
            }
            char[] chars = null;
            // A null input leaves chars null, and it is passed to CipherState.prepare as it is.
            if (encrypted != null) {
                chars = encrypted.toCharArray();
                cipherStep = (cipherCheck + 75) % 128;
            }
            CipherState state = new CipherState();
            // prepare returns the working buffer; the key it gets is cipherKey XORed with a fixed
            // mask, and the seed comes from the caller.
            char[] decrypted = CipherState.prepare(cipherKey ^ 0xf1e5eb10683e27a2L, chars, seed);
            state.position = 4;
            // the first four chars are the seed block; each following char is decoded through reflected helpers
            while (state.position < decrypted.length) {
                int position = state.position;
                // count holds the zero-based index of the current payload char; for example,
                // position 6 gives index 2, which is also passed as the step argument.
                int index = state.count = position - 4;
                // Each payload char is XORed with one of the four seed chars, chosen by position %
                // 4; for example, position 6 uses decrypted[2].
                long mixed = decrypted[position] ^ decrypted[position % 4];
                long step = index;
                long key = cipherKey;
                Map<Integer, Object> cache;
                char decoded;
                try {
                    cache = ReflectionCache.methods;
                    // Each method is looked up once and cached under a fixed key, so later chars
                    // and later calls skip the class load.
                    Object method = cache.get(1315452720);
                    if (method == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(19
                                - (ViewConfiguration.getTouchSlop() >> 8), 1670 - View.getDefaultSize(0, 0),
                                (char) (2965 - TextUtils.getTrimmedLength("")));
                        method = type.getMethod("", long.class, long.class, long.class);
                        cache.put(1315452720, method);
                    }
                    decoded = (Character) ((Method) method).invoke(null, mixed, step, key);
                } catch (Throwable t) {
                    // Method.invoke wraps failures in InvocationTargetException; the underlying
                    // cause is rethrown when there is one, so callers see the original error.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // The decoded char replaces the payload char in place, so later steps read the
                // updated buffer.
                decrypted[position] = decoded;
                try {
                    // Nothing else in this loop changes state.position. This second reflected
                    // call, given the CipherState as both arguments, has to advance it for the
                    // loop to end.
                    Object method = cache.get(-1796066983);
                    if (method == null) {
                        int classIndex = 19 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        method = ((Class<?>) ReflectionCache.loadClass(classIndex,
                                1513 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 29781)))
                                .getMethod("", Object.class, Object.class);
                        cache.put(-1796066983, method);
                    }
                    ((Method) method).invoke(null, state, state);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            // The four seed chars are dropped, so a 10-char buffer yields a 6-char string. The
            // method is void, so the string goes back through result[0].
            result[0] = new String(decrypted, 4, decrypted.length - 4);
        } catch (Throwable t) {
            // Checked exceptions from reflection or the invoked methods escape unwrapped.
            throw sneakyThrow(t);
        }
    }

    private static String decodeToken(byte[] coded, int byteCount) {
        flowState = (flowCheck + 7) % 128;
        if (flowState % 2 != 0) {
            // Both branches give the same output, because hexEncode encodes byteCount bytes from
            // index 0 whatever offset it receives.
            return ByteStrings.toText(hexEncode(coded, 1, byteCount));
        }
        return ByteStrings.toText(hexEncode(coded, 0, byteCount));
    }

    static void initXorKey() {
        // The static initializer calls this before creating the encoder; calling it again restores
        // the same key.
        cipherKey = -4756103248929812776L;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
