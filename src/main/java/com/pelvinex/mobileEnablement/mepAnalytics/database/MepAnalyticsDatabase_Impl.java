/*
 * Implements a Room database with two tables. It builds the SQLite open helper and supplies a
 * delegate that creates, drops and validates the schema and passes lifecycle events on to
 * registered RoomDatabase.Callback objects. It also hands out DAO instances created on first use.
 * Every SQL statement, table name, column name and schema hash is produced at run time by one of
 * three decoders: decryptString on this class, and decodeChars and decodeText on the delegate.
 * Each decoder resolves its helper methods through ReflectiveLoader and caches them in
 * ReflectiveLoader.methodCache under fixed integer ids. Room drives the order: createOpenHelper
 * runs first, and on open the delegate stores the connection and starts invalidation tracking
 * before any callback is notified.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.database;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import com.pelvinex.mobileEnablement.displayCard.dao.ItemDao_Impl;
import com.pelvinex.mobileEnablement.displayCard.dao.ContentDao;
import com.pelvinex.mobileEnablement.displayCard.dao.DisplayCardDaoImpl;
import com.pelvinex.mobileEnablement.displayCard.dao.ItemDao;
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader;
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher;
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2;
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState4;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete RoomDatabase subclass for MepAnalyticsDatabase. Room's initialization calls
 * createOpenHelper and createInvalidationTracker on it, and the DAO getters below can then be
 * called from any thread.
 */
public final class MepAnalyticsDatabase_Impl extends MepAnalyticsDatabase {
    /**
     * Delta table that decodeName adds, byte by byte, to a running value. initCodeBytes fills it
     * from the static initializer before any method of the class can run.
     */
    public static byte[] codeBytes = null;
    public static int codeSeed = 0;
    /**
     * decodeCounter and decodeState form a pair that decryptString keeps rewriting. Each new value
     * is the other one plus a constant, reduced modulo 128, and the parity of that step picks a
     * branch in the key-mapping and round loops.
     */
    private static int decodeCounter;
    private static int decodeState;
    /**
     * callCounter and callState play the same role for the callback accessors, the DAO-level
     * overrides and createOpenHelper. Example: with callState at 1, setDatabase computes 1 + 119 =
     * 120 and stores 120 % 128 = 120 in callCounter.
     */
    private static int callCounter;
    private static int callState;
    /**
     * Key schedule read by decryptString. Every entry goes through a reflectively resolved
     * int-to-int method before use, and the final whitening step indexes positions 16 and 17, so
     * the mapped array needs at least 18 entries.
     */
    private static int[] subkeys;
    /**
     * Both DAO fields are volatile so that the unsynchronized first read in itemDao and contentDao
     * sees a fully constructed instance, published from inside the synchronized block.
     */
    private volatile ContentDao contentDao;
    private volatile ItemDao itemDao;

    static {
        // initCodeBytes must run before anything that calls decodeName, which reads codeBytes.
        // Putting it first in the static initializer guarantees that order.
        initCodeBytes();
        decodeCounter = 0;
        decodeState = 1;
        callCounter = 0;
        callState = 1;
        subkeys = new int[]{};
    }

    // Accessors used by the open helper delegate to reach the inherited callback list.
    static List dropCallbacks(MepAnalyticsDatabase_Impl impl) {
        // Takes one snapshot of callCounter and derives both updates from it. Example: with
        // callCounter at 0, the first step stores 83 in callState and the second stores 123. Since
        // 123 is odd, the list is returned.
        int counter = MepAnalyticsDatabase_Impl.callCounter;
        int step = counter + 83;
        callState = step % 128;
        int parity = step % 2;
        // mCallbacks is RoomDatabase's protected callback list. The delegate in createOpenHelper
        // reaches it through these static accessors, passing the captured database instance, and
        // null-checks the result before reading its size.
        List mCallbacks = impl.mCallbacks;
        int nextStep = counter + 123;
        callState = nextStep % 128;
        if ((nextStep % 2 == 0 ? 1 : 0) == 0) {
            return mCallbacks;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Installs the opened connection as RoomDatabase.mDatabase and returns it. onOpen calls this
     * before initInvalidationTracker, so the tracker and the callbacks both see the live
     * connection.
     */
    static SupportSQLiteDatabase setDatabase(MepAnalyticsDatabase_Impl impl, SupportSQLiteDatabase mDatabase) {
        int step = callState + 119;
        callCounter = step % 128;
        int parity = step % 2;
        impl.mDatabase = mDatabase;
        int nextStep = callState + 55;
        callCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return mDatabase;
    }

    /**
     * Supplies the list whose size bounds the destructive-migration loop in dropAllTables.
     * Example: callState 1 gives step 86, which is even, so flag is 1 and the list comes back
     * directly.
     */
    static List dropCallbacksForSize(MepAnalyticsDatabase_Impl impl) {
        int step = callState + 85;
        MepAnalyticsDatabase_Impl.callCounter = step % 128;
        int flag = step % 2 != 0 ? 0 : 1;
        List mCallbacks = impl.mCallbacks;
        if (flag == 0) {
            try {
                int trap = 76 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
        return mCallbacks;
    }

    /**
     * Supplies the list whose size bounds the onCreate callback loop. Example: callCounter 0 gives
     * step 53, which is odd, so flag is 97 and the list is returned.
     */
    static List createCallbacksForSize(MepAnalyticsDatabase_Impl impl) {
        int step = MepAnalyticsDatabase_Impl.callCounter + 53;
        callState = step % 128;
        int flag = step % 2 == 0 ? 32 : 97;
        List mCallbacks = impl.mCallbacks;
        if (flag == 32) {
            try {
                int trap = 50 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
        return mCallbacks;
    }

    /**
     * Null-check source for dropAllTables: the delegate runs the destructive-migration callbacks
     * only when this returns non-null. Example: callCounter 0 gives step 29 (odd, flag 1), then
     * state 29 + 9 = 38, which is even, so the list is returned and callCounter becomes 38.
     */
    static List dropCallbacksForCheck(MepAnalyticsDatabase_Impl impl) {
        int step = MepAnalyticsDatabase_Impl.callCounter + 29;
        int state = step % 128;
        callState = state;
        int parity = step % 2;
        int zero = 0;
        int flag = parity == 0 ? 0 : 1;
        List mCallbacks = impl.mCallbacks;
        if (flag != 0) {
            state += 9;
            MepAnalyticsDatabase_Impl.callCounter = state % 128;
            if ((state % 2 != 0 ? 1 : zero) == 0) {
                return mCallbacks;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Supplies the list whose size bounds the onOpen callback loop. Example: callCounter 0 gives
     * nextStep 121, which is odd, so the list is returned.
     */
    static List openCallbacksForSize(MepAnalyticsDatabase_Impl impl) {
        int counter = MepAnalyticsDatabase_Impl.callCounter;
        int step = counter + 97;
        callState = step % 128;
        int parity = step % 2;
        List mCallbacks = impl.mCallbacks;
        int nextStep = counter + 121;
        callState = nextStep % 128;
        if ((nextStep % 2 == 0 ? 1 : 0) == 0) {
            return mCallbacks;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Per-element accessor for the onOpen loop, called again for every index. Example: callCounter
     * 0 gives step 103 and callState 103. nextStep 202 is even, so the test yields 26 and the list
     * is returned.
     */
    static List openCallbacks(MepAnalyticsDatabase_Impl impl) {
        int step = MepAnalyticsDatabase_Impl.callCounter + 103;
        int state = callState = step % 128;
        int parity = step % 2;
        List mCallbacks = impl.mCallbacks;
        int nextStep = state + 99;
        MepAnalyticsDatabase_Impl.callCounter = nextStep % 128;
        if ((nextStep % 2 != 0 ? 44 : 26) != 26) {
            try {
                int trap = 63 / 0;
                return mCallbacks;
            } catch (Throwable error) {
                throw error;
            }
        }
        return mCallbacks;
    }

    /**
     * Per-element accessor for the onCreate loop. Example: callState 1 gives step 80, stored in
     * callCounter. nextStep 89 is odd, so the list is returned.
     */
    static List createCallbacks(MepAnalyticsDatabase_Impl impl) {
        int step = callState + 79;
        int state = MepAnalyticsDatabase_Impl.callCounter = step % 128;
        int parity = step % 2;
        List mCallbacks = impl.mCallbacks;
        int nextStep = state + 9;
        callState = nextStep % 128;
        if ((nextStep % 2 == 0 ? 1 : 0) != 0) {
            try {
                int trap = 9 / 0;
                return mCallbacks;
            } catch (Throwable error) {
                throw error;
            }
        }
        return mCallbacks;
    }

    /**
     * Null-check source for onOpen. Example: callState 1 gives step 76, which is even, so flag is
     * 1, the list is returned and callCounter ends at (1 + 85) % 128 = 86.
     */
    static List openCallbacksForCheck(MepAnalyticsDatabase_Impl impl) {
        int state = MepAnalyticsDatabase_Impl.callState;
        int step = state + 75;
        MepAnalyticsDatabase_Impl.callCounter = step % 128;
        int flag = step % 2 != 0 ? 0 : 1;
        List mCallbacks = impl.mCallbacks;
        if (flag != 1) {
            try {
                int trap = 19 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
        state += 85;
        MepAnalyticsDatabase_Impl.callCounter = state % 128;
        int parity = state % 2;
        return mCallbacks;
    }

    // Decrypts an encoded string with a 16-round block cipher; reflective helpers are cached by id.
    private static void decryptString(int[] data, int outLength, Object[] out) {
        try {
            // cipher carries the two 32-bit halves and the block cursor between this method and
            // the reflectively invoked helpers, which receive it as an argument.
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            // Each input int yields two chars, so a block of two ints produces four. The array is
            // sized for the whole input, and outLength trims it at the end.
            char[] result = new char[data.length * 2];
            int[] keys = MepAnalyticsDatabase_Impl.subkeys;
            // When subkeys is set, every entry is mapped through the helper cached under
            // 1763088177 into a new array. The mapped array's length then sizes roundKeys.
            if ((keys != null ? 52 : 51) == 52) {
                int length = keys.length;
                int[] mapped = new int[length];
                int index = 0;
                while (index < length) {
                    // The step parity only chooses between two copies of the same lookup. Both
                    // fetch keys[index], invoke the cached method with it and store the int result
                    // in mapped.
                    int step = decodeCounter + 93;
                    decodeState = step % 128;
                    if (step % 2 == 0) {
                        int key = keys[index];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Map<Integer, Object> methods = ReflectiveLoader.methodCache;
                            Object method = methods.get(1763088177);
                            // The first use resolves the helper. ReflectiveLoader.load returns a
                            // Class from three computed arguments, decodeName supplies the method
                            // name, and the Method is stored in methodCache so that later calls
                            // skip the load.
                            if (method == null) {
                                int classId = (android.os.Process.myPid() >> 22) + 46;
                                char classKey = (char) (53968 - View.MeasureSpec.makeMeasureSpec(0, 0));
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class type = (Class) ReflectiveLoader.load(classId, classKey,
                                        (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1473);
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                methods.put(1763088177, method);
                            }
                            // The helper is static, so invoke gets a null receiver. The catch
                            // unwraps the InvocationTargetException so that callers see the
                            // helper's own exception rather than the reflective wrapper.
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        mapped[index] = intValue;
                        index *= 1;
                    } else {
                        int key = keys[index];
                        int intValue;
                        try {
                            Object[] args = {key};
                            Map<Integer, Object> methods = ReflectiveLoader.methodCache;
                            Object method = methods.get(1763088177);
                            if (method == null) {
                                // Alternate resolution path: the same cache id and the same int
                                // parameter, with the load arguments built from other platform
                                // calls. Whichever path runs first fills the cache for both.
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                int classId = 47
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                                char classKey = (char) (53968 - (android.os.Process.myTid() >> 22));
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class type = (Class) ReflectiveLoader.load(classId, classKey,
                                        (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1473);
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                methods.put(1763088177, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        mapped[index] = intValue;
                        index++;
                    }
                }
                keys = mapped;
            }
            int length = keys.length;
            int[] roundKeys = new int[length];
            // subkeys is mapped a second time into source. Copying it into roundKeys gives this
            // call a private array, so reversing it in the block loop never reorders the shared
            // static table.
            int[] source = MepAnalyticsDatabase_Impl.subkeys;
            if (source != null) {
                int sourceLength = source.length;
                int[] converted = new int[sourceLength];
                int step = decodeCounter + 95;
                decodeState = step % 128;
                int parity = step % 2;
                for (int position = 0; position < sourceLength; position++) {
                    int key = source[position];
                    int intValue;
                    try {
                        Object[] args = {key};
                        Map<Integer, Object> methods = ReflectiveLoader.methodCache;
                        Object method = methods.get(1763088177);
                        if (method == null) {
                            // Third resolution site for the same int-to-int helper. Once any site
                            // has cached it, all three reuse the stored Method.
                            Class type = (Class) ReflectiveLoader.load(46
                                    - View.resolveSizeAndState(0, 0, 0),
                                    (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 53968),
                                    1474 - TextUtils.indexOf("", "", 0, 0));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroCopy, (byte) (zeroCopy + 1), name);
                            method = type.getMethod((String) name[0], int.class);
                            methods.put(1763088177, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    converted[position] = intValue;
                }
                source = converted;
            }
            // Copies exactly length entries, the size of the first mapped array. Both mappings
            // start from the same subkeys, so the lengths agree.
            System.arraycopy(source, 0, roundKeys, 0, length);
            // cipher.index counts the input ints consumed, and the loop ends once it reaches
            // data.length.
            cipher.index = 0;
            while (true) {
                int offset = cipher.index;
                if (offset < data.length) {
                    int word = data[offset];
                    // Splits two consecutive ints into 16-bit chars and rebuilds the halves from
                    // them, so left equals data[offset] and right equals data[offset + 1].
                    // Example: 0x12345678 gives block[0] = 0x1234 and block[1] = 0x5678, and left
                    // is 0x12345678 again. An odd-length data array fails here on the missing
                    // second int.
                    char high1 = block[0] = (char) (word >> 16);
                    char low1 = block[1] = (char) word;
                    char high2 = block[2] = (char) (data[offset + 1] >> 16);
                    offset++;
                    char low2 = block[3] = (char) data[offset];
                    cipher.left = (high1 << 16) + low1;
                    cipher.right = (high2 << 16) + low2;
                    // reverseKeys runs once before the rounds and once after the output chars are
                    // formed. Each block therefore starts from the key order left by the previous
                    // block's second call.
                    BlockCipher.reverseKeys(roundKeys);
                    int round = 0;
                    // Each round XORs left with roundKeys[round] and passes BlockCipher.round of
                    // that value, together with cipher, to the helper cached under -1787612324. It
                    // then shifts the halves: the old right becomes left, and the helper's result
                    // becomes right.
                    while (round < 16) {
                        int step = decodeState + 85;
                        decodeCounter = step % 128;
                        if (step % 2 != 0) {
                            int mixed = BlockCipher.round(cipher.left ^= roundKeys[round]);
                            int intValue;
                            try {
                                Object[] args = new Object[4];
                                args[3] = cipher;
                                args[2] = cipher;
                                args[1] = mixed;
                                args[0] = cipher;
                                Map<Integer, Object> methods = ReflectiveLoader.methodCache;
                                Object method = methods.get(-1787612324);
                                // The method is matched on parameter types Object, int, Object,
                                // Object, mirroring the args array, where cipher fills the three
                                // object slots and the mixed value fills the int slot.
                                if (method == null) {
                                    int classId = 46 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                    char classKey = (char) (3736 - (ViewConfiguration.getEdgeSlop() >> 16));
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class type = (Class) ReflectiveLoader.load(classId, classKey,
                                            (degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1) + 998);
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] name = new Object[1];
                                    decodeName(zero, zeroCopy, (byte) (zeroCopy + 2), name);
                                    method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    methods.put(-1787612324, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            cipher.left = cipher.right;
                            cipher.right = intValue;
                            round += 62;
                            continue;
                        }
                        int mixed = BlockCipher.round(cipher.left ^= roundKeys[round]);
                        int intValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = cipher;
                            args[2] = cipher;
                            args[1] = mixed;
                            args[0] = cipher;
                            Map<Integer, Object> methods = ReflectiveLoader.methodCache;
                            Object method = methods.get(-1787612324);
                            // Same round helper resolved from different platform-derived
                            // arguments. The cache id is shared, so only the first resolution on
                            // either branch loads the class.
                            if (method == null) {
                                Class type = (Class) ReflectiveLoader.load(46
                                        - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (3736 - View.MeasureSpec.getMode(0)),
                                        998 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Object[] name = new Object[1];
                                decodeName(zero, zeroCopy, (byte) (zeroCopy + 2), name);
                                method = type.getMethod((String) name[0], Object.class, int.class, Object.class, Object.class);
                                methods.put(-1787612324, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        cipher.left = cipher.right;
                        cipher.right = intValue;
                        round++;
                    }
                    int left = cipher.left;
                    int right = cipher.right;
                    // After the rounds the halves are whitened with roundKeys[16] and
                    // roundKeys[17] and swapped. The last left, XORed with key 16, becomes right;
                    // the last right, XORed with key 17, becomes left. Example: left 5, right 9
                    // and keys 1 and 2 give right 4 and left 11.
                    int newRight = left ^ roundKeys[16];
                    cipher.right = newRight;
                    int newLeft = right ^ roundKeys[17];
                    cipher.left = newLeft;
                    // The unsigned shift and the char casts split each half back into its high and
                    // low 16-bit chars, left first, in the same order the block was read.
                    block[0] = (char) (newLeft >>> 16);
                    block[1] = (char) newLeft;
                    block[2] = (char) (newRight >>> 16);
                    block[3] = (char) newRight;
                    BlockCipher.reverseKeys(roundKeys);
                    int blockIndex = cipher.index;
                    // Output chars land at twice the block's input index, so the block read from
                    // ints i and i + 1 writes chars 2i through 2i + 3.
                    result[blockIndex * 2] = block[0];
                    result[blockIndex * 2 + 1] = block[1];
                    result[blockIndex * 2 + 2] = block[2];
                    result[blockIndex * 2 + 3] = block[3];
                    // The helper under 1383454827 receives cipher and is the only step in this
                    // loop that can change cipher.index. The loop continues from whatever index it
                    // leaves behind.
                    try {
                        Object[] args = new Object[2];
                        args[1] = cipher;
                        args[0] = cipher;
                        Map<Integer, Object> methods = ReflectiveLoader.methodCache;
                        Object method = methods.get(1383454827);
                        if (method == null) {
                            Class type = (Class) ReflectiveLoader.load(47
                                    - Drawable.resolveOpacity(0, 0), (char) Color.green(0),
                                    1137 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                            // This helper is matched on two Object parameters, and both args slots
                            // hold the same cipher instance.
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] name = new Object[1];
                            decodeName(zero, zeroCopy, (byte) zeroCopy, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            methods.put(1383454827, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                }
                // Only outLength chars are kept, which drops the tail of the last block. outLength
                // must not exceed twice data.length, or the String constructor throws.
                out[0] = new String(result, 0, outLength);
                return;
            }
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions from reflection or from the helpers leave this
            // method, which declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Empties the database contents. Two decoded statements run inside one transaction. Then, on
     * success and on failure alike, the transaction ends, a decoded query is run and its cursor
     * closed, and one more decoded statement runs if no transaction is still open.
     */
    @Override
    public void clearAllTables() {
        int step = MepAnalyticsDatabase_Impl.callCounter + 121;
        callState = step % 128;
        int parity = step % 2;
        // Room's assertNotMainThread throws when called on the main thread unless main-thread
        // queries were allowed, so the blocking work below does not start there.
        super.assertNotMainThread();
        // The writable handle is fetched before the transaction so that the cleanup steps in both
        // the catch block and the normal path can reuse it.
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // Both statements share the transaction. If either one throws,
            // setTransactionSuccessful is skipped, and endTransaction in the catch block rolls the
            // work back.
            super.beginTransaction();
            int[] firstData = {};
            int firstLength = 19 - KeyEvent.getDeadChar(0, 0);
            Object[] firstOut = new Object[1];
            // decryptString fills firstOut[0], and the length argument trims the decrypted chars
            // to the statement's real length.
            decryptString(firstData, firstLength, firstOut);
            database.execSQL(((String) firstOut[0]).intern());
            int[] secondData = {};
            int secondLength = (ViewConfiguration.getTapTimeout() >> 16) + 20;
            Object[] secondOut = new Object[1];
            decryptString(secondData, secondLength, secondOut);
            database.execSQL(((String) secondOut[0]).intern());
            super.setTransactionSuccessful();
        } catch (Throwable error) {
            super.endTransaction();
            int[] firstData = {};
            int firstLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 27;
            Object[] firstOut = new Object[1];
            decryptString(firstData, firstLength, firstOut);
            // query returns a Cursor. Closing it at once means only the statement's effect
            // matters, not its rows.
            database.query(((String) firstOut[0]).intern()).close();
            if (!database.inTransaction()) {
                int[] secondData = {};
                int secondLength = (android.os.Process.myTid() >> 22) + 6;
                Object[] secondOut = new Object[1];
                decryptString(secondData, secondLength, secondOut);
                database.execSQL(((String) secondOut[0]).intern());
                int endStep = MepAnalyticsDatabase_Impl.callCounter + 125;
                callState = endStep % 128;
                int endParity = endStep % 2;
            }
            throw error;
        }
        super.endTransaction();
        int[] firstData = {};
        int firstLength = TextUtils.getOffsetBefore("", 0) + 27;
        Object[] firstOut = new Object[1];
        decryptString(firstData, firstLength, firstOut);
        database.query(((String) firstOut[0]).intern()).close();
        // When an enclosing transaction is still open, the method returns here and skips the final
        // statement; otherwise it executes that statement.
        if ((!database.inTransaction() ? 1 : 0) != 1) {
            return;
        }
        int[] secondData = {};
        int secondLength = 6 - Gravity.getAbsoluteGravity(0, 0);
        Object[] secondOut = new Object[1];
        decryptString(secondData, secondLength, secondOut);
        database.execSQL(((String) secondOut[0]).intern());
        int endStep = MepAnalyticsDatabase_Impl.callCounter + 87;
        callState = endStep % 128;
        int endParity = endStep % 2;
    }

    /**
     * Builds the tracker Room uses to notify observers when either of the two decoded tables
     * changes. The empty shadow-table and view maps mean no table is aliased and no view depends
     * on these tables.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        Object trackerField = InvalidationTracker.Companion;
        // The array length fixes the tracked tables at two, and each name is decrypted from its
        // own data array and length.
        String[] tableNames = new String[2];
        int[] firstData = {};
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int firstLength = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 5;
        Object[] firstOut = new Object[1];
        decryptString(firstData, firstLength, firstOut);
        tableNames[0] = ((String) firstOut[0]).intern();
        int[] secondData = {};
        int secondLength = KeyEvent.getDeadChar(0, 0) + 6;
        Object[] secondOut = new Object[1];
        decryptString(secondData, secondLength, secondOut);
        tableNames[1] = ((String) secondOut[0]).intern();
        InvalidationTracker tracker = new InvalidationTracker(this, shadowTables, viewTables, tableNames);
        int step = callCounter + 105;
        callState = step % 128;
        int parity = step % 2;
        return tracker;
    }

    /**
     * Wires the schema delegate into a RoomOpenHelper. That RoomOpenHelper in turn becomes the
     * callback of the SQLite open helper built by the configured factory, and RoomDatabase opens
     * its connections through the returned helper.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's methods pass this captured reference to the outer class's static
        // accessors whenever they need the callback list, the connection field or the tracker.
        MepAnalyticsDatabase_Impl database = this;
        // The 1 passed to Delegate is the schema version that the delegate reports to
        // RoomOpenHelper.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            public static byte[] nameBytes = null;
            public static int nameSeed = 0;
            // charCounter and charState are rewritten by decodeChars and decodeText, and
            // schemaCounter and schemaState by the lifecycle methods. Each new value is the other
            // one plus a constant, modulo 128.
            private static int charCounter;
            private static int charState;
            private static int schemaCounter;
            private static int schemaState;
            // Packed character table that decodeChars reads by absolute index. Every start and
            // count a caller passes must stay within its 831 entries.
            private static char[] encodedChars;
            // charKey is passed to the per-character mixing helper in decodeChars, and textKey
            // seeds decodeText.
            private static long charKey;
            private static long textKey;

            static {
                // initNameBytes runs first so that decodeLookupName has its table before any name
                // is decoded.
                initNameBytes();
                charCounter = 0;
                charState = 1;
                schemaCounter = 0;
                schemaState = 1;
                // ByteBuffer.asCharBuffer reads two bytes per char in big-endian order, so the
                // byte source must supply at least 1662 bytes, or get throws
                // BufferUnderflowException.
                char[] chars = new char[831];
                try {
                    ByteBuffer.wrap(""
                            .getBytes("")).asCharBuffer().get(chars, 0, 831);
                } catch (UnsupportedEncodingException error) {
                    // getBytes declares UnsupportedEncodingException. rethrow passes it out
                    // unchanged, and because it leaves a static initializer it surfaces as
                    // ExceptionInInitializerError on first use of the delegate class.
                    throw rethrow(error);
                }
                encodedChars = chars;
                charKey = -617592248444567422L;
                textKey = 89387622235574100L;
            }

            // Decodes a run of characters from the packed table, one reflective step per character.
            private static void decodeChars(int start, char key, int count, Object[] out) {
                try {
                    // state.index is the loop cursor. The helper cached under -608734725 receives
                    // state and moves the cursor on after each character, in both phases.
                    DecodeState2 state = new DecodeState2();
                    // The first phase fills one long per output character, and the second phase
                    // narrows each one to a char.
                    long[] values = new long[count];
                    state.index = 0;
                    int step = charCounter + 45;
                    charState = step % 128;
                    int parity = step % 2;
                    while (true) {
                        int index = state.index;
                        int fallback = 1;
                        // Once the cursor reaches count, the second phase resets it to zero,
                        // copies values into chars and builds the string. With count 0 the first
                        // phase is skipped entirely.
                        if ((index < count ? 0 : 1) != 0) {
                            char[] chars = new char[count];
                            state.index = 0;
                            int charStep = charState + 21;
                            charCounter = charStep % 128;
                            int charParity = charStep % 2;
                            while (true) {
                                int position = state.index;
                                if (position < count) {
                                    // The cast keeps the low 16 bits of each mixed long.
                                    chars[position] = (char) (int) values[position];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        Map<Integer, Object> methods = ReflectiveLoader.methodCache;
                                        Object method = methods.get(-608734725);
                                        // First use of the cursor helper loads its class and looks
                                        // the method up by a name from decodeLookupName, matched
                                        // on two Object parameters.
                                        if (method == null) {
                                            Class type = (Class) ReflectiveLoader.load(47
                                                    - TextUtils.getOffsetBefore("", 0),
                                                    (char) (20770 - ExpandableListView.getPackedPositionType(0L)),
                                                    1380 - KeyEvent.keyCodeFromString(""));
                                            byte zero = (byte) 0;
                                            byte minusOne = (byte) (zero - 1);
                                            Object[] name = new Object[1];
                                            decodeLookupName(zero, minusOne, (byte) (minusOne & 0x31), name);
                                            method = type.getMethod((String) name[0], Object.class, Object.class);
                                            methods.put(-608734725, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                        continue;
                                    } catch (Throwable error) {
                                        Throwable cause = error.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw error;
                                    }
                                }
                                String text = new String(chars);
                                int endStep = charState + 29;
                                charCounter = endStep % 128;
                                if ((endStep % 2 != 0 ? 0 : fallback) != 0) {
                                    out[0] = text;
                                    return;
                                }
                                try {
                                    int trap = 81 / 0;
                                    out[0] = text;
                                    return;
                                } catch (Throwable error) {
                                    throw error;
                                }
                            }
                        }
                        // Reads the table at start + index, so one call covers entries start
                        // through start + count - 1.
                        char encoded = encodedChars[start + index];
                        Map<Integer, Object> methods;
                        long longValue;
                        try {
                            // The encoded char goes in as an int and comes back from the helper
                            // under 1714484225 as a long.
                            Object[] args = {(int) encoded};
                            methods = ReflectiveLoader.methodCache;
                            Object method = methods.get(1714484225);
                            if (method == null) {
                                Class type = (Class) ReflectiveLoader.load(47
                                        - (ViewConfiguration.getLongPressTimeout() >> 16),
                                        (char) (ViewConfiguration.getPressedStateDuration() >> 16),
                                        756 - (ViewConfiguration.getJumpTapTimeout() >> 16));
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] name = new Object[1];
                                decodeLookupName(zero, minusOne, (byte) (minusOne & 0x32), name);
                                method = type.getMethod((String) name[0], int.class);
                                methods.put(1714484225, method);
                            }
                            longValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        // The mixing helper under 2142154021 takes the long, the character's
                        // position within this run, charKey and the caller's key, in that order.
                        // Its result is stored at values[index].
                        long offset = state.index;
                        long seed = charKey;
                        long mixedValue;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) key;
                            args[2] = seed;
                            args[1] = offset;
                            args[0] = longValue;
                            Object method = methods.get(2142154021);
                            // Resolution matches parameter types long, long, long and int, the
                            // same order in which args is filled.
                            if (method == null) {
                                Class type = (Class) ReflectiveLoader.load(46
                                        - View.MeasureSpec.makeMeasureSpec(0, 0),
                                        (char) (57931 - android.os.Process.getGidForName("")),
                                        2226 - View.combineMeasuredStates(0, 0));
                                Class[] parameterTypes = new Class[4];
                                Class<Long> longType = long.class;
                                parameterTypes[0] = longType;
                                parameterTypes[1] = longType;
                                parameterTypes[2] = longType;
                                parameterTypes[3] = int.class;
                                method = type.getMethod("", parameterTypes);
                                methods.put(2142154021, method);
                            }
                            mixedValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        values[index] = mixedValue;
                        // Cursor advance for the first phase. It shares its cache id with the
                        // second phase, so either phase may be the one that resolves it.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = methods.get(-608734725);
                            if (method == null) {
                                int classId = Color.rgb(0, 0, 0) + 16777263;
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class type = (Class) ReflectiveLoader.load(classId,
                                        (char) ((degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1) + 20770),
                                        1380 - ExpandableListView.getPackedPositionGroup(0L));
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] name = new Object[1];
                                decodeLookupName(zero, minusOne, (byte) (minusOne & 0x31), name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                methods.put(-608734725, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                    }
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            // Decodes an encoded string; the first four characters of the prepared buffer are a header.
            private static void decodeText(String encoded, int offset, Object[] out) {
                try {
                    // Both branches convert encoded to a char array in the same way, and a null
                    // input is passed through as null.
                    int step = charCounter + 55;
                    charState = step % 128;
                    Object source;
                    if ((step % 2 == 0 ? 4 : 40) != 40) {
                        try {
                            int trap = 44 / 0;
                        } catch (Throwable error) {
                            throw error;
                        }
                        if (encoded == null) {
                            source = encoded;
                        } else {
                            source = encoded.toCharArray();
                        }
                    } else if ((encoded != null ? 59 : 28) == 28) {
                        source = encoded;
                    } else {
                        source = encoded.toCharArray();
                    }
                    char[] chars = (char[]) source;
                    DecodeState4 state = new DecodeState4();
                    // DecodeState4.transform builds the working buffer from a key derived from
                    // textKey, the chars and the caller's offset. Decoding starts at position 4 of
                    // that buffer.
                    char[] decoded = DecodeState4.transform(textKey ^ 0xf5cd30080ba53f56L, chars, offset);
                    state.position = 4;
                    while (true) {
                        int position = state.position;
                        if (position < decoded.length) {
                            int loopStep = charCounter + 83;
                            charState = loopStep % 128;
                            int parity = loopStep % 2;
                            // state.index holds the zero-based output index, position - 4, which
                            // is passed to the helper as a long.
                            int index = state.index = position - 4;
                            // Each char from position 4 on is XORed with one of the four header
                            // chars, chosen by position % 4. Example: position 6 uses decoded[2],
                            // and position 8 wraps around to decoded[0].
                            long value = decoded[position] ^ decoded[position % 4];
                            long indexValue = index;
                            long key = textKey;
                            Map<Integer, Object> methods;
                            char charValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = indexValue;
                                args[0] = value;
                                methods = ReflectiveLoader.methodCache;
                                // The helper under -1198817668 takes the XORed value, the output
                                // index and textKey, and returns the decoded char, which
                                // overwrites the buffer in place.
                                Object method = methods.get(-1198817668);
                                if (method == null) {
                                    Class type = (Class) ReflectiveLoader.load((ViewConfiguration.getKeyRepeatDelay()
                                            >> 16) + 46, (char) (46912 - (android.os.Process.myTid() >> 22)),
                                            TextUtils.indexOf("", '0', 0) + 1092);
                                    byte zero = (byte) 0;
                                    byte minusOne = (byte) (zero - 1);
                                    Object[] name = new Object[1];
                                    decodeLookupName(zero, minusOne, (byte) (minusOne + 1), name);
                                    String methodName = (String) name[0];
                                    Class[] parameterTypes = new Class[3];
                                    Class<Long> longType = long.class;
                                    parameterTypes[0] = longType;
                                    parameterTypes[1] = longType;
                                    parameterTypes[2] = longType;
                                    method = type.getMethod(methodName, parameterTypes);
                                    methods.put(-1198817668, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            decoded[position] = charValue;
                            // The helper under -770973913 receives state and advances
                            // state.position. The loop continues from whatever position it leaves.
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = methods.get(-770973913);
                                if (method == null) {
                                    Class type = (Class) ReflectiveLoader.load(TextUtils.lastIndexOf("",
                                            '0', 0) + 55, (char) (6093 - TextUtils.indexOf("", '0', 0)),
                                            335 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                    byte zero = (byte) 0;
                                    byte minusOne = (byte) (zero - 1);
                                    Object[] name = new Object[1];
                                    decodeLookupName(zero, minusOne, (byte) (minusOne + 4), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    methods.put(-770973913, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                        }
                        // Returns the buffer without its four header chars. A buffer of exactly
                        // four chars yields an empty string, and a shorter one makes the String
                        // constructor throw StringIndexOutOfBoundsException.
                        out[0] = new String(decoded, 4, decoded.length - 4);
                        return;
                    }
                } catch (Throwable undeclared) {
                    throw rethrow(undeclared);
                }
            }

            // Runs four decoded statements against a new database in a fixed order. Each statement
            // comes from its own range of encodedChars, given to decodeChars as start, key and
            // count.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                int step = schemaState + 27;
                schemaCounter = step % 128;
                int parity = step % 2;
                int firstStart = View.MeasureSpec.getSize(0);
                char firstKey = (char) (21479 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                int firstCount = TextUtils.indexOf("", "", 0) + 225;
                Object[] firstOut = new Object[1];
                decodeChars(firstStart, firstKey, firstCount, firstOut);
                // intern returns the canonical copy of the decoded string before execSQL runs it.
                db.execSQL(((String) firstOut[0]).intern());
                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int secondStart = 225 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                float floatValue = TypedValue.complexToFloat(0);
                char secondKey = (char) ((floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 10384);
                int secondCount = TextUtils.indexOf("", '0', 0) + 167;
                Object[] secondOut = new Object[1];
                decodeChars(secondStart, secondKey, secondCount, secondOut);
                db.execSQL(((String) secondOut[0]).intern());
                int thirdStart = View.MeasureSpec.makeMeasureSpec(0, 0) + 391;
                char thirdKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 54962);
                int thirdCount = Color.alpha(0) + 88;
                Object[] thirdOut = new Object[1];
                decodeChars(thirdStart, thirdKey, thirdCount, thirdOut);
                db.execSQL(((String) thirdOut[0]).intern());
                int fourthStart = ExpandableListView.getPackedPositionGroup(0L) + 479;
                char fourthKey = (char) (21540 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                int fourthCount = TextUtils.indexOf("", '0', 0) + 107;
                Object[] fourthOut = new Object[1];
                decodeChars(fourthStart, fourthKey, fourthCount, fourthOut);
                db.execSQL(((String) fourthOut[0]).intern());
                int endStep = schemaState + 115;
                schemaCounter = endStep % 128;
                if ((endStep % 2 != 0 ? 1 : 0) != 1) {
                    return;
                }
                try {
                    int trap = 18 / 0;
                    return;
                } catch (Throwable error) {
                    throw error;
                }
            }

            // Runs two decoded statements, one from decodeText and one from decodeChars. It then
            // lets every registered callback react through onDestructiveMigration, with the same
            // database handle.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                int step = schemaState + 93;
                schemaCounter = step % 128;
                int parity = step % 2;
                int firstOffset = TextUtils.lastIndexOf("", '0', 0) + 1;
                Object[] firstOut = new Object[1];
                decodeText("",
                        firstOffset, firstOut);
                db.execSQL(((String) firstOut[0]).intern());
                int secondStart = (ViewConfiguration.getJumpTapTimeout() >> 16) + 585;
                char secondKey = (char) (41489 - TextUtils.indexOf("", ""));
                int secondCount = 29 - (ViewConfiguration.getPressedStateDuration() >> 16);
                Object[] secondOut = new Object[1];
                decodeChars(secondStart, secondKey, secondCount, secondOut);
                db.execSQL(((String) secondOut[0]).intern());
                // Callbacks run only when the list is non-null. The size is read once, and each
                // iteration fetches the list again through dropCallbacks before calling get.
                if ((MepAnalyticsDatabase_Impl.dropCallbacksForCheck(database) != null ? 1 : 0) == 1) {
                    int size = MepAnalyticsDatabase_Impl.dropCallbacksForSize(database).size();
                    int index = 0;
                    while (index < size) {
                        int loopStep = schemaCounter + 79;
                        schemaState = loopStep % 128;
                        if ((loopStep % 2 == 0 ? 1 : 0) != 0) {
                            ((RoomDatabase.Callback) MepAnalyticsDatabase_Impl.dropCallbacks(database).get(index)).onDestructiveMigration(db);
                            index += 107;
                        } else {
                            ((RoomDatabase.Callback) MepAnalyticsDatabase_Impl.dropCallbacks(database).get(index)).onDestructiveMigration(db);
                            index++;
                        }
                        int nextStep = schemaState + 3;
                        schemaCounter = nextStep % 128;
                        int nextParity = nextStep % 2;
                    }
                }
            }

            // Forwards onCreate to each registered callback in list order with the new database,
            // and skips the loop when the list is null. RoomOpenHelper calls it after
            // createAllTables.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if ((MepAnalyticsDatabase_Impl.createCallbacksForCheck(database) != null ? 32 : 82) != 82) {
                    int size = MepAnalyticsDatabase_Impl.createCallbacksForSize(database).size();
                    for (int index = 0; (index < size ? 40 : 90) == 40; index++) {
                        int step = schemaState + 85;
                        schemaCounter = step % 128;
                        int parity = step % 2;
                        ((RoomDatabase.Callback) MepAnalyticsDatabase_Impl.createCallbacks(database).get(index)).onCreate(db);
                    }
                }
                int endStep = schemaCounter + 57;
                schemaState = endStep % 128;
                int endParity = endStep % 2;
            }

            // Order matters here: setDatabase stores the connection in mDatabase, and
            // initInvalidationTracker prepares change tracking on it, before any callback's onOpen
            // runs.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                int step = schemaState + 19;
                schemaCounter = step % 128;
                int parity = step % 2;
                MepAnalyticsDatabase_Impl.setDatabase(database, db);
                MepAnalyticsDatabase_Impl.initInvalidationTracker(database, db);
                if (MepAnalyticsDatabase_Impl.openCallbacksForCheck(database) != null) {
                    int size = MepAnalyticsDatabase_Impl.openCallbacksForSize(database).size();
                    int index = 0;
                    while (true) {
                        int flag = 1;
                        // The loop leaves the method through this return once index reaches size,
                        // so an empty list returns on the first pass.
                        if ((index < size ? 1 : 0) != 1) {
                            return;
                        }
                        int loopStep = schemaState + 53;
                        schemaCounter = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            flag = 0;
                        }
                        if (flag != 0) {
                            ((RoomDatabase.Callback) MepAnalyticsDatabase_Impl.openCallbacks(database).get(index)).onOpen(db);
                            index += 82;
                        } else {
                            ((RoomDatabase.Callback) MepAnalyticsDatabase_Impl.openCallbacks(database).get(index)).onOpen(db);
                            index++;
                        }
                        int nextStep = schemaState + 3;
                        schemaCounter = nextStep % 128;
                        int nextParity = nextStep % 2;
                    }
                }
            }

            // Runs before Room applies migrations. Its only database work is the trigger cleanup
            // below.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                int step = schemaState + 13;
                schemaCounter = step % 128;
                int flag = step % 2 != 0 ? 8 : 67;
                // DBUtil.dropFtsSyncTriggers removes Room's FTS synchronization triggers from db
                // before any migration step runs.
                DBUtil.dropFtsSyncTriggers(db);
                if (flag == 8) {
                    try {
                        int trap = 82 / 0;
                    } catch (Throwable error) {
                        throw error;
                    }
                }
                int endStep = schemaState + 99;
                schemaCounter = endStep % 128;
                int endParity = endStep % 2;
            }

            // Checks the two tables against the expected schema. For each table it builds a
            // TableInfo from decoded names and column definitions, reads the live table with
            // TableInfo.read and compares the two. The first mismatch returns an invalid result
            // whose message joins a decoded prefix, the expected info, a decoded separator and the
            // info that was found.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int commonTypeOffset = degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1;
                Object[] commonTypeOut = new Object[1];
                // commonType is decoded once and shared by most columns. The second and third
                // columns of the first table, and the second column of the other table, decode
                // their own types.
                decodeText("", commonTypeOffset, commonTypeOut);
                String commonType = ((String) commonTypeOut[0]).intern();
                // The capacity of 6 matches the six columns put below. The map is keyed by column
                // name, which is decoded separately from the Column's own name argument.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(6);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int idKeyOffset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1;
                Object[] idKeyOut = new Object[1];
                decodeText("", idKeyOffset, idKeyOut);
                String idKey = ((String) idKeyOut[0]).intern();
                float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int idNameOffset = fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1;
                Object[] idNameOut = new Object[1];
                decodeText("", idNameOffset, idNameOut);
                String idName = ((String) idNameOut[0]).intern();
                // Column arguments are name, type, notNull, primary-key position, default value
                // and origin. true marks NOT NULL, 1 makes this the first and only primary-key
                // column of the table, null means no default, and the final 1 is Room's
                // created-from-entity marker.
                columns.put(idKey, new TableInfo.Column(idName, commonType, true, 1, null, 1));
                float minVolume = AudioTrack.getMinVolume();
                int secondKeyStart = 614 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                char secondKeyChar = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 2936);
                int secondKeyCount = android.os.Process.getGidForName("") + 5;
                Object[] secondKeyOut = new Object[1];
                decodeChars(secondKeyStart, secondKeyChar, secondKeyCount, secondKeyOut);
                String secondKey = ((String) secondKeyOut[0]).intern();
                int secondNameStart = 614 - TextUtils.getTrimmedLength("");
                char secondNameChar = (char) (2936 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                int secondNameCount = 4 - Gravity.getAbsoluteGravity(0, 0);
                Object[] secondNameOut = new Object[1];
                decodeChars(secondNameStart, secondNameChar, secondNameCount, secondNameOut);
                String secondName = ((String) secondNameOut[0]).intern();
                int secondTypeStart = ImageFormat.getBitsPerPixel(0) + 619;
                char secondTypeChar = (char) TextUtils.indexOf("", "", 0, 0);
                int secondTypeCount = (ViewConfiguration.getFadingEdgeLength() >> 16) + 4;
                Object[] secondTypeOut = new Object[1];
                decodeChars(secondTypeStart, secondTypeChar, secondTypeCount, secondTypeOut);
                String secondType = ((String) secondTypeOut[0]).intern();
                // A primary-key position of 0 means the column is not part of the key.
                columns.put(secondKey, new TableInfo.Column(secondName, secondType, true, 0, null, 1));
                int thirdKeyOffset = TextUtils.indexOf("", "", 0);
                Object[] thirdKeyOut = new Object[1];
                decodeText("", thirdKeyOffset, thirdKeyOut);
                String thirdKey = ((String) thirdKeyOut[0]).intern();
                int thirdNameOffset = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                Object[] thirdNameOut = new Object[1];
                decodeText("", thirdNameOffset, thirdNameOut);
                String thirdName = ((String) thirdNameOut[0]).intern();
                int thirdTypeStart = (android.os.Process.myTid() >> 22) + 618;
                char thirdTypeChar = (char) View.MeasureSpec.getMode(0);
                int thirdTypeCount = 4 - TextUtils.indexOf("", "", 0);
                Object[] thirdTypeOut = new Object[1];
                decodeChars(thirdTypeStart, thirdTypeChar, thirdTypeCount, thirdTypeOut);
                String thirdType = ((String) thirdTypeOut[0]).intern();
                columns.put(thirdKey, new TableInfo.Column(thirdName, thirdType, true, 0, null, 1));
                int fourthKeyStart = Gravity.getAbsoluteGravity(0, 0) + 622;
                char fourthKeyChar = (char) (Color.green(0) + 55166);
                int fourthKeyCount = 12 - Drawable.resolveOpacity(0, 0);
                Object[] fourthKeyOut = new Object[1];
                decodeChars(fourthKeyStart, fourthKeyChar, fourthKeyCount, fourthKeyOut);
                String fourthKey = ((String) fourthKeyOut[0]).intern();
                int fourthNameStart = 622 - TextUtils.getCapsMode("", 0, 0);
                char fourthNameChar = (char) (55165 - ExpandableListView.getPackedPositionChild(0L));
                int fourthNameCount = 12 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                Object[] fourthNameOut = new Object[1];
                decodeChars(fourthNameStart, fourthNameChar, fourthNameCount, fourthNameOut);
                String fourthName = ((String) fourthNameOut[0]).intern();
                columns.put(fourthKey, new TableInfo.Column(fourthName, commonType, true, 0, null, 1));
                int fifthKeyStart = 634 - View.MeasureSpec.makeMeasureSpec(0, 0);
                char fifthKeyChar = (char) (-1 - android.os.Process.getGidForName(""));
                float floatValue = TypedValue.complexToFloat(0);
                int fifthKeyCount = (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 4;
                Object[] fifthKeyOut = new Object[1];
                decodeChars(fifthKeyStart, fifthKeyChar, fifthKeyCount, fifthKeyOut);
                String fifthKey = ((String) fifthKeyOut[0]).intern();
                int fifthNameStart = Color.blue(0) + 634;
                char fifthNameChar = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                int fifthNameCount = View.MeasureSpec.getMode(0) + 4;
                Object[] fifthNameOut = new Object[1];
                decodeChars(fifthNameStart, fifthNameChar, fifthNameCount, fifthNameOut);
                String fifthName = ((String) fifthNameOut[0]).intern();
                columns.put(fifthKey, new TableInfo.Column(fifthName, commonType, true, 0, null, 1));
                int sixthKeyOffset = View.resolveSize(0, 0);
                Object[] sixthKeyOut = new Object[1];
                decodeText("",
                        sixthKeyOffset, sixthKeyOut);
                String sixthKey = ((String) sixthKeyOut[0]).intern();
                int sixthNameOffset = TextUtils.indexOf("", "", 0, 0);
                Object[] sixthNameOut = new Object[1];
                decodeText("",
                        sixthNameOffset, sixthNameOut);
                String sixthName = ((String) sixthNameOut[0]).intern();
                columns.put(sixthKey, new TableInfo.Column(sixthName, commonType, true, 0, null, 1));
                // No foreign keys or indices are declared for this table.
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                int tableNameOffset = Color.blue(0);
                Object[] tableNameOut = new Object[1];
                decodeText("", tableNameOffset, tableNameOut);
                String tableName = ((String) tableNameOut[0]).intern();
                // The expected TableInfo bundles the name, columns, foreign keys and indices, and
                // equals compares it against what TableInfo.read finds.
                TableInfo expected = new TableInfo(tableName, columns, foreignKeys, indices);
                int readNameOffset = View.combineMeasuredStates(0, 0);
                Object[] readNameOut = new Object[1];
                decodeText("", readNameOffset, readNameOut);
                // TableInfo.read inspects the table as it exists in the opened file. The name
                // passed here comes from its own decode call.
                TableInfo existing = TableInfo.read(db, ((String) readNameOut[0]).intern());
                // A mismatch returns at once, so the second table is checked only after the first
                // one passes.
                if (!expected.equals(existing)) {
                    int prefixStart = 638 - (ViewConfiguration.getTapTimeout() >> 16);
                    char prefixChar = (char) (49194 - TextUtils.indexOf("", ""));
                    int prefixCount = 86 - Color.alpha(0);
                    Object[] prefixOut = new Object[1];
                    decodeChars(prefixStart, prefixChar, prefixCount, prefixOut);
                    String prefix = ((String) prefixOut[0]).intern();
                    String expectedText = String.valueOf(expected);
                    int separatorOffset = TextUtils.indexOf("", '0') + 1;
                    Object[] separatorOut = new Object[1];
                    decodeText("", separatorOffset, separatorOut);
                    String message = prefix + expectedText + ((String) separatorOut[0]).intern() + existing;
                    // false tells RoomOpenHelper that the schema is invalid, and RoomOpenHelper
                    // fails the open with this message.
                    return new RoomOpenHelper.ValidationResult(false, message);
                }
                // The second table has four columns, built the same way: the first is its sole
                // primary-key column and the rest use position 0.
                HashMap<String, TableInfo.Column> otherColumns = new HashMap<>(4);
                int otherIdKeyOffset = (byte) KeyEvent.getModifierMetaStateMask() + 1;
                Object[] otherIdKeyOut = new Object[1];
                decodeText("", otherIdKeyOffset, otherIdKeyOut);
                String otherIdKey = ((String) otherIdKeyOut[0]).intern();
                int otherIdNameOffset = View.resolveSizeAndState(0, 0, 0);
                Object[] otherIdNameOut = new Object[1];
                decodeText("", otherIdNameOffset, otherIdNameOut);
                String otherIdName = ((String) otherIdNameOut[0]).intern();
                otherColumns.put(otherIdKey, new TableInfo.Column(otherIdName, commonType, true, 1, null, 1));
                int otherSecondKeyStart = 614 - TextUtils.indexOf("", "", 0, 0);
                char otherSecondKeyChar = (char) (2935 - TextUtils.lastIndexOf("", '0'));
                double otherDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int otherSecondKeyCount = 4 - (otherDegrees > 0.0 ? 1 : otherDegrees == 0.0 ? 0 : -1);
                Object[] otherSecondKeyOut = new Object[1];
                decodeChars(otherSecondKeyStart, otherSecondKeyChar, otherSecondKeyCount, otherSecondKeyOut);
                String otherSecondKey = ((String) otherSecondKeyOut[0]).intern();
                int otherSecondNameStart = android.os.Process.getGidForName("") + 615;
                char otherSecondNameChar = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 2937);
                int otherSecondNameCount = 4 - Gravity.getAbsoluteGravity(0, 0);
                Object[] otherSecondNameOut = new Object[1];
                decodeChars(otherSecondNameStart, otherSecondNameChar, otherSecondNameCount, otherSecondNameOut);
                String otherSecondName = ((String) otherSecondNameOut[0]).intern();
                int otherSecondTypeStart = 618 - View.MeasureSpec.getSize(0);
                char otherSecondTypeChar = (char) TextUtils.indexOf("", "", 0, 0);
                float maxVolume = AudioTrack.getMaxVolume();
                int otherSecondTypeCount = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3;
                Object[] otherSecondTypeOut = new Object[1];
                decodeChars(otherSecondTypeStart, otherSecondTypeChar, otherSecondTypeCount, otherSecondTypeOut);
                String otherSecondType = ((String) otherSecondTypeOut[0]).intern();
                otherColumns.put(otherSecondKey, new TableInfo.Column(otherSecondName, otherSecondType, true, 0, null, 1));
                int otherThirdKeyStart = TextUtils.getOffsetBefore("", 0) + 724;
                char otherThirdKeyChar = (char) (-1 - TextUtils.indexOf("", '0'));
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int otherThirdKeyCount = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 13;
                Object[] otherThirdKeyOut = new Object[1];
                decodeChars(otherThirdKeyStart, otherThirdKeyChar, otherThirdKeyCount, otherThirdKeyOut);
                String otherThirdKey = ((String) otherThirdKeyOut[0]).intern();
                float startFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int otherThirdNameStart = (startFraction > 0.0F ? 1 : startFraction == 0.0F ? 0 : -1) + 724;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                char otherThirdNameChar = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
                float countFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int otherThirdNameCount = (countFraction > 0.0F ? 1 : countFraction == 0.0F ? 0 : -1) + 13;
                Object[] otherThirdNameOut = new Object[1];
                decodeChars(otherThirdNameStart, otherThirdNameChar, otherThirdNameCount, otherThirdNameOut);
                String otherThirdName = ((String) otherThirdNameOut[0]).intern();
                otherColumns.put(otherThirdKey, new TableInfo.Column(otherThirdName, commonType, true, 0, null, 1));
                int otherFourthKeyStart = 634 - (android.os.Process.myTid() >> 22);
                char otherFourthKeyChar = (char) ExpandableListView.getPackedPositionGroup(0L);
                int otherFourthKeyCount = 4 - (ViewConfiguration.getTouchSlop() >> 8);
                Object[] otherFourthKeyOut = new Object[1];
                decodeChars(otherFourthKeyStart, otherFourthKeyChar, otherFourthKeyCount, otherFourthKeyOut);
                String otherFourthKey = ((String) otherFourthKeyOut[0]).intern();
                long uptimeMillis = SystemClock.uptimeMillis();
                int otherFourthNameStart = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 633;
                char otherFourthNameChar = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                int otherFourthNameCount = 3 - (byte) KeyEvent.getModifierMetaStateMask();
                Object[] otherFourthNameOut = new Object[1];
                decodeChars(otherFourthNameStart, otherFourthNameChar, otherFourthNameCount, otherFourthNameOut);
                String otherFourthName = ((String) otherFourthNameOut[0]).intern();
                otherColumns.put(otherFourthKey, new TableInfo.Column(otherFourthName, commonType, true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> otherForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> otherIndices = new HashSet<>(0);
                int otherTableNameStart = 737 - (ViewConfiguration.getTapTimeout() >> 16);
                char otherTableNameChar = (char) View.resolveSize(0, 0);
                int otherTableNameCount = View.combineMeasuredStates(0, 0) + 6;
                Object[] otherTableNameOut = new Object[1];
                decodeChars(otherTableNameStart, otherTableNameChar, otherTableNameCount, otherTableNameOut);
                String otherTableName = ((String) otherTableNameOut[0]).intern();
                // The expected info for the second table, again with no foreign keys or indices.
                TableInfo otherExpected = new TableInfo(otherTableName, otherColumns, otherForeignKeys, otherIndices);
                int otherReadStart = 737 - (ViewConfiguration.getScrollBarSize() >> 8);
                char otherReadChar = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                int otherReadCount = 5 - TextUtils.indexOf("", '0', 0, 0);
                Object[] otherReadOut = new Object[1];
                decodeChars(otherReadStart, otherReadChar, otherReadCount, otherReadOut);
                // The live second table is read under a separately decoded name, as for the first
                // table.
                TableInfo otherExisting = TableInfo.read(db, ((String) otherReadOut[0]).intern());
                // Same failure shape as for the first table, with its own decoded prefix and the
                // shared separator.
                if (!otherExpected.equals(otherExisting)) {
                    int prefixStart = 743 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                    char prefixChar = (char) (9459 - (ViewConfiguration.getTouchSlop() >> 8));
                    int prefixCount = 88 - TextUtils.getOffsetAfter("", 0);
                    Object[] prefixOut = new Object[1];
                    decodeChars(prefixStart, prefixChar, prefixCount, prefixOut);
                    String prefix = ((String) prefixOut[0]).intern();
                    String expectedText = String.valueOf(otherExpected);
                    int separatorOffset = TextUtils.indexOf("", '0', 0, 0) + 1;
                    Object[] separatorOut = new Object[1];
                    decodeText("", separatorOffset, separatorOut);
                    String message = prefix + expectedText + ((String) separatorOut[0]).intern() + otherExisting;
                    RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, message);
                    int endStep = schemaCounter + 71;
                    schemaState = endStep % 128;
                    if ((endStep % 2 == 0 ? 8 : 67) != 8) {
                        return result;
                    }
                    try {
                        int trap = 35 / 0;
                        return result;
                    } catch (Throwable error) {
                        throw error;
                    }
                }
                // Both tables matched. A valid result with no message lets the open go ahead.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Builds a method name from a running sum: the first byte is seed + 65, and each later
            // byte adds the next nameBytes entry, starting at index startFactor + 5. length is 1 -
            // lengthFactor * 4, so the callers' lengthFactor of 0 gives a single byte, and the
            // method returns before reading nameBytes.
            private static void decodeLookupName(byte lengthFactor, byte startFactor, int seed, Object[] out) {
                byte[] source = nameBytes;
                int position = startFactor + 4;
                int length = 1 - lengthFactor * 4;
                int value = seed + 65;
                byte[] bytes = new byte[length];
                int index;
                // With no table, the start value becomes length + position instead of seed + 65.
                if (source == null) {
                    index = 0;
                    value = length + position;
                } else {
                    index = 0;
                }
                while (true) {
                    int next = index + 1;
                    bytes[index] = (byte) value;
                    if (next == length) {
                        // new String(bytes, 0) sets the high byte of every char to 0, so each byte
                        // maps to a char from 0 to 255.
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    position++;
                    byte delta = source[position];
                    index = next;
                    value = delta + value;
                }
            }

            // Called from the delegate's static initializer before any name is decoded.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameSeed = 55;
            }

            // Does no database work and only advances schemaCounter.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                int step = schemaState + 109;
                schemaCounter = step % 128;
                int parity = step % 2;
            }
        };
        // RoomOpenHelper compares the identity hash stored in the database with these decoded
        // values when the database opens, to detect a schema that changed without a migration. The
        // legacy hash is a second value that it also accepts.
        int[] identityData = {};
        float minVolume = AudioTrack.getMinVolume();
        int identityLength = 32 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] identityOut = new Object[1];
        decryptString(identityData, identityLength, identityOut);
        String identityHash = ((String) identityOut[0]).intern();
        int[] legacyData = {};
        int legacyLength = View.resolveSizeAndState(0, 0, 0) + 32;
        Object[] legacyOut = new Object[1];
        decryptString(legacyData, legacyLength, legacyOut);
        String legacyHash = ((String) legacyOut[0]).intern();
        // RoomOpenHelper receives the configuration (which holds the migrations), the delegate and
        // both hashes.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, delegate, identityHash, legacyHash);
        // The open helper's callback is the RoomOpenHelper, so SQLite's create, upgrade and open
        // events reach the delegate through it. A null name gives an in-memory database.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The factory from the configuration decides which concrete SupportSQLiteOpenHelper is
        // used.
        SupportSQLiteOpenHelper helper = configuration.sqliteOpenHelperFactory.create(helperConfig);
        int step = callCounter + 101;
        callState = step % 128;
        if ((step % 2 == 0 ? 21 : 57) != 21) {
            return helper;
        }
        try {
            int trap = 29 / 0;
            return helper;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Both branches return an empty list, so no automatic migrations are registered. Only the
     * parity of the step differs.
     */
    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        int step = callState + 113;
        callCounter = step % 128;
        return (step % 2 != 0 ? 25 : 84) != 84 ? Arrays.asList(new Migration[0]) : Arrays.asList(new Migration[0]);
    }

    /**
     * Returns a new empty set on each call, so no auto-migration spec classes are required.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        HashSet<Class<? extends AutoMigrationSpec>> set = new HashSet<>();
        int step = callCounter + 85;
        callState = step % 128;
        int parity = step % 2;
        return set;
    }

    /**
     * Maps each DAO interface to the converter classes its implementation declares, so Room can
     * check that those converters were supplied to the builder.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap<>();
        map.put(ContentDao.class, DisplayCardDaoImpl.getRequiredConverters());
        map.put(ItemDao.class, ItemDao_Impl.getRequiredConverters());
        int step = callState + 111;
        callCounter = step % 128;
        int parity = step % 2;
        return map;
    }

    /**
     * Null-check source for onCreate. Unlike the other accessors, it returns the list on its
     * single path. Example: callCounter 0 gives callState 101, then callCounter becomes (101 + 93)
     * % 128 = 66.
     */
    static List createCallbacksForCheck(MepAnalyticsDatabase_Impl impl) {
        int step = callCounter + 101;
        int state = callState = step % 128;
        int parity = step % 2;
        List mCallbacks = impl.mCallbacks;
        int nextStep = state + 93;
        callCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return mCallbacks;
    }

    /**
     * Starts Room's invalidation tracking on the newly opened connection through
     * internalInitInvalidationTracker, and onOpen calls it right after setDatabase. Example:
     * callCounter 0 gives step 13, which is odd, so flag is 0. Then callState 13 + 37 = 50 is
     * even, which yields 30, so the method returns normally.
     */
    static void initInvalidationTracker(MepAnalyticsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int step = MepAnalyticsDatabase_Impl.callCounter + 13;
        callState = step % 128;
        int flag = step % 2 == 0 ? 1 : 0;
        impl.internalInitInvalidationTracker(database);
        if (flag == 0) {
            int nextStep = callState + 37;
            MepAnalyticsDatabase_Impl.callCounter = nextStep % 128;
            if ((nextStep % 2 != 0 ? 41 : 30) != 41) {
                return;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * Double-checked creation on first use. The volatile read skips the lock once the DAO exists,
     * and the second check inside synchronized stops two threads from creating separate instances.
     */
    @Override
    public ItemDao itemDao() {
        if (itemDao != null) {
            return itemDao;
        }
        ItemDao dao;
        synchronized (this) {
            if (itemDao == null) {
                itemDao = new ItemDao_Impl(this);
            }
            dao = itemDao;
        }
        return dao;
    }

    /**
     * Same pattern as itemDao, backed by DisplayCardDaoImpl. Both getters lock on this, so
     * creating one DAO briefly blocks the creation of the other.
     */
    @Override
    public ContentDao contentDao() {
        if (this.contentDao != null) {
            return this.contentDao;
        }
        ContentDao dao;
        synchronized (this) {
            if (this.contentDao == null) {
                this.contentDao = new DisplayCardDaoImpl(this);
            }
            dao = this.contentDao;
        }
        return dao;
    }

    /**
     * Called from the class's static initializer. It sets the table that decodeName reads.
     */
    static void initCodeBytes() {
        codeBytes = new byte[]{};
        codeSeed = 201;
    }

    /**
     * Builds a name from a running sum: the first byte is seed + 70, and each later byte adds the
     * next codeBytes entry, beginning at index startFactor * 3 + 4. length is lengthFactor * 4 +
     * 1, so the callers here, which pass 0, get a single byte and return before codeBytes is read.
     */
    private static void decodeName(byte lengthFactor, byte startFactor, int seed, Object[] out) {
        int length = lengthFactor * 4 + 1;
        int position = startFactor * 3 + 4;
        int value = seed + 70;
        byte[] source = codeBytes;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int index;
        if (source == null) {
            index = 0;
            value = position + value;
            position++;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                // The high byte of each char is 0 here as well, so each byte maps to a char from 0
                // to 255.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = source[position];
            index++;
            value += delta;
            position++;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so any Throwable leaves unchanged. Declaring
        // RuntimeException as the return type lets call sites write throw rethrow(x), so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
