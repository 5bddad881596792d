/*
 * Builds an accept model from a DataRecord. parseAccept gets its field names from decodeChars at
 * run time, reads a string, an int and an optional token string from the record, and passes them
 * to the accept constructor. If the token key is present, its value is wrapped in a handleToken
 * and passed through isSubclassErrorHandlingOn.Protection. Otherwise
 * isSubclassErrorHandlingOn.getToken supplies the holder. decodeChars runs a sixteen-round pair
 * cipher whose round function is resolved by reflection and cached in ReflectionCache.methods
 * under integer keys. The static counters are updated modulo 128 without synchronization, so
 * concurrent callers race on them.
 */
package app.tango.internal;

import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;

import com.welrorel.protection.model.accept;
import com.welrorel.protection.model.handleToken;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Holds only static state and static methods, so every caller shares the same counters and key
 * characters.
 */
public final class AcceptReader {
    /**
     * rotationIndexA is written by decodeChars and never read back in this class.
     */
    private static int rotationIndexA = 0;
    /**
     * rotationIndexB is only read in this class, so decodeChars always computes the same counter
     * from it.
     */
    private static int rotationIndexB = 1;
    private static int protectionIndex = 0;
    /**
     * The key characters feed the round function: charKeyB and charKeyD are passed directly, while
     * charKeyC and charKeyE are XORed with a long constant and cast to char, keeping only the low
     * 16 bits.
     */
    private static char charKeyB = (char) 26135;
    private static char charKeyC = (char) 49470;
    private static char charKeyD = (char) 36689;
    private static char charKeyE = (char) 1712;
    private static int tokenIndex = 1;

    public static accept parseAccept(DataRecord addStates) {
        // The pid shifted right by 22 is 0 for any pid below 4194304, so the key length is 17 for
        // such processes.
        int tokenKeyLength = 17 + (Process.myPid() >> 22);
        Object[] tokenKeyOut = new Object[1];
        decodeChars("", tokenKeyLength, tokenKeyOut);
        com.welrorel.protection.functional.isSubclassErrorHandlingOn tokenHolder;
        // The decoded name is interned, so record lookups compare against one shared instance per
        // name.
        String tokenKey = ((String) tokenKeyOut[0]).intern();
        // A missing token key is not an error: the else branch supplies a default holder instead.
        if (addStates.has(tokenKey)) {
            // The length is 17 minus the scroll delay shifted right by 16 bits, which is 17 for
            // any delay below 65536.
            int valueKeyLength = 17 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            Object[] valueKeyOut = new Object[1];
            decodeChars("", valueKeyLength, valueKeyOut);
            String valueKey = ((String) valueKeyOut[0]).intern();
            String value = addStates.getString(valueKey);
            handleToken handletoken = new handleToken(value);
            tokenHolder = com.welrorel.protection.functional.isSubclassErrorHandlingOn.Protection(handletoken);
            // tokenIndex becomes (protectionIndex + 99) mod 128; with protectionIndex 0 that is
            // 99.
            int next = protectionIndex + 99;
            tokenIndex = next % 128;
            int parity = next % 2;
        } else {
            tokenHolder = com.welrorel.protection.functional.isSubclassErrorHandlingOn.getToken();
        }
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // This subtracts the sign of the timeout: a positive timeout gives length 5, zero gives 6,
        // and a negative value gives 7.
        int stringKeyLength = 6 - (globalActionKeyTimeout < 0L ? -1 : (globalActionKeyTimeout == 0L ? 0 : 1));
        Object[] stringKeyOut = new Object[1];
        decodeChars("", stringKeyLength, stringKeyOut);
        String stringKey = ((String) stringKeyOut[0]).intern();
        String stringValue = addStates.getString(stringKey);
        // TextUtils.indexOf finds no '0' in an empty string and returns -1, so the length is 10.
        int numberKeyLength = 9 - TextUtils.indexOf("", '0', 0);
        Object[] numberKeyOut = new Object[1];
        decodeChars("", numberKeyLength, numberKeyOut);
        String numberKey = ((String) numberKeyOut[0]).intern();
        int numberValue = addStates.getInt(numberKey);
        // The argument order must match the accept constructor: decoded string, decoded int, then
        // the token holder chosen above.
        accept accept1 = new accept(stringValue, numberValue, tokenHolder);
        // tokenIndex becomes (protectionIndex + 97) mod 128; for example, 0 gives 97.
        int after = protectionIndex + 97;
        tokenIndex = after % 128;
        int afterParity = after % 2;
        return accept1;
    }


    // Decodes the string two characters at a time in sixteen rounds each and keeps the first length characters.
    private static void decodeChars(String str, int length, Object[] out) {
        try {
            // With rotationIndexB fixed at 1, the counter is always 24, which is even, so the
            // decoding branch is the one taken.
            int counter = rotationIndexB + 23;
            rotationIndexA = counter % 128;
            if (counter % 2 == 0) {
                // The pair loop below reads index and index + 1, so the source must have an even
                // length.
                char[] source = str != null ? str.toCharArray() : null;
                // The reflective advance helper moves state.index forward, and the while loop ends
                // only through that change.
                BlockDecodeState state = new BlockDecodeState();
                char[] result = new char[source.length];
                state.index = 0;
                char[] pair = new char[2];
                while (true) {
                    int index = state.index;
                    if (index < source.length) {
                        pair[0] = source[index];
                        pair[1] = source[index + 1];
                        // The sum starts at 58224 and drops by 40503 after each round, ending at
                        // -589824 after sixteen rounds without int overflow.
                        int sum = 58224;
                        int roundStep = rotationIndexB + 119;
                        rotationIndexA = roundStep % 128;
                        int roundParity = roundStep % 2;
                        for (int round = 0; round < 16; round++) {
                            char right = pair[1];
                            char left = pair[0];
                            // Because + binds tighter than ^, this is (left + sum) XOR ((left <<
                            // 4) + key), not a left-to-right evaluation.
                            int mixedLeft = left + sum ^ (left << 4) + (char) (int) (charKeyC ^ 0x461accc8a5678bfbL);
                            int shiftedLeft = left >>> 5;
                            char firstKey = charKeyB;
                            char newRight;
                            Map<Integer, Object> methods;
                            try {
                                Object[] arguments = new Object[4];
                                arguments[3] = (int) firstKey;
                                arguments[2] = shiftedLeft;
                                arguments[1] = mixedLeft;
                                arguments[0] = (int) right;
                                // The round function is looked up once under key -1216033305 and
                                // then reused from the shared cache on later rounds and calls.
                                methods = ReflectionCache.methods;
                                Object method = methods.get(-1216033305);
                                if (method == null) {
                                    int classLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 34;
                                    long elapsedCpuTime = Process.getElapsedCpuTime();
                                    // On a cache miss, the class is loaded through
                                    // ReflectionCache.loadClass with three computed arguments, and
                                    // a static method taking four ints is then selected.
                                    Class target = (Class) ReflectionCache.loadClass(classLength,
                                            (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 1926,
                                            (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                    Class[] parameterTypes = new Class[4];
                                    Class<Integer> intType = int.class;
                                    parameterTypes[0] = intType;
                                    parameterTypes[1] = intType;
                                    parameterTypes[2] = intType;
                                    parameterTypes[3] = intType;
                                    method = target.getMethod("", parameterTypes);
                                    methods.put(-1216033305, method);
                                }
                                // A null receiver means the method is static; its Character result
                                // becomes the new right half.
                                newRight = (Character) ((Method) method).invoke(null, arguments);
                            } catch (Throwable e) {
                                // Reflection wraps failures in InvocationTargetException, so the
                                // underlying cause is rethrown when present; otherwise the
                                // throwable is rethrown as is.
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            // The right half is replaced before the left half is mixed, so the
                            // second call works from the updated right value.
                            pair[1] = newRight;
                            char currentLeft = pair[0];
                            int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (charKeyE ^ 0x461accc8a5678bfbL);
                            int shiftedRight = newRight >>> 5;
                            char secondKey = charKeyD;
                            char newLeft;
                            try {
                                Object[] arguments = new Object[4];
                                arguments[3] = (int) secondKey;
                                arguments[2] = shiftedRight;
                                arguments[1] = mixedRight;
                                arguments[0] = (int) currentLeft;
                                // The same cache key and method serve both halves; only the
                                // arguments and key character differ.
                                Object method = methods.get(-1216033305);
                                if (method == null) {
                                    // This fallback lookup uses differently computed loadClass
                                    // arguments from the first half.
                                    int classLength = View.resolveSize(0, 0) + 34;
                                    float complexToFloat = TypedValue.complexToFloat(0);
                                    Class target = (Class) ReflectionCache.loadClass(classLength,
                                            1927 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                            (char) (TextUtils.indexOf("", '0', 0) + 1));
                                    Class[] parameterTypes = new Class[4];
                                    Class<Integer> intType = int.class;
                                    parameterTypes[0] = intType;
                                    parameterTypes[1] = intType;
                                    parameterTypes[2] = intType;
                                    parameterTypes[3] = intType;
                                    method = target.getMethod("", parameterTypes);
                                    methods.put(-1216033305, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, arguments);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            pair[0] = newLeft;
                            // The sum changes only after both halves have been processed, so each
                            // round uses one sum for both calls.
                            sum -= 40503;
                        }
                        int position = state.index;
                        // Each processed pair is written back at the same position it was read
                        // from.
                        result[position] = pair[0];
                        result[position + 1] = pair[1];
                        try {
                            // The advance helper receives the state object in both slots and is
                            // cached under key -162523820.
                            Object[] arguments = new Object[2];
                            arguments[1] = state;
                            arguments[0] = state;
                            Map<Integer, Object> methods = ReflectionCache.methods;
                            Object method = methods.get(-162523820);
                            if (method == null) {
                                int classLength = 18 - View.MeasureSpec.getSize(0);
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                float complexToFloat = TypedValue.complexToFloat(0);
                                method = ((Class) ReflectionCache.loadClass(classLength,
                                        1496 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                        (char) (32372 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1))))
                                        .getMethod("", Object.class, Object.class);
                                methods.put(-162523820, method);
                            }
                            ((Method) method).invoke(null, arguments);
                            // Control returns to the top of the while loop, which re-reads
                            // state.index as updated by the helper.
                            continue;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    // Only the first length decoded characters are kept, so length must not exceed
                    // the source length.
                    out[0] = new String(result, 0, length);
                    return;
                }
            }
            // the odd branch raises a NullPointerException on purpose
            throw null;
        } catch (Throwable thrown) {
            // Checked and unchecked throwables both leave unchanged through rethrow, so no wrapper
            // exception appears.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable propagates. The
     * RuntimeException return type lets callers write throw rethrow(...) and satisfy flow
     * analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
