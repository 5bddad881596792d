/*
 * Immutable value holding a response's integer code, boolean flag, header map, payload wrapper and
 * text, built only through create. equals checks identity, null and exact class, then compares the
 * five fields in declaration order. hashCode's bit arithmetic reduces to the usual 31-multiplier
 * chain over those fields. create, equals and hashCode also advance the static
 * flowCounter/flowCounterNext pair, kept below 128, and several exits depend on the parity of
 * values derived from it.
 */
package app.tango.internal;

import java.util.List;
import java.util.Map;

public final class ResponseData {
    /**
     * Static and shared by every instance; create, equals and hashCode each overwrite one or both
     * with (other + constant) % 128.
     */
    private static int flowCounter = 0;
    private static int flowCounterNext = 1;
    public final int code;
    public final boolean flag;
    /**
     * No null check is made here, yet equals and hashCode call methods on headers, payload and
     * text, so a null field makes them throw NullPointerException.
     */
    public final Map<String, List<String>> headers;
    public final com.welrorel.protection.functional.isSubclassErrorHandlingOn<Payload> payload;
    public final String text;

    /**
     * Private, so create is the only way to build an instance outside this class.
     */
    private ResponseData(int code, boolean flag, Map<String, List<String>> headers,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn<Payload> payload, String text) {
        this.code = code;
        this.flag = flag;
        this.headers = headers;
        this.payload = payload;
        this.text = text;
    }

    public static ResponseData create(int code, boolean flag, Map<String, List<String>> headers,
            com.welrorel.protection.functional.isSubclassErrorHandlingOn<Payload> payload, String text) {
        ResponseData data = new ResponseData(code, flag, headers, payload, text);
        int counter = ResponseData.flowCounterNext;
        // (x ^ 7) + ((x & 7) << 1) equals x + 7; with flowCounterNext 1 the step is 8 and
        // flowCounter becomes 8.
        int step = (counter ^ 7) + ((counter & 7) << 1);
        flowCounter = step % 128;
        int parity = step % 2;
        return data;
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        int counter = ResponseData.flowCounter;
        // step is counter + 43; with flowCounter 0 it is 43, odd, so the comparisons run.
        int step = counter + 45 - 1 - 1;
        int stepMod = step % 128;
        ResponseData.flowCounterNext = stepMod;
        int parity = step % 2;
        boolean result = false;
        if ((parity == 0 ? 1 : 0) != 1) {
            // The identity check comes first, before any field is touched.
            if ((this == o ? 47 : 68) != 68) {
                int masked = stepMod & 0xb;
                int mixed = masked - ~-(-(stepMod ^ 0xb | masked)) - 1;
                int mixedMod = ResponseData.flowCounter = mixed % 128;
                int mixedParity = mixed % 2;
                int check = mixedMod + 35;
                ResponseData.flowCounterNext = check % 128;
                if (check % 2 != 0 ? true : result) {
                    return true;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            // A null argument skips every comparison and falls to the false exit at the end.
            if ((o != null ? 0 : 1) == 0) {
                // (x ^ 0x6f) + ((x & 0x6f) << 1) is x + 111.
                int mixed = (counter ^ 0x6f) + ((counter & 0x6f) << 1);
                ResponseData.flowCounterNext = mixed % 128;
                int mixedParity = mixed % 2;
                Class c = o.getClass();
                int marker = 62;
                // The classes must be exactly equal per getClass.
                if ((ResponseData.class != c ? 33 : 62) != 33) {
                    ResponseData other = (ResponseData) o;
                    // Fields are compared in declaration order: code, flag, headers, payload,
                    // text; the first difference leaves through that field's branch.
                    if ((this.code != other.code ? 1 : 0) != 1) {
                        if ((this.flag != other.flag ? 1 : 0) != 1) {
                            if ((!this.headers.equals(other.headers) ? 1 : 0) != 0) {
                                int current = ResponseData.flowCounter;
                                int xored = current ^ 0x5f;
                                int check = ((current & 0x5f | xored) << 1) - ~-xored - 1;
                                ResponseData.flowCounterNext = check % 128;
                                if ((check % 2 == 0 ? 44 : 80) != 80) {
                                    result = true;
                                }
                                int nextCheck = (current ^ 0x7d) + ((current & 0x7d) << 1);
                                ResponseData.flowCounterNext = nextCheck % 128;
                                if ((nextCheck % 2 == 0 ? 63 : 37) == 37) {
                                    return result;
                                }
                                try {
                                    throw null;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                            if ((!this.payload.equals(other.payload) ? 30 : 11) != 11) {
                                int current = ResponseData.flowCounterNext;
                                int check = (current ^ 0x29) + ((current & 0x29) << 1);
                                int checkMod = ResponseData.flowCounter = check % 128;
                                boolean matches = (check % 2 != 0 ? 50 : marker) == 50;
                                int nextCheck = checkMod + 37;
                                ResponseData.flowCounterNext = nextCheck % 128;
                                if (nextCheck % 2 != 0 ? true : result) {
                                    return matches;
                                }
                                try {
                                    throw null;
                                } catch (Throwable e) {
                                    throw e;
                                }
                            }
                            // When code, flag, headers and payload all match, equality of text
                            // decides the result.
                            boolean equals = this.text.equals(other.text);
                            int current = ResponseData.flowCounterNext;
                            int masked = current & 0x51;
                            int combined = current ^ 0x51 | masked;
                            // This expression reduces to current + 81 and only updates
                            // flowCounter.
                            int check = ((masked | combined) << 1) - (combined ^ masked);
                            ResponseData.flowCounter = check % 128;
                            int checkParity = check % 2;
                            return equals;
                        }
                        int current = ResponseData.flowCounterNext;
                        // Equal to current + 23; a code mismatch reaches here, with flag-mismatch
                        // handling below.
                        int check = ((current | 0x17) << 1) - (current ^ 0x17);
                        ResponseData.flowCounter = check % 128;
                        boolean matches = (check % 2 != 0 ? 0 : 1) != 1;
                        int nextCheck = (current ^ 0x18) + ((current & 0x18) << 1) - 0 - 1;
                        ResponseData.flowCounter = nextCheck % 128;
                        int nextParity = nextCheck % 2;
                        return matches;
                    }
                    int current = ResponseData.flowCounterNext;
                    int masked = current & 0x15;
                    int combined = -(-(current ^ 0x15 | masked));
                    int check = (masked ^ combined) + ((combined & masked) << 1);
                    int checkMod = check % 128;
                    ResponseData.flowCounter = checkMod;
                    if ((check % 2 != 0 ? 0 : 1) != 1) {
                        result = true;
                    }
                    int nextCheck = ((checkMod | 0x79) << 1) - (checkMod ^ 0x79);
                    ResponseData.flowCounterNext = nextCheck % 128;
                    if ((nextCheck % 2 == 0 ? 31 : 38) == 38) {
                        return result;
                    }
                    try {
                        throw null;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
            }
            // Reached for a null argument or a different class; the result is false.
            int current = ResponseData.flowCounterNext;
            int check = ((current | 0x3d) << 1) - (current ^ 0x3d);
            ResponseData.flowCounter = check % 128;
            if ((check % 2 != 0 ? 7 : 2) != 2) {
                try {
                    int zero = 80 / 0;
                    return false;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return false;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int counter = ResponseData.flowCounterNext;
        int one = 1;
        // step is counter + 86 and stepNext, ~step + 2*step, is step - 1, so counter + 85 overall;
        // with counter 1 that is 86.
        int step = (counter ^ 0x56) + ((counter & 0x56) << 1);
        int stepNext = ~step + ((step & ~0) << 1);
        int stepMod = stepNext % 128;
        flowCounter = stepMod;
        int stepParity = stepNext % 2;
        int codeHash = this.code * 31;
        int flagHash;
        // A false flag contributes 0. For a true flag, mixed is stepMod + 67, and an odd mixed
        // gives 1 while an even one gives 0. With stepMod 86, mixed is 153, so the term is 1.
        if ((this.flag ? 54 : 39) != 39) {
            int masked = stepMod & 0x43;
            int mixed = ((stepMod | 0x43) & ~masked) + (masked << 1);
            int mixedMod = mixed % 128;
            ResponseData.flowCounterNext = mixedMod;
            flagHash = (mixed % 2 == 0 ? 28 : 24) != 28 ? 1 : 0;
            int check = ((mixedMod | 0x21) << 1) - (mixedMod ^ 0x21);
            flowCounter = check % 128;
            int checkParity = check % 2;
        } else {
            stepMod += 63;
            ResponseData.flowCounterNext = stepMod % 128;
            int checkParity = stepMod % 2;
            flagHash = 0;
        }
        // 2(a|b) - (a^b) equals a + b, so afterFlag is (code*31 + flagHash) * 31.
        int flagTerm = -(-flagHash);
        int orBits = codeHash | flagTerm;
        int doubledOr = orBits << 1;
        int negatedXor = -(~(codeHash & flagTerm) & orBits);
        int afterFlag = ((doubledOr & negatedXor) + (negatedXor | doubledOr)) * 31;
        int headersHash = this.headers.hashCode();
        // The same add-by-bits pattern gives afterHeaders = (afterFlag + headersHash) * 31.
        int headersAnd = afterFlag & headersHash;
        int headersOr = -(-(headersHash ^ afterFlag | headersAnd));
        int afterHeaders = (((headersAnd | headersOr) << 1) - (headersOr ^ headersAnd)) * 31;
        int payloadHash = this.payload.hashCode();
        // payloadOr plus payloadXor equals afterHeaders + payloadHash; the subtracted term is
        // ~textHash, so beforeTotal is that sum times 31 plus textHash plus 1.
        int payloadOr = (afterHeaders | payloadHash) << 1;
        int payloadXor = -(payloadHash & ~afterHeaders | ~payloadHash & afterHeaders);
        int textHash = this.text.hashCode();
        int beforeTotal = ((payloadOr ^ payloadXor) + ((payloadXor & payloadOr) << 1)) * 31
                - ((textHash | 0xffffffff) & ~(textHash & ~0));
        // ~b + 2b is b - 1, removing the extra 1. Example: code 1, flag term 0 and zero hashes
        // give 31^4 = 923521.
        int total = ~beforeTotal + ((beforeTotal & ~0) << 1);
        int current = ResponseData.flowCounterNext;
        int masked = current & 0xb;
        int cleared = (current | 0xb) & ~masked;
        int doubled = -(-(masked << 1));
        // Reduces to current + 11; the computed total is returned when this is odd.
        int check = ((cleared | doubled) << 1) - (cleared ^ doubled);
        flowCounter = check % 128;
        if ((check % 2 != 0 ? 0 : one) != 0) {
            return total;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
