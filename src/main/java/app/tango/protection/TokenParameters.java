/*
 * Builds Parameters objects keyed by decoded strings, and holds the decoder that produces those
 * keys. loadToken and createChildren each call decode, intern the resulting text and put a value
 * under it in a ParametersBuilder. createChildren also hands a BuilderSink to a filter before
 * building. decode rebuilds text from the static encodedChars table through a fixed sequence of
 * stages: per-entry mapping, a chained per-position pass, rotation, reversal and shift. Each
 * reflective helper it needs is looked up once and kept in ReflectionCache.methodCache. All
 * methods share static counters that are updated modulo 128.
 */
package app.tango.protection;

import app.tango.internal.ReflectionCache;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewConfiguration;

import com.welrorel.protection.model.accept;
import com.welrorel.protection.model.lambda$protection$2;
import com.welrorel.protection.model.removeErrorHandler;

import java.lang.reflect.Method;
import java.util.Map;

public final class TokenParameters {
    // Control-flow counters used by decode.
    private static int decodeFlowPrimary;
    /**
     * Every write is taken modulo 128 from a small nonnegative sum, so these counters, like the
     * two below, stay between 0 and 127.
     */
    private static int decodeFlowSecondary = 1;
    // Control-flow counters used by the token methods.
    static int flowCounterPrimary = 1;
    static int flowCounterSecondary;
    /**
     * decode maps this table into a local copy on each call, so the field itself is left as it is.
     */
    private static char[] encodedChars = {};

    // Decodes a string from the encoded character table; params holds offset, length, shift and rotation,
    // and the decoded text is stored in result[0].
    private static void decode(boolean reverse, String input, int[] params, Object[] result) {
        // Any failure, including a checked exception from a reflective call, ends in sneakyThrow,
        // so callers get the original throwable without a declared throws clause.
        try {
            // ISO-8859-1 turns each character into exactly one byte flag; a null input leaves
            // flags null, and the chained pass below is then skipped.
            byte[] flags = (byte[]) (input != null ? input.getBytes("ISO-8859-1") : input);
            // The cursor holds the current position for the chained pass, and the reversal and
            // shift loops also write to it.
            CharCursor cursor = new CharCursor();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = encodedChars;
            // When the table is non-null, every entry goes through a one-argument reflective
            // helper, and the mapped copy replaces source for the rest of this call.
            if ((source != null ? 53 : 12) == 53) {
                int sourceLength = source.length;
                char[] mapped = new char[sourceLength];
                for (int position = 0; (position < sourceLength ? 1 : 0) != 0; position++) {
                    int step = decodeFlowPrimary + 29;
                    decodeFlowSecondary = step % 128;
                    int parity = step % 2;
                    char original = source[position];
                    char charValue;
                    try {
                        Object[] args = {(int) original};
                        Map<Integer, Object> cache = ReflectionCache.methodCache;
                        Object method = cache.get(76239099);
                        // On a cache miss, the class is loaded through ReflectionCache.loadClass
                        // and its method is stored under a fixed key, so later entries and later
                        // calls reuse the same Method.
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(18 - TextUtils.indexOf("", '0', 0),
                                    TextUtils.indexOf("", '0') + 1652, (char) (8182 - Color.argb(0, 0, 0, 0))))
                                    .getMethod("", int.class);
                            cache.put(76239099, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Reflection wraps a helper's own exception in InvocationTargetException;
                        // rethrowing the cause passes the helper's real exception upward, and
                        // otherwise the reflection failure itself is rethrown.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    mapped[position] = charValue;
                }
                source = mapped;
            }
            char[] chars = new char[length];
            // Only the slice starting at offset is kept; for example, offset 4 and length 3 take
            // source[4], source[5] and source[6]. A slice out of range throws, and the throwable
            // reaches sneakyThrow.
            System.arraycopy(source, offset, chars, 0, length);
            // flags[index] chooses which two-argument helper decodes each position, so flags must
            // hold at least length bytes.
            if ((flags != null ? 0 : 1) == 0) {
                char[] decoded = new char[length];
                cursor.index = 0;
                int step = decodeFlowSecondary + 57;
                decodeFlowPrimary = step % 128;
                int parity = step % 2;
                // previous starts at zero and afterwards holds the decoded value of the last
                // position, so each output character depends on the one before it.
                char previous = '\0';
                while (true) {
                    int index = cursor.index;
                    if (index < length) {
                        // A flag other than 1 uses the helper cached under -1999664948; a flag of
                        // 1 goes to the helper cached under 76805615.
                        if ((flags[index] == 1 ? 39 : 2) != 39) {
                            char current = chars[index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Map<Integer, Object> cache = ReflectionCache.methodCache;
                                Object method = cache.get(-1999664948);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.loadClass(48 - TextUtils.indexOf("", ""),
                                            2035 - Gravity.getAbsoluteGravity(0, 0),
                                            (char) (TextUtils.indexOf("", '0', 0) + 1));
                                    Class[] types = new Class[2];
                                    types[1] = types[0] = int.class;
                                    method = target.getMethod("", types);
                                    cache.put(-1999664948, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            decoded[index] = charValue;
                        } else {
                            int branchStep = decodeFlowPrimary + 111;
                            decodeFlowSecondary = branchStep % 128;
                            if ((branchStep % 2 == 0 ? 0 : 1) == 0) {
                                char current = chars[index];
                                char charValue;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) current;
                                    Map<Integer, Object> cache = ReflectionCache.methodCache;
                                    Object method = cache.get(76805615);
                                    if (method == null) {
                                        int classKey = TextUtils.indexOf("", "", 0) + 19;
                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Class target = (Class) ReflectionCache.loadClass(classKey,
                                                (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                                                + 1422, (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 7168));
                                        Class[] types = new Class[2];
                                        types[1] = types[0] = int.class;
                                        method = target.getMethod("", types);
                                        cache.put(76805615, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                decoded[index] = charValue;
                                try {
                                    throw null;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                            // A flagged position is decoded with the helper under key 76805615,
                            // which is loaded through its own class-key expression if the cache is
                            // still empty.
                            char current = chars[index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Map<Integer, Object> cache = ReflectionCache.methodCache;
                                Object method = cache.get(76805615);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0,
                                            0) + 20, 1423 - Color.red(0),
                                            (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 7168));
                                    Class[] types = new Class[2];
                                    types[1] = types[0] = int.class;
                                    method = target.getMethod("", types);
                                    cache.put(76805615, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            decoded[index] = charValue;
                        }
                        // Read through the cursor, so previous is the value just stored for this
                        // position.
                        previous = decoded[cursor.index];
                        // Advances the cursor to the next position.
                        try {
                            // The same cursor fills both arguments; the loop ends only once
                            // cursor.index reaches length.
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Map<Integer, Object> cache = ReflectionCache.methodCache;
                            Object method = cache.get(-5180952);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0) + 34,
                                        1442 - TextUtils.getCapsMode("", 0, 0),
                                        (char) (ViewConfiguration.getScrollDefaultDelay() >> 16)))
                                        .getMethod("", Object.class, Object.class);
                                cache.put(-5180952, method);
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
                    // Once every position is decoded, the chained result replaces chars for the
                    // stages that follow.
                    chars = decoded;
                    break;
                }
            }
            // Rotates left by rotation places: with length 5 and rotation 2, copy[2..4] moves to
            // the front and copy[0..1] to the end, so abcde becomes cdeab. A rotation larger than
            // length makes split negative, and arraycopy then throws.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
                int step = decodeFlowPrimary + 7;
                decodeFlowSecondary = step % 128;
                int parity = step % 2;
            }
            int flag;
            if (reverse) {
                // Position i takes chars[length - 1 - i], so abc becomes cba; the cursor mirrors
                // the loop index.
                char[] reversed = new char[length];
                int position = 0;
                while (true) {
                    cursor.index = position;
                    position = cursor.index;
                    if (position >= length) {
                        break;
                    }
                    reversed[position] = chars[length - position - 1];
                    position++;
                }
                flag = 1;
                chars = reversed;
            } else {
                flag = 1;
            }
            // flag is 1 on both paths, so the shift runs exactly when shift is positive. Each char
            // then drops by params[2]; for example, d (100) with shift 3 becomes a (97).
            if ((shift > 0 ? 0 : flag) == 0) {
                int position = 0;
                while (true) {
                    cursor.index = position;
                    position = cursor.index;
                    if (position >= length) {
                        break;
                    }
                    chars[position] -= params[2];
                    position++;
                }
            }
            // The method returns nothing, so the decoded text goes back to the caller through
            // result[0].
            result[0] = new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes a key without reversal, interns it and maps it to accept.protection in builder. With
     * flowCounterPrimary at 1, step is 118, and the second update gives 199 % 128 = 71.
     */
    static void loadToken(ParametersBuilder builder, accept accept) {
        int step = flowCounterPrimary + 117;
        flowCounterSecondary = step % 128;
        int parity = step % 2;
        int[] params = {};
        Object[] result = new Object[1];
        decode(false, "", params, result);
        builder.put(((String) result[0]).intern(), accept.protection);
        int nextStep = flowCounterSecondary + 81;
        flowCounterPrimary = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * The key is decoded with reversal and a null input, so decode skips the chained pass.
     * filter.Protection then receives a BuilderSink that wraps the builder returned by put, and
     * that same builder is built afterwards.
     */
    public static Parameters createChildren(removeErrorHandler tokenRequest, lambda$protection$2 filter) {
        ParametersBuilder builder = ParametersBuilder.newBuilder();
        int[] params = {};
        Object[] result = new Object[1];
        decode(true, null, params, result);
        ParametersBuilder deviceInfo = builder.put(((String) result[0]).intern(), tokenRequest.ErrorHandler);
        filter.Protection.protection(new BuilderSink(deviceInfo));
        Parameters parameters = deviceInfo.build();
        int step = flowCounterPrimary + 109;
        flowCounterSecondary = step % 128;
        int parity = step % 2;
        return parameters;
    }

    /**
     * Sets flowCounterPrimary from flowCounterSecondary plus 57, modulo 128, then delegates to
     * loadToken with the same builder and accept.
     */
    static void forwardLoadToken(ParametersBuilder builder, accept accept) {
        int step = flowCounterSecondary + 57;
        flowCounterPrimary = step % 128;
        int trap = step % 2 == 0 ? 1 : 0;
        loadToken(builder, accept);
        if (trap != 0) {
            try {
                int unused = 89 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Rethrows any Throwable unchanged. The cast to T is erased at runtime, so a checked exception
     * escapes without being wrapped or declared, and the RuntimeException return type lets callers
     * write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
