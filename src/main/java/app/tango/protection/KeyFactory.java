/*
 * Builds a payload for a NamedEntry by decoding a short constant prefix from packed ints and
 * appending the ByteEncoder form of the entry's UTF-8 name. The result is wrapped in an
 * addErrorHandler. decodeInto runs a 16-round block transform over pairs of ints. Its key table is
 * first passed element by element through a method reached by reflection, and each round and each
 * block step calls further reflective methods. Those methods are looked up once and cached in
 * ClassResolver.methodCache under fixed integer keys. Four static counters modulo 128 are
 * rewritten along the way and are shared by every call.
 */
package app.tango.protection;

import android.graphics.Color;
import app.tango.internal.CipherRound;
import app.tango.internal.ClassResolver;
import app.tango.security.ByteEncoder;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public final class KeyFactory {
    private static int counterA = 0;
    private static int counterB = 1;
    private static int statusIndex = 0;
    private static int flagCounter = 1;

    /**
     * decodeInto reads entries 0 to 15 as per-round keys and entries 16 and 17 in the final step,
     * so the table must hold at least 18 entries.
     */
    private static int[] keyTable = {
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0
    };


    public static com.welrorel.protection.model.addErrorHandler<NamedEntry> create(NamedEntry input) {
        StringBuilder sb = new StringBuilder();
        int[] encodedData = {-354705674, -1470067706};
        // keyLen starts at 1, and the sign of elapsedRealtime is added to it. That time counts
        // milliseconds since boot and is positive while running, so 2 is passed and two decoded
        // chars are kept.
        int length = 1;
        long timeOffset = SystemClock.elapsedRealtime();
        
        int signCount = timeOffset < 0 ? -1 : timeOffset == 0 ? 0 : 1;
        length += signCount;
        
        // A one-element array serves as an out-parameter, because decodeInto returns nothing.
        Object[] decodedParts = new Object[1];
        decodeInto(encodedData, length, decodedParts);
        String decodedStr = ((String) decodedParts[0]).intern();
        
        // input.name must be non-null, or getBytes throws NullPointerException.
        String payload = sb.append(decodedStr)
                .append(ByteEncoder.encode(input.name.getBytes(StandardCharsets.UTF_8)))
                .toString();
                
        com.welrorel.protection.model.addErrorHandler<NamedEntry> result = new com.welrorel.protection.model.addErrorHandler<>(payload);
        
        int nextState = flagCounter + 59;
        statusIndex = nextState % 128;
        if (nextState % 2 != 0) {
            int i = 62 / 0;
        }
        
        return result;
    }

    /**
     * Each pair of ints in data is one 64-bit block that yields four chars, so result holds two
     * chars per int. data.length must be even, because data[state + 1] is read for every block.
     * keyLen may not exceed data.length * 2. Any Throwable, checked or not, leaves through
     * sneakyThrow.
     */
    private static void decodeInto(int[] data, int keyLen, Object[] output) {
        try {
            CipherRound xtea = new CipherRound();
            char[] buffer = new char[4];
            char[] result = new char[data.length * 2];
            int[] key = keyTable;
            
            // Maps each key entry through the static method "t". Whichever of the two lookups runs
            // first stores it under 1633223437, and later calls hit the cache. The loadClass
            // arguments add helper calls that return 0 or a sign to fixed numbers.
            if (key != null) {
                int[] newKey = new int[key.length];
                for (int j = 0; j < key.length; j++) {
                    int keyStep = counterA + 61;
                    counterB = keyStep % 128;
                    int val;
                    try {
                        Object[] args = new Object[]{key[j]};
                        Object method = ClassResolver.methodCache.get(1633223437);
                        if (method == null) {
                            Method m = ((Class) ClassResolver.loadClass(
                                    19 - (TypedValue.complexToFraction(0, 0, 0) > 0 ? 1 : TypedValue.complexToFraction(0, 0, 0) == 0 ? 0 : -1),
                                    1670 - Drawable.resolveOpacity(0, 0),
                                    (char) (2965 - TextUtils.getOffsetBefore("", 0))
                            )).getMethod("t", int.class);
                            ClassResolver.methodCache.put(1633223437, m);
                            method = m;
                        }
                        val = ((Integer) ((Method) method).invoke(null, args)).intValue();
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause != null) throw cause;
                        throw ex;
                    }
                    newKey[j] = val;
                }
                key = newKey;
            }
            
            int originalLen = key.length;
            int[] finalKey = new int[originalLen];
            // A second pass maps keyTable again through the same cached "t". Its output, not key,
            // fills finalKey.
            int[] tempKey = keyTable;
            
            if (tempKey != null) {
                int keyStep = counterB + 53;
                counterA = keyStep % 128;
                int[] secondKey = new int[tempKey.length];
                for (int j = 0; j < tempKey.length; j++) {
                    int val;
                    Object[] args = new Object[]{tempKey[j]};
                    try {
                        Object method = ClassResolver.methodCache.get(1633223437);
                        if (method == null) {
                            long cpuTime = android.os.Process.getElapsedCpuTime();
                            Method m = ((Class) ClassResolver.loadClass(
                                    18 + (cpuTime < 0 ? -1 : cpuTime == 0 ? 0 : 1),
                                    1670 + Color.green(0),
                                    (char) (2965 - View.resolveSize(0, 0))
                            )).getMethod("t", int.class);
                            ClassResolver.methodCache.put(1633223437, m);
                            method = m;
                        }
                        val = ((Integer) ((Method) method).invoke(null, args)).intValue();
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause != null) throw cause;
                        throw ex;
                    }
                    secondKey[j] = val;
                }
                tempKey = secondKey;
            }
            
            // Copies only originalLen entries. This matches because both passes produce arrays as
            // long as keyTable.
            System.arraycopy(tempKey, 0, finalKey, 0, originalLen);
            // Nothing in this method advances state. The loop ends only if the reflective "v" call
            // moves it, and the writes at 2*state through 2*state+3 match a step of two ints per
            // block.
            xtea.state = 0;
            
            while (xtea.state < data.length) {
                int x = data[xtea.state];
                // Splitting into 16-bit chars and rebuilding leaves each int unchanged. For
                // example, 0x12345678 becomes 0x1234 and 0x5678, then 0x12345678 again.
                buffer[0] = (char) (x >> 16);
                buffer[1] = (char) x;
                x = data[xtea.state + 1];
                buffer[2] = (char) (x >> 16);
                buffer[3] = (char) x;
                xtea.roundKey = (buffer[0] << 16) + buffer[1];
                xtea.index = (buffer[2] << 16) + buffer[3];
                CipherRound.reverse(finalKey);
                
                // 16 rounds, each mixing one half with the key table and swapping the halves
                int roundIdx = 0;
                while (roundIdx < 16) {
                    int roundStep = counterB + 93;
                    counterA = roundStep % 128;
                    // The left half is XORed with this round's key and mixed. Method "q" combines
                    // that with the state to give the new right half, and the old right half
                    // becomes the left.
                    int mixed = CipherRound.mix(xtea.roundKey ^= finalKey[roundIdx]);
                    int val;
                    try {
                        Object[] args = new Object[]{xtea, mixed, xtea, xtea};
                        Object method = ClassResolver.methodCache.get(1285191492);
                        if (method == null) {
                            Method m = ((Class) ClassResolver.loadClass(
                                    TextUtils.indexOf("", '0', 0, 0) + 30,
                                    TextUtils.indexOf("", "", 0) + 1156,
                                    (char) (TextUtils.indexOf("", '0', 0, 0) + 7294)
                            )).getMethod("q", Object.class, int.class, Object.class, Object.class);
                            ClassResolver.methodCache.put(1285191492, m);
                            method = m;
                        }
                        val = ((Integer) ((Method) method).invoke(null, args)).intValue();
                    } catch (Throwable ex) {
                        Throwable cause = ex.getCause();
                        if (cause != null) throw cause;
                        throw ex;
                    }
                    xtea.roundKey = xtea.index;
                    xtea.index = val;
                    roundIdx++;
                }
                
                // roundIdx is reused as a temporary after the loop. The halves are swapped back
                // and XORed with finalKey[16] and finalKey[17].
                roundIdx = xtea.roundKey;
                x = xtea.index;
                xtea.index = roundIdx ^ finalKey[16];
                xtea.roundKey = x ^ finalKey[17];
                // Unsigned shifts split the output halves back into four chars.
                buffer[0] = (char) (xtea.roundKey >>> 16);
                buffer[1] = (char) xtea.roundKey;
                buffer[2] = (char) (xtea.index >>> 16);
                buffer[3] = (char) xtea.index;
                CipherRound.reverse(finalKey);
                
                result[2 * xtea.state] = buffer[0];
                result[2 * xtea.state + 1] = buffer[1];
                result[2 * xtea.state + 2] = buffer[2];
                result[2 * xtea.state + 3] = buffer[3];
                
                try {
                    Object[] args = new Object[]{xtea, xtea};
                    Object method = ClassResolver.methodCache.get(-1673792629);
                    if (method == null) {
                        Method m = ((Class) ClassResolver.loadClass(
                                19 + (PointF.length(0, 0) > 0 ? 1 : PointF.length(0, 0) == 0 ? 0 : -1),
                                1079 + TextUtils.getCapsMode("", 0, 0),
                                (char) Gravity.getAbsoluteGravity(0, 0)
                        )).getMethod("v", Object.class, Object.class);
                        ClassResolver.methodCache.put(-1673792629, m);
                        method = m;
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) throw cause;
                    throw ex;
                }
                int blockStep = counterB + 61;
                counterA = blockStep % 128;
            }
            
            // Keeps only the first keyLen chars of the decoded block text. A keyLen larger than
            // result throws StringIndexOutOfBoundsException.
            String outStr = new String(result, 0, keyLen);
            int done = counterB + 23;
            counterA = done % 128;
            if (done % 2 == 0) {
                output[0] = outStr;
                return;
            }
            throw null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T, inferred as RuntimeException at the call site, lets a checked
     * Throwable escape undeclared. The return type only allows callers to write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
