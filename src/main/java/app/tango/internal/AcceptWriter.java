/*
 * Writes an accept model into a DataRecord. createChildren decodes two field names, stores the
 * model's protection string and getToken integer through a DataRecordBuilder, and hands a
 * TokenAppender around that builder to accept1.BuildConfig.protection before building. appendToken
 * delegates to applyToken, which writes a handleToken's ErrorHandler string under another decoded
 * key. decodeString builds each key in two passes: it maps charTable entries to longs through two
 * reflectively resolved helpers cached in ReflectionCache.methods, then narrows each value to a
 * char. errorIndex and protectionIndex are package-visible counters that createChildren,
 * applyToken and appendToken update modulo 128.
 */
package app.tango.internal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.welrorel.protection.model.accept;
import com.welrorel.protection.model.handleToken;

import java.lang.reflect.Method;
import java.util.Map;

public final class AcceptWriter {
    private static int rotationIndexA = 0;
    private static int rotationIndexB = 1;
    static int errorIndex = 1;
    static int protectionIndex = 0;
    /**
     * decodeString reads from this table at offset + index, so every offset and length pair used
     * must stay within it.
     */
    private static char[] charTable = new char[0];
    /**
     * Passed unchanged as the third argument to the per-character helper in decodeString.
     */
    private static long longKey=-4105356685623146798L;


    public static DataRecord createChildren(accept accept1) {
        DataRecordBuilder builder = DataRecordBuilder.create();
        int stringKeyLength = 4 - MotionEvent.axisFromString("");
        long elapsedCpuTime = Process.getElapsedCpuTime();
        // The seed is the sign of the CPU time minus one, as a char: positive time gives 0, zero
        // gives 65535 and negative gives 65534.
        char stringKeySeed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
        int stringKeyOffset = ViewConfiguration.getPressedStateDuration() >> 16;
        Object[] stringKeyOut = new Object[1];
        decodeString(stringKeyLength, stringKeySeed, stringKeyOffset, stringKeyOut);
        String stringKey = ((String) stringKeyOut[0]).intern();
        String stringValue = accept1.protection;
        // Each put call returns a builder, and the returned one is carried forward for the next
        // put and for build.
        DataRecordBuilder withString = builder.putString(stringKey, stringValue);
        int numberKeyLength = 10 - (ViewConfiguration.getTouchSlop() >> 8);
        char numberKeySeed = (char) (41455 - TextUtils.getOffsetAfter("", 0));
        // Color.alpha(0) is 0, so the offset is 5.
        int numberKeyOffset = 5 + Color.alpha(0x00000000);
        Object[] numberKeyOut = new Object[1];
        decodeString(numberKeyLength, numberKeySeed, numberKeyOffset, numberKeyOut);
        String numberKey = ((String) numberKeyOut[0]).intern();
        Integer numberValue = accept1.getToken;
        DataRecordBuilder withNumber = withString.putInt(numberKey, numberValue);
        // The TokenAppender must receive the builder before build is called so that anything it
        // writes is included in the record.
        accept1.BuildConfig.protection(new TokenAppender(withNumber));
        DataRecord record = withNumber.build();
        // With protectionIndex 0, next is 89, which is odd, so the ternary yields 73 and the
        // record is returned; an even next falls through to the throw below.
        int next = protectionIndex + 89;
        errorIndex = next % 128;
        if ((next % 2 == 0 ? 81 : 73) != 81) {
            return record;
        }
        // the even branch raises a NullPointerException on purpose
        throw null;
    }


    // Rebuilds a string of the given length from charTable, starting at offset, keyed by seed.
    private static void decodeString(int length, char seed, int offset, Object[] out) {
        try {
            // A single state object drives both passes, and the reflective advance helper is what
            // moves its index forward.
            StringDecodeState state = new StringDecodeState();
            long[] values = new long[length];
            state.index = 0;
            while (true) {
                int index = state.index;
                // The first pass fills all length values before any character is produced; then
                // the index is reset and the second pass begins.
                if (index >= length) {
                    char[] chars = new char[length];
                    state.index = 0;
                    int counter = rotationIndexA + 83;
                    rotationIndexB = counter % 128;
                    int parity = counter % 2;
                    while (true) {
                        int position = state.index;
                        if (position < length) {
                            int step = rotationIndexB + 123;
                            rotationIndexA = step % 128;
                            int stepParity = step % 2;
                            // The narrowing cast keeps only the low 16 bits of each computed long.
                            chars[position] = (char) (int) values[position];
                            try {
                                Object[] arguments = new Object[2];
                                arguments[1] = state;
                                arguments[0] = state;
                                Map<Integer, Object> methods = ReflectionCache.methods;
                                Object method = methods.get(1632514200);
                                if (method == null) {
                                    // The advance helper is cached under key 1632514200; the
                                    // lookup in the first pass uses equal-valued arguments
                                    // computed differently.
                                    method = ((Class) ReflectionCache.loadClass(Color.green(0) + 19,
                                            TextUtils.indexOf("", "", 0, 0) + 1769,
                                            (char) (50228 - (ViewConfiguration.getTapTimeout() >> 16))))
                                            .getMethod("", Object.class, Object.class);
                                    methods.put(1632514200, method);
                                }
                                ((Method) method).invoke(null, arguments);
                                continue;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                        String decoded = new String(chars);
                        int finish = rotationIndexA + 79;
                        rotationIndexB = finish % 128;
                        int finishParity = finish % 2;
                        out[0] = decoded;
                        return;
                    }
                }
                int readStep = rotationIndexB + 9;
                rotationIndexA = readStep % 128;
                int readParity = readStep % 2;
                // Requires offset + index to be inside charTable; otherwise the array read throws.
                char encoded = charTable[offset + index];
                Map<Integer, Object> methods;
                long mixed;
                try {
                    // The first helper turns the table character, passed as an int, into a long;
                    // it is cached under key -85953978.
                    Object[] arguments = {(int) encoded};
                    methods = ReflectionCache.methods;
                    Object method = methods.get(-85953978);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0') + 40,
                                Drawable.resolveOpacity(0, 0) + 66,
                                (char) (22727 - (ViewConfiguration.getJumpTapTimeout() >> 16))))
                                .getMethod("", int.class);
                        methods.put(-85953978, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, arguments);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The second helper takes the mixed value, the current index, longKey and the
                // seed, and it is cached under key 312241992.
                long currentIndex = state.index;
                long key = longKey;
                long value;
                try {
                    Object[] arguments = new Object[4];
                    arguments[3] = (int) seed;
                    arguments[2] = key;
                    arguments[1] = currentIndex;
                    arguments[0] = mixed;
                    Object method = methods.get(312241992);
                    if (method == null) {
                        int classLength = 19 - KeyEvent.keyCodeFromString("");
                        int classOffset = 1185 - (KeyEvent.getMaxKeyCode() >> 16);
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // On a cache miss, a static method with parameters long, long, long, int
                        // is selected from the loaded class.
                        Class target = (Class) ReflectionCache.loadClass(classLength, classOffset,
                                (char) (54775 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)));
                        Class[] parameterTypes = new Class[4];
                        Class<Long> longType = long.class;
                        parameterTypes[0] = longType;
                        parameterTypes[1] = longType;
                        parameterTypes[2] = longType;
                        parameterTypes[3] = int.class;
                        method = target.getMethod("", parameterTypes);
                        methods.put(312241992, method);
                    }
                    value = (Long) ((Method) method).invoke(null, arguments);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The result is stored at the index read before the helper ran, because the
                // advance call below changes state.index.
                values[index] = value;
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = state;
                    arguments[0] = state;
                    Object method = methods.get(1632514200);
                    if (method == null) {
                        method = ((Class) ReflectionCache.loadClass(19 - Color.blue(0),
                                1768 - TextUtils.lastIndexOf("", '0'), (char) (50228 - Drawable.resolveOpacity(0, 0))))
                                .getMethod("", Object.class, Object.class);
                        methods.put(1632514200, method);
                    }
                    ((Method) method).invoke(null, arguments);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            // Throwables leave unchanged through the generic rethrow helper.
            throw rethrow(thrown);
        }
    }

    /**
     * Writes token.ErrorHandler under a decoded key. MeasureSpec.getMode(0) is 0, so the key
     * length is 17, and '0' has no mirror, so getMirror returns it (48) and the offset is 15.
     */
    static void applyToken(DataRecordBuilder builder, handleToken token) {
        int next = protectionIndex + 103;
        errorIndex = next % 128;
        int parity = next % 2;
        Object[] keyOut = new Object[1];
        int keyLength = 17 - View.MeasureSpec.getMode(0);
        char keySeed = (char) TextUtils.getOffsetAfter("", 0);
        int keyOffset = 63 - AndroidCharacter.getMirror('0');
        decodeString(keyLength, keySeed, keyOffset, keyOut);
        String key = ((String) keyOut[0]).intern();
        String value = token.ErrorHandler;
        // The return value of putString is not used here, so the write has to land on the builder
        // passed in.
        builder.putString(key, value);
        int after = protectionIndex + 23;
        errorIndex = after % 128;
        int afterParity = after % 2;
    }

    /**
     * With errorIndex 1, protectionIndex becomes 40, applyToken then sets errorIndex to 63, and
     * after = 117 is odd, so the method returns normally.
     */
    static void appendToken(DataRecordBuilder builder, handleToken token) {
        int next = errorIndex + 39;
        protectionIndex = next % 128;
        int parity = next % 2;
        applyToken(builder, token);
        int after = protectionIndex + 77;
        errorIndex = after % 128;
        // An odd after returns; an even after reaches the throw below.
        if ((after % 2 == 0 ? 5 : 47) != 5) {
            return;
        }
        // the even branch raises a NullPointerException on purpose
        throw null;
    }

    /**
     * The unchecked cast is erased at run time, so the caught throwable is rethrown as the same
     * object and type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
