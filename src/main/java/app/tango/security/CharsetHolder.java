/*
 * Resolves a public Charset once, during static initialization. Six encoded names are each run
 * through decodeString, interned and passed to Charset.forName, and only the sixth result is kept
 * in CHARSET. decodeString transforms its input two chars at a time over 16 rounds. Each
 * half-round's arithmetic goes to a method looked up by reflection and cached in the shared
 * ReflectionCache.methods map, and a second cached method advances the BlockCursor between blocks.
 * The key chars must be set by initKeyChars before any decoding, and the static counters change on
 * every pass and pick branches by parity.
 */
package app.tango.security;

import app.tango.internal.ReflectionCache;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;

public final class CharsetHolder {
    /**
     * Read at the start of decodeString: its value plus 5 becomes decodeIndexB modulo 128, and the
     * parity of that sum gates the decoding path.
     */
    private static int decodeIndexA;
    /**
     * Read inside the block loop, where decodeIndexB + 45 sets decodeIndexA modulo 128 and its
     * parity selects how a block is loaded.
     */
    private static int decodeIndexB = 1;
    /**
     * Read at the end of static initialization, where keyIndex + 95 feeds tokenIndex and a parity
     * check.
     */
    private static int keyIndex;
    /**
     * Fourth argument of the first reflective mix call in every round.
     */
    private static char keyCharB;
    /**
     * XORed with a long constant and truncated to char, then added into the first half-round's
     * shifted term.
     */
    private static char keyCharC;
    /**
     * Fourth argument of the second reflective mix call in every round.
     */
    private static char keyCharD;
    /**
     * XORed with the same long constant as keyCharC and added into the second half-round's shifted
     * term.
     */
    private static char keyCharE;
    /**
     * Final and assigned only by the last Charset.forName call in the static block, so readers see
     * it once class initialization finishes.
     */
    public static final Charset CHARSET;
    private static int tokenIndex;

    static void initKeyChars() {
        keyCharD = '\u01a9';
        keyCharC = '\u51ac';
        keyCharB = '\u0758';
        keyCharE = '\u7276';
    }

    static {
        // Set before decoding starts and overwritten at the end of this block.
        tokenIndex = 1;
        initKeyChars();
        // makeMeasureSpec(0, 0) combines size 0 and mode 0 into 0, so this length is 10.
        int length = 10 - View.MeasureSpec.makeMeasureSpec(0, 0);
        // decodeString hands back its result through this one-slot array rather than a return
        // value.
        Object[] decoded = new Object[1];
        decodeString("", length, decoded);
        // The returned Charset is discarded, but an unsupported or illegal name would still throw
        // and abort class initialization.
        Charset.forName(((String) decoded[0]).intern());
        int length1 = 7 - TextUtils.lastIndexOf("", '0');
        Object[] decoded1 = new Object[1];
        decodeString("", length1, decoded1);
        Charset.forName(((String) decoded1[0]).intern());
        // getMode(0) is 0, so this length is 6.
        int length2 = View.MeasureSpec.getMode(0) + 6;
        Object[] decoded2 = new Object[1];
        decodeString("", length2, decoded2);
        Charset.forName(((String) decoded2[0]).intern());
        int length3 = ImageFormat.getBitsPerPixel(0) + 9;
        Object[] decoded3 = new Object[1];
        decodeString("", length3, decoded3);
        Charset.forName(((String) decoded3[0]).intern());
        // complexToFraction of 0 is 0.0, whose sign term is 0, so this length is 8.
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int length4 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 8;
        Object[] decoded4 = new Object[1];
        decodeString("", length4, decoded4);
        Charset.forName(((String) decoded4[0]).intern());
        // elapsedRealtime counts up from boot, so on a running device the sign term is 1 and the
        // length is 5.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int length5 = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 4;
        Object[] decoded5 = new Object[1];
        decodeString("", length5, decoded5);
        // Only this sixth lookup is stored.
        CHARSET = Charset.forName(((String) decoded5[0]).intern());
        // The sum is reduced modulo 128 into tokenIndex, and the parity of the unreduced sum
        // decides how initialization ends.
        int token = keyIndex + 95;
        tokenIndex = token % 128;
        if (token % 2 == 0) {
            throw null;
        }
    }

    /**
     * Rewrites the chars of str block by block into a buffer of the same size and stores its first
     * length chars as a String in out[0]. str must be non-null, and its length must be even,
     * because each block writes result[index + 1]; length must not exceed str's length.
     */
    private static void decodeString(String str, int length, Object[] out) {
        try {
            // The sum updates decodeIndexB modulo 128, and its parity selects the decoding path.
            int token = decodeIndexA + 5;
            decodeIndexB = token % 128;
            if (token % 2 != 0) {
                char[] chars = str != null ? str.toCharArray() : null;
                BlockCursor cursor = new BlockCursor();
                char[] result = new char[chars.length];
                cursor.position = 0;
                char[] block = new char[2];
                while (true) {
                    int position = cursor.position;
                    if (position >= chars.length) {
                        // Only the first length chars are kept, so any chars past length in the
                        // last block are dropped.
                        out[0] = new String(result, 0, length);
                        return;
                    }
                    int step = decodeIndexB + 45;
                    decodeIndexA = step % 128;
                    // sum starts at 58224 and falls by 40503 after each round, so round 0 uses
                    // 58224, round 1 uses 17721 and round 2 uses -22782.
                    int sum = 58224;
                    if (step % 2 != 0) {
                        block[0] = chars[position];
                        block[0] = chars[position % 1];
                    } else {
                        // position is a local copy, so this increment reads the block's second
                        // char without moving the cursor.
                        block[0] = chars[position];
                        position++;
                        block[1] = chars[position];
                    }
                    // 16 rounds over the two-char block; each half is mixed through a reflectively resolved method
                    for (int round = 0; round < 16; round++) {
                        char right = block[1];
                        char left = block[0];
                        // Java binds + tighter than ^, so this is (left + sum) ^ ((left << 4) +
                        // key term).
                        int mixed = left + sum ^ (left << 4) + (char) (int) (keyCharC ^ 0x461accc8a5678bfbL);
                        int shifted = left >>> 5;
                        char key = keyCharB;
                        Map<Integer, Object> methods;
                        char value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) key;
                            args[2] = shifted;
                            args[1] = mixed;
                            args[0] = (int) right;
                            // The mix method is resolved once and cached under this integer key in
                            // the shared map, and every later round and call reuses it.
                            methods = ReflectionCache.methods;
                            Object method = methods.get(-1216033305);
                            if (method == null) {
                                float minVolume = AudioTrack.getMinVolume();
                                float pointLength = PointF.length(0.0F, 0.0F);
                                // getMinVolume and PointF.length(0, 0) are both 0.0, so the sign
                                // terms add nothing and the first two arguments are 34 and 1927.
                                Class<?> target = (Class<?>) ReflectionCache.loadClass((minVolume > 0.0F ? 1
                                        : minVolume == 0.0F ? 0 : -1) + 34,
                                        1927 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                        (char) TextUtils.indexOf("", "", 0, 0));
                                Class<?>[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = target.getMethod("", parameterTypes);
                                methods.put(-1216033305, method);
                            }
                            // Called statically with the right half, both mix terms and the key
                            // char, and the returned Character becomes the new right half.
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Method.invoke wraps the target's exception in
                            // InvocationTargetException, so rethrowing the cause surfaces the mix
                            // method's own exception, and a Throwable with no cause is rethrown
                            // unchanged.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        block[1] = value;
                        char first = block[0];
                        // The second half-round mixes the new right half with keyCharE and the
                        // same sum, and its result replaces the left half.
                        int mixed1 = value + sum ^ (value << 4) + (char) (int) (keyCharE ^ 0x461accc8a5678bfbL);
                        int shifted1 = value >>> 5;
                        char key1 = keyCharD;
                        char value1;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) key1;
                            args[2] = shifted1;
                            args[1] = mixed1;
                            args[0] = (int) first;
                            Object method = methods.get(-1216033305);
                            if (method == null) {
                                // This uses the same cache key as the first lookup, so whichever
                                // path resolves it first fills the entry for both.
                                Class<?> target = (Class<?>) ReflectionCache.loadClass(33
                                        - (byte) KeyEvent.getModifierMetaStateMask(),
                                        1927 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                        (char) Gravity.getAbsoluteGravity(0, 0));
                                Class<?>[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = target.getMethod("", parameterTypes);
                                methods.put(-1216033305, method);
                            }
                            value1 = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        block[0] = value1;
                        sum -= 40503;
                    }
                    // The cursor has not moved since this block was loaded, so both chars go back
                    // to the positions they were read from.
                    int index = cursor.position;
                    result[index] = block[0];
                    result[index + 1] = block[1];
                    // advances the cursor to the next block
                    try {
                        // Nothing else in the loop changes cursor.position, so this cached call is
                        // what moves it to the next block and lets the loop end.
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Map<Integer, Object> methods = ReflectionCache.methods;
                        Object method = methods.get(-162523820);
                        if (method == null) {
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            method = ((Class<?>) ReflectionCache.loadClass(18
                                    - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    1495 - TextUtils.indexOf("", "", 0), (char) (Color.red(0) + 32372)))
                                    .getMethod("", Object.class, Object.class);
                            methods.put(-162523820, method);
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
            }
            throw null;
        } catch (Throwable thrown) {
            // Every Throwable leaves unchanged through sneakyThrow, so the method declares no
            // checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause, and the
     * RuntimeException return type exists only so callers can write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
