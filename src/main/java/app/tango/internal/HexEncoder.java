/*
 * Turns byte arrays into lowercase hexadecimal text and builds the fixed strings that toString
 * prints. decodeToString goes through encodeHex and hexChars to toHex, which writes two digits per
 * byte from HEX_DIGITS. toString calls decrypt twice, each time with a four-char key, a four-char
 * state and a data string, and appends the results around the charset captured from
 * Encodings.DEFAULT_CHARSET. decrypt walks the data one char at a time, calling helper methods
 * fetched by reflection through DynamicClasses and cached by integer id, while static counters are
 * stepped on each call.
 */
package app.tango.internal;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;

public final class HexEncoder {

 // Control-flow counters; their parity selects the branches below.
 private static int counterA;

 private static int counterC = 1;

 private static int counterB;

 /**
  * The three key values feed only decrypt's final XOR, each XORed again with the same long
  * constant before use.
  */
 private static long keyLong;

 private static int keyInt;

 private static char keyChar;

 private static Charset defaultCharset;

 /**
  * Lowercase digit table; index n gives the digit for nibble value n, 0 to 15.
  */
 private final static char[] HEX_DIGITS;

 private static int counterD;

  /**
   * Sets the three key values; the static block runs it first so decrypt always sees them filled
   * in.
   */
  private static void initKeys() {
      keyChar = '\ub027';
      keyInt = -662261721;
      keyLong = 448652314538348401L + 244557647258619314L;
  }

  static {
   counterD = 1;
   initKeys();
   ExpandableListView.getPackedPositionForChild(0, 0);
   SystemClock.elapsedRealtimeNanos();
   // Read once here; each instance's charset field copies this value when constructed.
   defaultCharset = Encodings.DEFAULT_CHARSET;
   HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
   int l = counterB + 19;
   counterD = l % 128;
   int parity = l % 2;
  }

    private static char[] hexChars(byte[] data) {
        // Supplies the shared lowercase table to toHex.
        int l = counterD + 119;
        counterB = l % 128;
        int parity = l % 2;
        char[] s = toHex(data, HEX_DIGITS);
        l = counterB + 75;
        counterD = l % 128;
        int nextParity = l % 2;
        return s;
    }

    private static char[] toHex(byte[] data, char[] digits) {
        int l = counterB + 11;
        counterD = l % 128;
        int parity = l % 2;
        int length = data.length;
        // Two chars per input byte, so a 3-byte array gives 6 chars and an empty array gives an
        // empty result.
        char[] out = new char[length << 1];
        int i = 0;
        int j = 0;
        while (i < length) {
            int counter = counterB;
            int step = counter + 43;
            counterD = step % 128;
            if (step % 2 == 0) {
                int next = j + 78;
                byte b = data[i];
                out[j] = digits[(b & 0x66e4) * 5];
                j = next + 57;
                out[next] = digits[b | 0x1c];
                i += 102;
            } else {
                int next = j + 1;
                byte b = data[i];
                // Masking with 0xf0 before the unsigned shift drops sign extension: byte -1 gives
                // (0xff & 0xf0) >>> 4 = 15, digit 'f', and b & 0xf gives a second 'f'; byte 0x3c
                // gives "3c".
                out[j] = digits[(b & 0xf0) >>> 4];
                j = next + 1;
                out[next] = digits[b & 0xf];
                i++;
            }
            counter += 123;
            counterD = counter % 128;
            int stepParity = counter % 2;
        }
        return out;
    }

    public static String decodeToString(byte[] data) {
        // A null array fails inside toHex when its length is read.
        String s = new String(encodeHex(data));
        int l = counterD + 95;
        counterB = l % 128;
        int parity = l % 2;
        return s;
    }

    /**
     * Copied from defaultCharset at construction and printed by toString.
     */
    private final Charset charset = defaultCharset;

    private static char[] encodeHex(byte[] data) {
        int l = counterD + 49;
        counterB = l % 128;

        if (l % 2 == 0) {
            return hexChars(data);
        }
        hexChars(data);
        throw null;
    }


    @Override
    public final String toString(){
        StringBuilder s = new StringBuilder();
        s.append(super.toString());
        // Both decrypt calls take their key mask and state offset from platform values, so the
        // produced text depends on what those calls return at runtime.
        char mask = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 30386);
        int offset = 876415114 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] target = new Object[1];
        decrypt("\u2d04\u4f2d\u33af\uc2dd", "\u4835\u4868\u2585\uaf00\u630b\ud4e6\u56b2\u7a47\u5215\u98af\u320c\u31ba\u29e1",
                mask, "\u8a26\u3d08\ub234\u6476", offset, target);
        // decrypt leaves its output in target[0]; intern returns the pooled instance of that
        // string.
        s.append(((String) target[0]).intern());
        s.append(charset);
        long packed = ExpandableListView.getPackedPositionForChild(0, 0);
        char mask2 = (char) ((packed < 0L ? -1 : packed == 0L ? 0 : 1) + 28654);
        int offset2 = (ViewConfiguration.getScrollDefaultDelay() >> 16) - 1840507046;
        Object[] target2 = new Object[1];
        decrypt("\u2d04\u4f2d\u33af\uc2dd", "\u54bf", mask2, "\u5ab6\u4c17\ued92\u406f", offset2, target2);
        s.append(((String) target2[0]).intern());
        String result = s.toString();
        int l = counterB + 119;
        counterD = l % 128;
        int parity = l % 2;
        return result;
    }

 // Decodes data into out[0], using helper methods resolved at runtime from DynamicClasses.
 private static void decrypt(String stateText, String data, char keyMask, String keyText, int stateOffset, Object[] out) {
     try {
         int l = counterA + 65;
         counterC = l % 128;
         if (l % 2 == 0) {
             int trap = 73 / 0;
         }
         // A null keyText, data or stateText leaves its array null, and the later length reads
         // then throw NullPointerException, which the outer catch rethrows.
         char[] keyChars = keyText == null ? null : keyText.toCharArray();

         char[] dataChars;
         if (data != null) {
             l = counterC + 97;
             counterA = l % 128;
             if (l % 2 != 0) {
                 data.toCharArray();
                 throw null;
             }
             dataChars = data.toCharArray();
         } else {
             dataChars = null;
         }

         char[] stateChars;
         if (stateText != null) {
             l = counterA + 71;
             counterC = l % 128;
             stateChars = stateText.toCharArray();
             if (l % 2 == 0) {
                 int trap = 25 / 0;
             }
         } else {
             stateChars = null;
         }

         CipherCursor cursor = new CipherCursor();
         int keyLength = keyChars.length;
         char[] key = new char[keyLength];
         int stateLength = stateChars.length;
         char[] state = new char[stateLength];
         // Works on fresh copies; the next two lines XOR key[0] with keyMask and add stateOffset
         // to state[2], so state needs at least three chars.
         System.arraycopy(keyChars, 0, key, 0, keyLength);
         System.arraycopy(stateChars, 0, state, 0, stateLength);
         key[0] ^= keyMask;
         state[2] += (char) stateOffset;
         int dataLength = dataChars.length;
         char[] result = new char[dataLength];
         // cursor carries the position shared with the helpers; index rises by one per output
         // char, so the loop runs once per data char.
         cursor.index = 0;
         while (cursor.index < dataLength) {
             l = counterC + 29;
             counterA = l % 128;
             int parity = l % 2;
             Map<Integer, Object> cache;
             int stateIndex;
             try {
                 Object[] args = {cursor};
                 // Each helper is resolved once per integer id and then reused from
                 // DynamicClasses.methodCache on later chars and later calls.
                 cache = DynamicClasses.methodCache;
                 Object method = cache.get(-291663198);
                 if (method == null) {
                     int start = (KeyEvent.getMaxKeyCode() >> 16) + 50;
                     int span = 956 - KeyEvent.keyCodeFromString("");
                     float origin = PointF.length(0.0F, 0.0F);
                     method = ((Class) DynamicClasses.load(start, span,
                             (char) ((origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1) + 18012)))
                             .getMethod("c", Object.class);
                     cache.put(-291663198, method);
                 }
                 // Helper c returns, from the cursor, the index into state used below.
                 stateIndex = (Integer) ((Method) method).invoke(null, args);
             } catch (Throwable e) {
                 // Reflection wraps a helper's exception, so its cause is rethrown when present to
                 // surface the helper's own error.
                 Throwable cause = e.getCause();
                 if (cause != null) {
                     throw cause;
                 }
                 throw e;
             }
             int keyIndex;
             try {
                 Object[] args = {cursor};
                 Object method = cache.get(-55994286);
                 if (method == null) {
                     int start = TextUtils.lastIndexOf("", '0') + 20;
                     float maxVolume = AudioTrack.getMaxVolume();
                     long cpuTime = android.os.Process.getElapsedCpuTime();
                     method = ((Class) DynamicClasses.load(start,
                             1789 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                             (char) ((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 30805)))
                             .getMethod("d", Object.class);
                     cache.put(-55994286, method);
                 }
                 // Helper d returns the key index used for the updates further down.
                 keyIndex = (Integer) ((Method) method).invoke(null, args);
             } catch (Throwable e) {
                 Throwable cause = e.getCause();
                 if (cause != null) {
                     throw cause;
                 }
                 throw e;
             }
             // cursor.index % 4 cycles through the first four key chars, so key must hold at least
             // four; both toString calls pass four.
             int product = key[cursor.index % 4] * 32718;
             char stateChar = state[stateIndex];
             try {
                 // Helper i receives the cursor, the cycled key char times 32718 and the state
                 // char; its return value, if any, is ignored.
                 Object[] args = new Object[3];
                 args[2] = (int) stateChar;
                 args[1] = product;
                 args[0] = cursor;
                 Object method = cache.get(-1869320953);
                 if (method == null) {
                     Class type = (Class) DynamicClasses.load(33 - KeyEvent.normalizeMetaState(0),
                             Color.red(0) + 1204, (char) (android.os.Process.getGidForName("") + 23945));
                     Class[] types = new Class[3];
                     types[0] = Object.class;
                     types[2] = types[1] = int.class;
                     method = type.getMethod("i", types);
                     cache.put(-1869320953, method);
                 }
                 ((Method) method).invoke(null, args);
             } catch (Throwable e) {
                 Throwable cause = e.getCause();
                 if (cause != null) {
                     throw cause;
                 }
                 throw e;
             }
             int keyProduct = key[keyIndex] * 32718;
             char nextStateChar = state[stateIndex];
             char next;
             try {
                 Object[] args = new Object[2];
                 args[1] = (int) nextStateChar;
                 args[0] = keyProduct;
                 Object method = cache.get(-1607158231);
                 if (method == null) {
                     int start = 27 - TextUtils.indexOf("", '0', 0);
                     int span = (ViewConfiguration.getTapTimeout() >> 16) + 311;
                     long packed = ExpandableListView.getPackedPositionForChild(0, 0);
                     Class type = (Class) DynamicClasses.load(start, span,
                             (char) ((packed < 0L ? -1 : packed == 0L ? 0 : 1) + 1));
                     Class[] types = new Class[2];
                     types[1] = types[0] = int.class;
                     method = type.getMethod("j", types);
                     cache.put(-1607158231, method);
                 }
                 // Helper j takes the key char at keyIndex times 32718 and the state char and
                 // yields the char stored into state at keyIndex.
                 next = (Character) ((Method) method).invoke(null, args);
             } catch (Throwable e) {
                 Throwable cause = e.getCause();
                 if (cause != null) {
                     throw cause;
                 }
                 throw e;
             }
             state[keyIndex] = next;
             // The key char at keyIndex is replaced by cursor.current, which also feeds the output
             // char below.
             char current = key[keyIndex] = cursor.current;
             int index = cursor.index;
             // The output char is cursor.current XOR the data char XOR three constants recovered
             // from keyLong, keyInt and keyChar; the final char cast keeps the low 16 bits.
             long mixed = current ^ dataChars[index] ^ (keyLong ^ 0xcb43f566d886b027L);
             result[index] = (char) (int) ((int) (keyInt ^ 0xcb43f566d886b027L) ^ mixed
                     ^ (char) (int) (keyChar ^ 0xcb43f566d886b027L));
             cursor.index = index + 1;
         }
         // out is a one-slot holder because the method returns nothing; callers read the string
         // from out[0].
         out[0] = new String(result);
     } catch (Throwable undeclared) {
         // Any throwable, checked or not, leaves through sneakyThrow, so decrypt needs no throws
         // clause.
         throw sneakyThrow(undeclared);
     }
 }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
