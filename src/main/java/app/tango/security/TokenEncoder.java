/*
 * Builds a byte token from a secret object and a key object. The secret's text is turned into
 * bytes, and a checksum built from those bytes and the key's flags and numbers scrambles them.
 * That result and fifteen further byte arrays taken from the key's fields are joined in a fixed
 * order. getToken is the ErrorHandler entry point: it casts its two arguments and passes them to
 * encodeParts, which calls computeChecksum, mixBytes and the field encoders. Small static helpers
 * turn strings, numbers, receivers and collections into Encodings.CHARSET bytes. The methods also
 * advance two static counters, stateA and stateB, and the parity of each new value picks a branch,
 * so behaviour depends on how many calls came before.
 */
package app.tango.security;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance fields, so its only state is the two static counters, and one shared object
 * serves every caller through getInstance.
 */
public final class TokenEncoder implements com.welrorel.protection.functional.ErrorHandler {
    // Counters stepped by every method; their parity picks the branches below.
    private static int stateA = 1;
    /**
     * Created while the class initializes, before stateB's initializer and the static block below
     * have run.
     */
    private static final TokenEncoder INSTANCE = new TokenEncoder();
    /**
     * Shared zero-length array passed as the argument of each protection(empty) call in
     * encodeParts.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * The zero set here does not last: static initializers run in text order, so the static block
     * below runs next and overwrites it.
     */
    private static int stateB = 0;

    static {
        int state = stateA;
        int common = state & 0x79;
        int diff = (state | 0x79) & ~common;
        int carry = -(-(common << 1));
        int next = ((diff | carry) << 1) - (diff ^ carry);
        stateB = next % 128;
        int parity = next % 2;
    }

    /**
     * Both branches pick INSTANCE; the branch is chosen by the parity of stateA + 0x43, written to
     * stateB modulo 128.
     */
    public static com.welrorel.protection.functional.ErrorHandler<com.welrorel.protection.model.lambda$protection$1, com.welrorel.protection.model.lambda$createDefaultErrorHandlerMap$6, byte[]> getInstance() {
        int state = stateA;
        int common = state & 0x43;
        int next = ((state ^ 0x43 | common) << 1) - (~common & (state | 0x43));
        stateB = next % 128;
        TokenEncoder instance;
        // An odd sum takes the first branch. With the freshly initialized stateA of 1 the sum is
        // 68, which is even, so the else branch runs.
        if ((next % 2 != 0 ? 88 : 56) != 56) {
            instance = INSTANCE;
            try {
                int trap = 59 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            instance = INSTANCE;
        }
        // (s & m) + (s | m) equals s + m, so stateB becomes the entry value of stateA plus 63,
        // modulo 128; for stateA 1 that is 64.
        int masked = state & 0x3f;
        int after = masked + (state ^ 0x3f | masked);
        stateB = after % 128;
        int parity = after % 2;
        return instance;
    }

    private static byte[] encodeIterable(Iterable src) {
        // Adds 83 to stateB and stores the result, modulo 128, in stateA.
        int next = stateB + 84 - 1;
        stateA = next % 128;
        int parity = next % 2;
        // Passes src and IterableItemEncoder.INSTANCE to the library's getToken and converts what
        // it returns with ByteTools.toBytes.
        byte[] bytes = ByteTools.toBytes(com.welrorel.protection.functional.createDefaultErrorHandlerMap.getToken(IterableItemEncoder.INSTANCE, src));
        int state = stateA;
        // Because ~-x equals x - 1, the tail "- ~-x - 1" subtracts x. What remains is 2 * (state |
        // 0x23) - (state ^ 0x23), which is state + 35. The same identity recurs throughout this
        // class.
        int after = ((state ^ 0x23 | state & 0x23) << 1) - ~-(~state & 0x23 | state & ~0x23) - 1;
        stateB = after % 128;
        // The bytes are returned straight away when stateA + 35 is even.
        if ((after % 2 != 0 ? 0 : 1) != 0) {
            return bytes;
        }
        try {
            int trap = 45 / 0;
            return bytes;
        } catch (Throwable e) {
            throw e;
        }
    }

    static byte[] utf8Add(String text) {
        // Writes stateA + 0x59 to stateB; the bytes are returned only on the path where that sum
        // is even and stateA + 13 is also even. With stateA 1 the sums are 90 and 14, so the
        // string's bytes come back.
        int state = stateA;
        int common = state & 0x59;
        int diff = (state | 0x59) & ~common;
        int carry = -(-(common << 1));
        int next = (diff ^ carry) + ((diff & carry) << 1);
        stateB = next % 128;
        if ((next % 2 != 0 ? 0 : 1) == 1) {
            byte[] bytes = text.getBytes(Encodings.CHARSET);
            int after = stateA + 14 - 0 - 1;
            stateB = after % 128;
            if ((after % 2 != 0 ? 9 : 3) == 3) {
                return bytes;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        text.getBytes(Encodings.CHARSET);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static byte[] utf8Failure(String text) {
        int state = stateB;
        // Adds 10 to stateB. The next line uses ~sum + 2 * sum, which equals sum - 1, so stateA
        // gets stateB + 9. From stateB 122 that is 131 % 128 = 3, odd, so the bytes are returned
        // and stateB becomes 3 + 11 = 14.
        int sum = ((state | 0xa) << 1) - (state ^ 0xa);
        int next = ~sum + ((sum & ~0) << 1);
        stateA = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            byte[] bytes = text.getBytes(Encodings.CHARSET);
            int current = stateA;
            int after = ((current | 0xc) << 1) - (current ^ 0xc) - 0 - 1;
            stateB = after % 128;
            int parity = after % 2;
            return bytes;
        }
        text.getBytes(Encodings.CHARSET);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static byte[] utf8Subclass(String text) {
        int state = stateA;
        // Writes stateA + 125 to stateB. After encoding, stateA gets stateB + 0x51, because ~(c &
        // m) & (c | m) is c ^ m. The bytes are returned when that sum is odd.
        int next = ((state | 0x7d) << 1) - (~state & 0x7d | state & ~0x7d);
        stateB = next % 128;
        int parity = next % 2;
        byte[] bytes = text.getBytes(Encodings.CHARSET);
        int current = stateB;
        int either = current | 0x51;
        int after = (either << 1) - ~-(~(current & 0x51) & either) - 1;
        stateA = after % 128;
        if ((after % 2 == 0 ? 0 : 1) != 0) {
            return bytes;
        }
        try {
            int trap = 76 / 0;
            return bytes;
        } catch (Throwable e) {
            throw e;
        }
    }

    static byte[] utf8Map(String text) {
        // Writes stateA + 0x31 to stateB, then stateA gets stateB + 0x4f. The encoded bytes are
        // returned when the second sum is odd.
        int state = stateA;
        int common = state & 0x31;
        int diff = (state | 0x31) & ~common;
        int carry = -(-(common << 1));
        int next = ((diff | carry) << 1) - (diff ^ carry);
        stateB = next % 128;
        int parity = next % 2;
        byte[] bytes = text.getBytes(Encodings.CHARSET);
        int current = stateB;
        int masked = current & 0x4f;
        int after = masked + (current ^ 0x4f | masked);
        stateA = after % 128;
        if ((after % 2 != 0 ? 0 : 1) == 0) {
            return bytes;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static byte[] utf8Token(String text) {
        int state = stateA;
        int next = (state ^ 0x3d) + ((state & 0x3d) << 1);
        stateB = next % 128;
        int parity = next % 2;
        byte[] bytes = text.getBytes(Encodings.CHARSET);
        // Both updates read stateA, so only the second value, stateA + 81, survives in stateB;
        // stateA itself is never changed here and the bytes are always returned.
        int current = stateA;
        int common = current & 0x51;
        int diff = (current | 0x51) & ~common;
        int carry = common << 1;
        int after = (diff & carry) + (diff | carry);
        stateB = after % 128;
        int afterParity = after % 2;
        return bytes;
    }

    static byte[] utf8Protection(String text) {
        // Chains the counters: stateA gets stateB + 0x79, then stateB gets the new stateA + 0x13.
        // This variant returns the bytes on every path.
        int state = stateB;
        int common = state & 0x79;
        int next = common + (state ^ 0x79 | common);
        stateA = next % 128;
        int parity = next % 2;
        byte[] bytes = text.getBytes(Encodings.CHARSET);
        int current = stateA;
        int masked = current & 0x13;
        int merged = current ^ 0x13 | masked;
        int after = (masked ^ merged) + ((merged & masked) << 1);
        stateB = after % 128;
        int afterParity = after % 2;
        return bytes;
    }

    private static byte[] encodeEntry(com.welrorel.protection.model.access$000 entry) {
        // Writes stateA + 0x6f to stateB; doubled is 2 * (state | m) and negated is -(state ^ m),
        // so their sum is state + m.
        int state = stateA;
        int doubled = (state ^ 0x6f | state & 0x6f) << 1;
        int negated = -(~state & 0x6f | state & ~0x6f);
        int next = (doubled ^ negated) + ((negated & doubled) << 1);
        stateB = next % 128;
        int parity = next % 2;
        // Puts the entry's four fields into a String array, the last field as a decimal number,
        // and hands it to the library's Protection call with EntryFieldEncoder. It joins the
        // result with TextJoiner and converts it to bytes.
        byte[] bytes = ByteTools.toBytes(TextJoiner.join(com.welrorel.protection.functional.createDefaultErrorHandlerMap.Protection(EntryFieldEncoder.INSTANCE, new String[]{entry.BuildConfig, entry.protection, entry.ErrorHandler, Integer.toString(entry.Protection)})));
        // stateA has not changed since entry, so this sets stateB to the entry stateA + 0x7d and
        // returns the bytes when that sum is even.
        int current = stateA;
        int masked = current & 0x7d;
        int merged = current ^ 0x7d | masked;
        int after = (masked ^ merged) + ((merged & masked) << 1);
        stateB = after % 128;
        if ((after % 2 == 0 ? 0 : 1) == 0) {
            return bytes;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static byte[] utf8Remove(String text) {
        // stateA gets stateB + 15, then stateB gets that value + 0x43, since (c | m) & ~(c & m) is
        // c ^ m. The bytes are returned on every path.
        int state = stateB;
        int next = ((state | 0xf) << 1) - (~state & 0xf | state & ~0xf);
        stateA = next % 128;
        int parity = next % 2;
        byte[] bytes = text.getBytes(Encodings.CHARSET);
        int current = stateA;
        int common = current & 0x43;
        int after = ((current | 0x43) & ~common) + (common << 1);
        stateB = after % 128;
        int afterParity = after % 2;
        return bytes;
    }

    static byte[] utf8SetSubclass(String text) {
        // Writes stateA + 0x7b to stateB and returns the bytes when that sum is even.
        int state = stateA;
        int next = ((state | 0x7b) << 1) - (~state & 0x7b | state & ~0x7b);
        stateB = next % 128;
        if ((next % 2 != 0 ? 85 : 99) == 99) {
            return text.getBytes(Encodings.CHARSET);
        }
        text.getBytes(Encodings.CHARSET);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * ((sum | -1) << 1) - ~sum equals sum - 1, so stateA becomes stateB + 97.
     */
    @Override
    public final Object getToken(Object secret, Object key) {
        int state = stateB;
        int sum = (state ^ 0x62) + ((state & 0x62) << 1);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        stateA = next % 128;
        // marker is fixed before encodeParts runs, so the counter changes inside encodeParts
        // cannot alter it. From stateB 122 the sum is 219, odd, giving marker 93, and res is
        // returned.
        int marker = next % 2 == 0 ? 35 : 93;
        // Both arguments must be the two model types named in the casts; any other object throws
        // ClassCastException here.
        byte[] res = encodeParts((com.welrorel.protection.model.lambda$protection$1) secret, (com.welrorel.protection.model.lambda$createDefaultErrorHandlerMap$6) key);
        if (marker == 35) {
            try {
                int trap = 97 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return res;
    }

    private static byte[] encodeParts(com.welrorel.protection.model.lambda$protection$1 secret, com.welrorel.protection.model.lambda$createDefaultErrorHandlerMap$6 key) {
        int state = stateB;
        // (state ^ m) + 2 * (state & m) is state + m, so stateA becomes stateB + 19.
        int next = (state & ~0x13 | ~state & 0x13) + ((state & 0x13) << 1);
        stateA = next % 128;
        int parity = next % 2;
        com.welrorel.protection.model.blockingGetToken apiKey = key.ErrorHandler;
        com.welrorel.protection.model.ErrorHandler method = key.BuildConfig;
        String secretStr = secret.ErrorHandler;
        Charset charset = Encodings.CHARSET;
        // A null string in secret fails here with NullPointerException. The fresh array is later
        // rewritten in place by mixBytes.
        byte[] secretBytes = secretStr.getBytes(charset);
        // Must run before mixBytes: mixBytes changes secretBytes in place, so swapping the two
        // calls would compute the checksum from already mixed bytes. computeChecksum reads the
        // first byte, so an empty secret string throws ArrayIndexOutOfBoundsException.
        int checksum = computeChecksum(secretBytes, key.ErrorHandler, key.BuildConfig);
        // The slot order is the token layout. ByteTools.concat joins the slots from 0 to 15, so
        // moving or inserting a slot changes every token produced.
        byte[][] parts = new byte[16][];
        parts[0] = mixBytes(secretBytes, checksum);
        parts[1] = apiKey.blockingGetToken.getBytes(charset);
        parts[2] = ByteTools.toBytes(apiKey.addErrorHandler.Protection(TokenFieldEncoder.INSTANCE));
        com.welrorel.protection.functional.isSubclassErrorHandlingOn handled = method.handleToken.Protection(HandlerTokenEncoder.INSTANCE);
        byte[] empty = EMPTY_BYTES;
        // The slots filled through Protection(encoder).protection(empty) rely on the result being
        // a byte[]; the cast throws ClassCastException otherwise.
        parts[3] = (byte[]) handled.protection(empty);
        parts[4] = (byte[]) method.isSubclassErrorHandlingOn.Protection(SubclassFlagEncoder.INSTANCE)
                .protection(empty);
        parts[5] = apiKey.internalFailureToken.getBytes(charset);
        parts[6] = (byte[]) method.createDefaultErrorHandlerMap.Protection(HandlerMapEncoder.INSTANCE).protection(empty);
        parts[7] = (byte[]) apiKey.createDefaultErrorHandlerMap.Protection(TokenMapEncoder.INSTANCE)
                .protection(empty);
        parts[8] = ByteTools.toBytes(com.welrorel.protection.functional.createDefaultErrorHandlerMap.getToken(TokenValueEncoder.INSTANCE,
                apiKey.handleToken.values()));
        parts[9] = ByteTools.toBytes(TextJoiner.join(com.welrorel.protection.functional.createDefaultErrorHandlerMap.Protection(HandlerEntryEncoder.INSTANCE,
                method.lambda$createDefaultErrorHandlerMap$6)));
        parts[10] = (byte[]) method.removeErrorHandler.Protection(RemovalEncoder.INSTANCE).protection(empty);
        parts[11] = (byte[]) method.lambda$handleToken$5.Protection(HandlerTokenLambdaEncoder.INSTANCE).protection(empty);
        parts[12] = (byte[]) method.lambda$protection$0.Protection(ProtectionLambdaEncoder.INSTANCE).protection(empty);
        parts[13] = (byte[]) method.lambda$protection$3.Protection(ProtectionFlagEncoder.INSTANCE).protection(empty);
        parts[14] = (byte[]) method.lambda$protection$4.Protection(ProtectionStateEncoder.INSTANCE).protection(empty);
        // The last slot is the decimal or string form of the field, obtained from toString and
        // encoded with the same charset.
        parts[15] = method.lambda$protection$2.toString().getBytes(charset);
        byte[] result = ByteTools.concat(parts);
        int current = stateB;
        // (c & m) + (c | m) is c + m, so stateA ends as stateB + 117. stateB here is read after
        // the helper calls above, which may have moved it.
        int after = (current & 0x75) + (current | 0x75);
        stateA = after % 128;
        int afterParity = after % 2;
        return result;
    }

    private static byte[] encodeLong(Long number) {
        // Writes stateB + 0x5d to stateA and returns the decimal digits of number when that sum is
        // odd; a null number throws NullPointerException on unboxing.
        int state = stateB;
        int common = state & 0x5d;
        int merged = -(-(state ^ 0x5d | common));
        int next = (common ^ merged) + ((merged & common) << 1);
        stateA = next % 128;
        if ((next % 2 == 0 ? 35 : 44) == 44) {
            return Long.toString(number.longValue()).getBytes(Encodings.CHARSET);
        }
        Long.toString(number.longValue()).getBytes(Encodings.CHARSET);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static byte[] encodeInteger(Integer number) {
        int state = stateB;
        int common = state & 0x51;
        // ~-(-(X)) is -X - 1, so next is common + X, that is stateB + 0x51. The odd case, marker
        // 7, returns the digits and sets stateB to stateA + 0x4f.
        int next = common - ~-(-(state ^ 0x51 | common)) - 1;
        stateA = next % 128;
        int marker = next % 2 == 0 ? 14 : 7;
        String numStr = Integer.toString(number.intValue());
        if (marker == 7) {
            byte[] bytes = numStr.getBytes(Encodings.CHARSET);
            int current = stateA;
            int either = current | 0x4f;
            int doubled = either << 1;
            int negated = -(~(current & 0x4f) & either);
            int after = (doubled ^ negated) + ((negated & doubled) << 1);
            stateB = after % 128;
            int parity = after % 2;
            return bytes;
        }
        numStr.getBytes(Encodings.CHARSET);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static Integer signedValue(int sign, int value, com.welrorel.protection.model.isSubclassErrorHandlingOn options) {
        // Only the branch where stateB + 99 is odd computes a result; that sum is stored in
        // stateA.
        int next = stateB + 99;
        stateA = next % 128;
        if ((next % 2 == 0 ? 72 : 61) == 61) {
            // The options fields are cast to Boolean, so a non-Boolean value throws
            // ClassCastException.
            int disabled = ((Boolean) options.BuildConfig).booleanValue() ? 0 : 1;
            int factor = -1;
            if (disabled != 1) {
                int current = stateB;
                int diff = current & ~0x3f | ~current & 0x3f;
                int carry = (current & 0x3f) << 1;
                int after = ((diff | carry) << 1) - (carry ^ diff);
                stateA = after % 128;
                // With options.BuildConfig true, factor becomes 1 when stateB + 63 is odd and 0
                // when it is even; with it false, factor keeps -1.
                factor = (after % 2 == 0 ? 71 : 74) != 74 ? 0 : 1;
            } else {
                // stateA + 124 then minus one, so stateB gets stateA + 123.
                int sum = stateA + 125 - 1;
                int after = ((sum | 0xffffffff) << 1) - ~sum;
                stateB = after % 128;
                int parity = after % 2;
            }
            // When options.ErrorHandler is false, sign is replaced by value; when true, the
            // caller's sign is kept.
            if ((((Boolean) options.ErrorHandler).booleanValue() ? 1 : 0) != 1) {
                int current = stateB;
                int diff = current ^ 0x33;
                int carry = -(-((current & 0x33) << 1));
                int after = ((diff | carry) << 1) - (carry ^ diff);
                stateA = after % 128;
                int parity = after % 2;
                sign = value;
            } else {
                int current = stateB;
                int common = current & 0x65;
                int after = ((current ^ 0x65 | common) << 1) - ((current | 0x65) & ~common);
                stateA = after % 128;
                if ((after % 2 == 0 ? 1 : 0) == 1) {
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            // Example: BuildConfig false and ErrorHandler false with value 5 give factor -1 and
            // sign 5, so the result is -5.
            Integer res = factor * sign;
            // stateB becomes stateA + 71, and res is returned when that sum is even.
            int tail = stateA + 73 - 1 - 1;
            stateB = tail % 128;
            if ((tail % 2 != 0 ? 76 : 52) != 76) {
                return res;
            }
            try {
                int trap = 88 / 0;
                return res;
            } catch (Throwable e) {
                throw e;
            }
        }
        ((Boolean) options.BuildConfig).booleanValue();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Adds each byte plus the seed into the following positions, dividing it by four per step.
    private static byte[] mixBytes(byte[] data, int seed) {
        // Writes stateA + 9 to stateB; common ^ either plus twice their overlap adds (s & 9) and
        // (s | 9).
        int state = stateA;
        int common = state & 9;
        int either = -(-(state | 9));
        int next = (common ^ either) + ((either & common) << 1);
        stateB = next % 128;
        int parity = next % 2;
        int index = 0;
        // Walks every position in order; an empty array skips the loop and is returned unchanged.
        // The same array object is returned, not a copy.
        while ((index < data.length ? 56 : 80) != 80) {
            int current = stateB;
            int step = current + 56 - 1;
            stateA = step % 128;
            int stepParity = step % 2;
            // Reads the byte as unsigned, 0 to 255, and sees values already changed by earlier
            // steps.
            int currentByte = data[index] & 0xff;
            int mask = -(-seed);
            int diff = ~mask & currentByte | ~currentByte & mask;
            int carry = (currentByte & mask) << 1;
            // mixed is currentByte + seed as an int, so a large seed can wrap around; a negative
            // mixed also shrinks to zero, since Java division truncates toward zero.
            int mixed = (diff ^ carry) + ((carry & diff) << 1);
            int shared = current & 0x4b;
            int doubled = (current ^ 0x4b | shared) << 1;
            int negated = -((current | 0x4b) & ~shared);
            int after = (doubled & negated) + (negated | doubled);
            stateA = after % 128;
            int afterParity = after % 2;
            int counter = 1;
            // Example with seed 5 and a byte of 10: mixed is 15. 15 is added at index + 1, then 3
            // at index + 2, and the loop stops because 3 / 4 is 0.
            while ((mixed != 0 ? 36 : 56) != 56) {
                int inner = stateB;
                int innerSum = (inner ^ 8) + ((inner & 8) << 1);
                int innerNext = (innerSum & ~0) + (innerSum | 0xffffffff);
                stateA = innerNext % 128;
                int innerParity = innerNext % 2;
                int delta = -(-counter);
                int overlap = index & delta;
                int spread = (delta | index) & ~overlap;
                int shift = overlap << 1;
                // idx is index + counter modulo the length, so targets wrap to the front. In a
                // one-byte array every addition lands on that same byte.
                int idx = ((spread ^ shift) + ((spread & shift) << 1)) % data.length;
                byte original = data[idx];
                byte addend = (byte) mixed;
                int xor = original ^ addend;
                // (o | a) * 2 - (o ^ a) equals o + a, and the byte cast keeps only the low eight
                // bits, so the addition wraps modulo 256.
                data[idx] = (byte) (((original & addend | xor) << 1) - xor);
                mixed /= 4;
                int counterSum = (counter ^ 0x5d) + ((counter & 0x5d) << 1);
                // 0xffffffa4 is -92 as an int and counterSum is counter + 93, so counter grows by
                // exactly 1 per step.
                counter = ((counterSum | 0xffffffa4) << 1) - (counterSum ^ 0xffffffa4);
                int innerDoubled = (inner ^ 0x5d | inner & 0x5d) << 1;
                int innerNegated = -(~inner & 0x5d | inner & ~0x5d);
                int innerAfter = ((innerDoubled | innerNegated) << 1) - (innerNegated ^ innerDoubled);
                stateA = innerAfter % 128;
                int innerAfterParity = innerAfter % 2;
            }
            int low = index & 0x6f;
            int merged = -(-(index ^ 0x6f | low));
            int sum = (low ^ merged) + ((merged & low) << 1);
            // sum is index + 111. The right-hand side is 2 * (sum & ~m) - (sum ^ m) - 1, which is
            // sum - 109 - 1, so index advances by exactly 1.
            index = ((~0x6d & sum) << 1) + (sum & 0x6d | ~sum & ~0x6d);
            int loopState = stateA;
            int loopDiff = loopState & ~0x69 | ~loopState & 0x69;
            int loopCarry = (loopState & 0x69) << 1;
            int loopAfter = (loopDiff & loopCarry) + (loopCarry | loopDiff);
            stateB = loopAfter % 128;
            int loopParity = loopAfter % 2;
        }
        int end = stateB;
        int endDiff = end & ~0x33 | ~end & 0x33;
        int endCarry = -(-((end & 0x33) << 1));
        int endAfter = ((endDiff | endCarry) << 1) - (endCarry ^ endDiff);
        stateA = endAfter % 128;
        int endParity = endAfter % 2;
        return data;
    }

    private static byte[] encodeLongValue(Long value) {
        // stateA gets stateB + 89, but the second update below writes stateA again, as stateB +
        // 41, so only that value survives. The digits are returned on every path.
        int state = stateB;
        int common = state & 0x59;
        int next = common + (state ^ 0x59 | common);
        stateA = next % 128;
        int parity = next % 2;
        byte[] result = Long.toString(value.longValue()).getBytes(Encodings.CHARSET);
        int current = stateB;
        int after = (current & 0x29) + (current | 0x29);
        stateA = after % 128;
        int afterParity = after % 2;
        return result;
    }

    // Folds the data's bits together with the key and option values into one checksum.
    private static int computeChecksum(byte[] data, com.welrorel.protection.model.blockingGetToken key, com.welrorel.protection.model.ErrorHandler options) {
        // index stays 0 and is reused as the even-parity value in the final return check.
        int index = 0;
        // An empty array throws ArrayIndexOutOfBoundsException here. firstByte is sign-extended,
        // so >>> 4 gives 0 to 7 only for bytes 0 to 127: 0x5A gives 5 and 10, while -1 gives
        // 268435455 and 15.
        int firstByte = data[index];
        java.util.Iterator bitsIter = com.welrorel.protection.functional.getToken.Protection(ByteTools.asList(data));
        // The first element this iterator yields is consumed and dropped before the rest is
        // mapped.
        bitsIter.next();
        // Chains library calls over the remaining elements with ByteBitsMapper and a NibbleRange
        // built from firstByte's upper and lower bits.
        java.util.Iterator valuesIter = com.welrorel.protection.functional.handleToken.getToken(com.welrorel.protection.functional.removeErrorHandler.Protection(com.welrorel.protection.functional.blockingGetToken.BuildConfig(com.welrorel.protection.functional.handleToken.getToken(bitsIter,
                ByteBitsMapper.INSTANCE))), new NibbleRange((firstByte >>> 4), firstByte & 15));

        // Slots 0, 1 and 13 take numbers straight from key and options. Every other slot holds 1
        // for a true flag and -1 for a false one, except slots 4, 9 and 12, which are -1 when
        // false and 0 or 1, set by counter parity, when true. The branches also move the counters,
        // so the counters after this method depend on which flags are set.
        Integer[] values = new Integer[14];
        values[0] = key.ErrorHandler;
        values[1] = key.BuildConfig;
        boolean protectionFlag = key.protection;
        int skipMarker = 56;
        int failureSign = -1;
        int val;
        // A true key.protection yields 56, fails the test and takes the else branch, giving 1.
        if ((protectionFlag ? 56 : 60) != 56) {
            int current = stateB;
            int after = ((current | 0x68) << 1) - (current ^ 0x68) - 1;
            stateA = after % 128;
            int parity = after % 2;
            val = -1;
        } else {
            int current = stateB;
            int after = ((current | 0x15) << 1) - (current ^ 0x15);
            stateA = after % 128;
            int parity = after % 2;
            val = 1;
        }
        values[2] = val;
        if ((options.getToken ? 0 : 1) != 0) {
            val = -1;
        } else {
            int current = stateA;
            int sum = ((current | 0x1e) << 1) - (current ^ 0x1e);
            int next = ~sum + ((sum & ~0) << 1);
            int reduced = next % 128;
            stateB = reduced;
            int parity = next % 2;
            int doubled = (reduced ^ 0x1b | reduced & 0x1b) << 1;
            int negated = -(~reduced & 0x1b | reduced & ~0x1b);
            int after = (doubled & negated) + (doubled | negated);
            stateA = after % 128;
            int afterParity = after % 2;
            val = 1;
        }
        values[3] = val;
        if ((options.Protection ? 1 : 0) != 1) {
            int current = stateB;
            int diff = current ^ 0x39;
            int carry = (current & 0x39) << 1;
            int after = ((diff | carry) << 1) - (carry ^ diff);
            stateA = after % 128;
            int parity = after % 2;
            val = -1;
        } else {
            int current = stateB;
            int after = ((current ^ 0x75 | current & 0x75) << 1) - (~current & 0x75 | current & ~0x75);
            stateA = after % 128;
            // For a true options.Protection the slot is the parity of stateB + 0x75: 1 if odd, 0
            // if even.
            val = after % 2 == 0 ? 0 : 1;
        }
        values[4] = val;
        if ((options.blockingGetToken ? 0 : 1) != 1) {
            int sum = stateB + 94 - 0 - 1;
            int reduced = stateA = sum % 128;
            int parity = sum % 2;
            int after = reduced + 37;
            stateB = after % 128;
            int afterParity = after % 2;
            val = 1;
        } else {
            val = -1;
        }
        values[5] = val;
        if ((key.getToken ? 0 : 1) != 1) {
            int current = stateA;
            int masked = current & 0x1f;
            int sum = masked - ~-(-(current ^ 0x1f | masked)) - 1;
            stateB = sum % 128;
            int parity = sum % 2;
            int after = (current & ~0x43 | ~current & 0x43) + ((current & 0x43) << 1);
            stateB = after % 128;
            int afterParity = after % 2;
            val = 1;
        } else {
            int current = stateA;
            int diff = current ^ 0x63;
            int carry = (current & 0x63) << 1;
            int after = (diff ^ carry) + ((carry & diff) << 1);
            stateB = after % 128;
            int parity = after % 2;
            val = -1;
        }
        values[6] = val;
        if ((key.Protection ? 0 : 14) != 14) {
            int current = stateB;
            int diff = current & ~0x77 | ~current & 0x77;
            int carry = (current & 0x77) << 1;
            int after = ((diff | carry) << 1) - (carry ^ diff);
            stateA = after % 128;
            int parity = after % 2;
            val = 1;
        } else {
            int current = stateB;
            int sum = (current & 0x1a) + (current | 0x1a);
            int after = ~sum + ((sum & ~0) << 1);
            stateA = after % 128;
            int parity = after % 2;
            val = -1;
        }
        values[7] = val;
        if ((options.addErrorHandler ? 7 : skipMarker) != 7) {
            int after = stateA + 101;
            stateB = after % 128;
            int parity = after % 2;
            val = -1;
        } else {
            int sum = stateB + 82;
            int after = ((sum | 0xffffffff) << 1) - ~sum;
            stateA = after % 128;
            int parity = after % 2;
            val = 1;
        }
        values[8] = val;
        if ((options.protection ? 1 : 0) != 0) {
            int sum = stateB + 26 - 1;
            int reduced = sum % 128;
            stateA = reduced;
            // For a true options.protection, with sum stateB + 25, the slot is 1 when sum is odd
            // and 0 when it is even.
            val = (sum % 2 == 0 ? 1 : 0) ^ 1;
            int diff = reduced ^ 0x67;
            int doubled = (reduced & 0x67 | diff) << 1;
            int negated = -diff;
            int after = (doubled & negated) + (doubled | negated);
            stateB = after % 128;
            int parity = after % 2;
        } else {
            int current = stateB;
            int doubled = (current | 0x45) << 1;
            int negated = -(~current & 0x45 | current & ~0x45);
            int after = ((doubled | negated) << 1) - (negated ^ doubled);
            stateA = after % 128;
            int parity = after % 2;
            val = -1;
        }
        values[9] = val;
        if ((options.ErrorHandler ? 1 : 0) != 0) {
            int current = stateB;
            int sum = (current & 0x26) + (current | 0x26);
            int next = (sum & ~0) + (sum | 0xffffffff);
            stateA = next % 128;
            int parity = next % 2;
            int after = (current & ~0x4b | ~current & 0x4b) + ((current & 0x4b) << 1);
            stateA = after % 128;
            int afterParity = after % 2;
            val = 1;
        } else {
            int sum = stateB + 83 - 1;
            int after = ((sum | 0xffffffff) << 1) - ~sum;
            stateA = after % 128;
            int parity = after % 2;
            val = -1;
        }
        values[10] = val;
        if ((options.BuildConfig ? 84 : 25) != 84) {
            int current = stateA;
            int masked = current & 0x5d;
            int merged = -(-(current ^ 0x5d | masked));
            int after = (masked & merged) + (merged | masked);
            stateB = after % 128;
            int parity = after % 2;
            val = -1;
        } else {
            int sum = stateA + 89;
            int reduced = sum % 128;
            stateB = reduced;
            int parity = sum % 2;
            int doubled = ((reduced | 0x58) << 1) - (reduced ^ 0x58);
            int after = ~doubled + ((doubled & ~0) << 1);
            stateA = after % 128;
            int afterParity = after % 2;
            val = 1;
        }
        values[11] = val;
        if ((options.internalFailureToken ? 90 : 2) != 2) {
            int current = stateA;
            int after = (current & 0x77) - ~-(-(current | 0x77)) - 1;
            stateB = after % 128;
            // after is stateA + 0x77. For a true options.internalFailureToken the slot is 1 when
            // after is even and 0 when odd; a false flag leaves failureSign at -1.
            failureSign = (after % 2 != 0 ? 1 : 0) != 1 ? 1 : 0;
        } else {
            int current = stateA;
            int diff = current ^ 0x41;
            int carry = (current & 0x41) << 1;
            int after = ((diff | carry) << 1) - (carry ^ diff);
            stateB = after % 128;
            int parity = after % 2;
        }
        values[12] = failureSign;
        // The slot array is boxed, so this field and the two from key must be Integer-compatible.
        values[13] = options.setSubclassErrorHandlingOn;
        java.util.Iterator initIter = com.welrorel.protection.functional.valueOf.ErrorHandler(valuesIter, java.util.Arrays.asList(values).iterator());
        // The library call takes the combined iterator, the constant shown and ChecksumReducer;
        // its result is cast to Integer and unboxed, so a null result throws NullPointerException.
        int result = ((Integer) com.welrorel.protection.functional.BuildConfig.Protection(initIter, 2015653483, ChecksumReducer.INSTANCE)).intValue();
        int current = stateB;
        int masked = current & 0x27;
        int after = masked - ~-(-(current ^ 0x27 | masked)) - 1;
        stateA = after % 128;
        // stateA becomes stateB + 39, and the checksum is returned when that sum is odd.
        if ((after % 2 != 0 ? 1 : index) != 0) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static java.util.Iterator bitsIterator(Byte value) {
        // Writes stateA + 0x6d to stateB and returns an iterator over ByteTools.toBits of the byte
        // when that sum is even; a null Byte throws on unboxing.
        int state = stateA;
        int next = (state ^ 0x6d) + ((state & 0x6d) << 1);
        stateB = next % 128;
        int marker = next % 2 != 0 ? 0 : 1;
        java.util.List<Boolean> bits = ByteTools.toBits(value.byteValue());
        if (marker == 1) {
            return bits.iterator();
        }
        bits.iterator();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static byte[] encodeReceiver(com.welrorel.protection.model.Receiver receiver) {
        // Writes stateB + 1 to stateA and returns the receiver's ErrorHandler string as bytes when
        // the sum is odd.
        int next = stateB + 2 - 1;
        stateA = next % 128;
        int marker = next % 2 == 0 ? 44 : 78;
        String className = receiver.ErrorHandler;
        if (marker == 78) {
            return className.getBytes(Encodings.CHARSET);
        }
        className.getBytes(Encodings.CHARSET);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static byte[] encodeCollection(Collection array) {
        // (s & m) + (s | m) gives stateB + 18, and the next step takes one off, so stateA gets
        // stateB + 17. The joined bytes are returned when that is odd.
        int state = stateB;
        int sum = (state & 0x12) + (state | 0x12);
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        stateA = next % 128;
        if ((next % 2 == 0 ? 78 : 38) == 38) {
            return ByteTools.toBytes(TextJoiner.join(com.welrorel.protection.functional.createDefaultErrorHandlerMap.getToken(CollectionItemEncoder.INSTANCE,
                    array)));
        }
        ByteTools.toBytes(TextJoiner.join(com.welrorel.protection.functional.createDefaultErrorHandlerMap.getToken(CollectionItemEncoder.INSTANCE,
                array)));
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private static byte[] encodeOn(com.welrorel.protection.model.setSubclassErrorHandlingOn item) {
        // (masked | merged) is state | m and (merged ^ masked) is state ^ m, so stateB gets stateA
        // + 0x47. The library pairs item.getToken with item.protection before PairEncoder encodes
        // them.
        int state = stateA;
        int masked = state & 0x47;
        int merged = state ^ 0x47 | masked;
        int next = ((masked | merged) << 1) - (merged ^ masked);
        stateB = next % 128;
        int parity = next % 2;
        byte[] bytes = ByteTools.toBytes(com.welrorel.protection.functional.createDefaultErrorHandlerMap.getToken(PairEncoder.INSTANCE, com.welrorel.protection.functional.addErrorHandler.Protection(item.getToken, item.protection)));
        int current = stateA;
        int after = (current ^ 0x7b) + ((current & 0x7b) << 1);
        stateB = after % 128;
        if ((after % 2 != 0 ? 67 : 98) == 98) {
            return bytes;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static Integer adjustInteger(Integer value, com.welrorel.protection.model.isSubclassErrorHandlingOn config) {
        int state = stateA;
        int masked = state & 0xd;
        // masked - ~(x) - 1 equals masked + x, so stateB gets stateA + 13.
        int next = masked - ~(state ^ 0xd | masked) - 1;
        stateB = next % 128;
        int parity = next % 2;
        // The chain ~-~-(-(P)) equals -P - 2, so adjusted is value + BuildConfig * ErrorHandler in
        // int arithmetic, which wraps on overflow. Example: value 10 with 3 and 4 gives 22. The
        // result is returned when stateA + 111 is even.
        Integer adjusted = value.intValue()
                - ~-~-(-(((Integer) config.BuildConfig).intValue() * ((Integer) config.ErrorHandler).intValue())) - 1 - 1;
        int current = stateA;
        int shared = current & 0x6f;
        int merged = -(-(current ^ 0x6f | shared));
        int after = (shared & merged) + (merged | shared);
        stateB = after % 128;
        if ((after % 2 == 0 ? 0 : 1) == 0) {
            return adjusted;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
