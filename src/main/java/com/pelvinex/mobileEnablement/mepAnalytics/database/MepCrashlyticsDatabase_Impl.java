/*
 * Implements the Room database subclass behind two DAOs. It builds the SQLite open helper, the
 * invalidation tracker, table clearing and schema validation, and it creates the DAO
 * implementations lazily. SQL text, table and column names and schema hashes are produced at the
 * point of use by decode or by the delegate's decodeIndexed. Both run each character through
 * static methods that are looked up by reflection and cached in ReflectiveLoader.methodCache.
 * createOpenHelper wires an anonymous RoomOpenHelper.Delegate into a RoomOpenHelper, and that
 * delegate reaches back into this instance only through static helpers such as the callbacks
 * accessors, setDatabase and initInvalidationTracker. Static counters are advanced modulo 128 by
 * many methods and are shared by every instance.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.database;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelvinex.mobileEnablement.displayCard.util.CharCursor;
import com.pelvinex.mobileEnablement.displayCard.util.IndexHolder;
import com.pelvinex.mobileEnablement.displayCard.dao.ContentDao;
import com.pelvinex.mobileEnablement.displayCard.dao.DisplayCardDaoImpl;
import com.pelvinex.mobileEnablement.displayCard.dao.ItemDao;
import com.pelvinex.mobileEnablement.displayCard.dao.ItemDao_Impl;
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MepCrashlyticsDatabase_Impl extends MepCrashlyticsDatabase {
    /**
     * Read by buildName as the step table when it assembles a method name from a base value. The
     * null initializer is replaced by initKeys while the class is being initialized.
     */
    public static byte[] keyBytes = null;
    public static int keySeed = 0;
    /**
     * decodeCounter and decodeStep are bookkeeping for decode. Each write is reduced modulo 128,
     * so from their non-negative start values they stay within 0 to 127.
     */
    private static int decodeCounter;
    private static int decodeStep;
    /**
     * flowCounter and flowStep are updated by the callback accessors and the overridden Room
     * methods. They are static, so every instance and every thread writes the same pair.
     */
    private static int flowCounter;
    private static int flowStep;
    /**
     * Passed as the second int argument to the per-character reflective step in decode. It is set
     * once in the static block and never changed afterwards.
     */
    private static int charKey;
    /**
     * The DAO fields are volatile so that the unlocked first read in itemDao and contentDao sees a
     * fully constructed object published by another thread.
     */
    private volatile ItemDao _itemDao;
    private volatile ContentDao _contentDao;

    static {
        // This block comes after the field declarations, and Java runs static initializers in
        // textual order. The keyBytes = null and keySeed = 0 initializers therefore run first, and
        // initKeys overwrites them. Moving the block above those declarations would reset keyBytes
        // to null after initKeys had set it.
        initKeys();
        decodeCounter = 0;
        decodeStep = 1;
        flowCounter = 0;
        flowStep = 1;
        charKey = 1950972964;
    }

    /**
     * Stores the opened connection in RoomDatabase's mDatabase field of impl and returns the same
     * object. The delegate's onOpen calls this before it initializes the invalidation tracker, so
     * the database is attached before any tracking or callback runs.
     */
    static SupportSQLiteDatabase setDatabase(MepCrashlyticsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int next = flowStep + 75;
        flowCounter = next % 128;
        int odd = next % 2 != 0 ? 1 : 0;
        // The assignment happens before the parity check, so impl.mDatabase is set on both
        // branches.
        impl.mDatabase = database;
        if (odd != 0) {
            try {
                int trap = 58 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return database;
    }

    /**
     * Returns impl.mCallbacks, the list of RoomDatabase.Callback objects registered with the
     * builder. dropAllTables calls this once per loop iteration to fetch the element at the
     * current index. The list itself is not copied, so every accessor hands back the same object.
     */
    static List callbacksOnDrop(MepCrashlyticsDatabase_Impl impl) {
        int next = flowStep + 23;
        // The counter written here feeds the next step, so the two updates in this method are
        // chained through the local value rather than read back from the field.
        int counter = flowCounter = next % 128;
        int parity = next % 2;
        List callbacks = impl.mCallbacks;
        int after = counter + 73;
        flowStep = after % 128;
        if ((after % 2 == 0 ? 0 : 1) != 0) {
            return callbacks;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns the same mCallbacks list. dropAllTables uses it only to read size() once before its
     * loop, so callbacks added later are not visited.
     */
    static List callbacksToSizeOnDrop(MepCrashlyticsDatabase_Impl impl) {
        int counter = flowCounter;
        int next = counter + 65;
        flowStep = next % 128;
        int parity = next % 2;
        // The callback list is read between the two counter updates, and neither update affects
        // it.
        List callbacks = impl.mCallbacks;
        int after = counter + 123;
        flowStep = after % 128;
        int parityAfter = after % 2;
        return callbacks;
    }

    /**
     * Returns mCallbacks for the delegate's onCreate, which tests the result for null before doing
     * anything else. A null list means no callbacks were registered, and the notification step is
     * skipped.
     */
    static List callbacksBeforeCreate(MepCrashlyticsDatabase_Impl impl) {
        int next = flowStep + 17;
        flowCounter = next % 128;
        int even = next % 2 != 0 ? 0 : 1;
        List callbacks = impl.mCallbacks;
        if (even != 1) {
            try {
                int trap = 55 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return callbacks;
    }

    /**
     * Gives the delegate's onCreate the list whose size() bounds its notification loop. The size
     * is taken once, before the first callback runs.
     */
    static List callbacksToSizeOnCreate(MepCrashlyticsDatabase_Impl impl) {
        int counter = flowCounter;
        int next = counter + 59;
        flowStep = next % 128;
        int parity = next % 2;
        List callbacks = impl.mCallbacks;
        int after = counter + 125;
        flowStep = after % 128;
        if ((after % 2 == 0 ? 62 : 47) == 47) {
            return callbacks;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Supplies the list that onOpen indexes on each iteration. The step value used for the second
     * counter update is the flowStep read on entry plus 47, not a fresh read of the field.
     */
    static List callbacksOnOpen(MepCrashlyticsDatabase_Impl impl) {
        int step = flowStep;
        int next = step + 99;
        flowCounter = next % 128;
        int branch = next % 2 != 0 ? 81 : 56;
        List callbacks = impl.mCallbacks;
        if (branch == 56) {
            step += 47;
            flowCounter = step % 128;
            int parity = step % 2;
            return callbacks;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Gives onOpen the list whose size() bounds its loop. Like the other size accessors, it is
     * called once per open, before the first callback.
     */
    static List callbacksToSizeOnOpen(MepCrashlyticsDatabase_Impl impl) {
        int next = flowCounter + 63;
        flowStep = next % 128;
        int odd = next % 2 == 0 ? 0 : 1;
        List callbacks = impl.mCallbacks;
        if (odd == 0) {
            try {
                int trap = 20 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        return callbacks;
    }

    /**
     * Returns mCallbacks for onCreate to index. The counter is advanced twice, first by 61 and
     * then by a further 121, and each step is reduced modulo 128.
     */
    static List callbacksOnCreate(MepCrashlyticsDatabase_Impl impl) {
        int next = flowStep + 61;
        int counter = next % 128;
        flowCounter = counter;
        int even = next % 2 != 0 ? 0 : 1;
        List callbacks = impl.mCallbacks;
        if (even != 1) {
            try {
                int trap = 88 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        counter += 121;
        flowStep = counter % 128;
        int parity = counter % 2;
        return callbacks;
    }

    // Decodes an obfuscated string into out[0]
    private static void decode(String encoded, int length, int offset, boolean reverse, int rotation, Object[] out) {
        // The result is returned through out[0] rather than as a return value; callers read
        // out[0], cast it to String and intern it. Any Throwable, checked or unchecked, leaves
        // through sneakyThrow as the original object, so callers get the real exception type
        // without a throws clause.
        try {
            Object source;
            // A null encoded is carried through as null. The first chars[index] read then throws
            // NullPointerException, unless length is 0 and the loop never reads.
            if ((encoded != null ? 55 : 32) != 55) {
                source = encoded;
            } else {
                int next = decodeStep + 123;
                decodeCounter = next % 128;
                if ((next % 2 != 0 ? 0 : 1) != 1) {
                    source = encoded.toCharArray();
                    try {
                        int trap = 23 / 0;
                    } catch (Throwable e) {
                        throw e;
                    }
                } else {
                    source = encoded.toCharArray();
                }
                int after = decodeStep + 41;
                decodeCounter = after % 128;
                int parity = after % 2;
            }
            // chars must hold at least length entries. A shorter input throws
            // ArrayIndexOutOfBoundsException at chars[index], and that exception is passed on
            // unchanged.
            char[] chars = (char[]) source;
            // The CharCursor holds the loop index, the current input char and the rotation shift.
            // The reflective helpers receive this same object, so they see and change the loop's
            // position.
            CharCursor state = new CharCursor();
            char[] result = new char[length];
            state.index = 0;
            while (true) {
                int index = state.index;
                if (index < length) {
                    // Each output char starts as offset plus the input char, truncated to 16 bits
                    // by the char cast. For example, offset 175 and input 10 give 185 before the
                    // keyed step replaces it.
                    char mixed = result[index] = (char) (offset + (state.current = chars[index]));
                    int key = charKey;
                    Map<Integer, Object> cache;
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = key;
                        args[0] = (int) mixed;
                        cache = ReflectiveLoader.methodCache;
                        // The method is resolved at most once per process and then reused from the
                        // shared cache under a fixed integer key. The delegate's decode uses the
                        // same key, so whichever runs first fills the entry for both.
                        Object method = cache.get(138400530);
                        if (method == null) {
                            // The class id, key char and third argument for
                            // ReflectiveLoader.loadClass are computed from platform calls combined
                            // with constants. Changing any term changes which class is loaded.
                            int classId = 47 - (ViewConfiguration.getEdgeSlop() >> 16);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class type = (Class) ReflectiveLoader.loadClass(classId,
                                    (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                    (ViewConfiguration.getTouchSlop() >> 8) + 1137);
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            buildName(first, second, (byte) second, name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            // The method is looked up as public with two int parameters. It is
                            // then invoked with a null receiver, so it has to be static.
                            method = type.getMethod(methodName, parameterTypes);
                            cache.put(138400530, method);
                        }
                        // The helper returns a boxed Character that replaces the provisional value
                        // written into result[index] a few lines above.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable failure) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException, so unwrapping with getCause rethrows the
                        // target's own exception. A failure that has no cause, such as a failed
                        // lookup, is rethrown as it is.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    result[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        // The cursor is passed as both arguments. This call is the only statement
                        // in the loop that can change state.index, so the continue that follows
                        // depends on it to move the index forward; without it the loop would not
                        // end.
                        args[1] = state;
                        args[0] = state;
                        Object method = cache.get(1026471188);
                        if (method == null) {
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            Class type = (Class) ReflectiveLoader.loadClass((scrollFriction > 0.0F ? 1
                                    : scrollFriction == 0.0F ? 0 : -1) + 46,
                                    (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                    + 46731), Drawable.resolveOpacity(0, 0) + 1660);
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            buildName(first, second, (byte) (second - 1), name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            cache.put(1026471188, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable failure) {
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                }
                // Rotation moves the first rotation chars to the end. With length 5 and rotation
                // 2, "abcde" becomes "cdeab". A rotation larger than length makes arraycopy throw,
                // a rotation equal to length leaves the text unchanged, and 0 or a negative value
                // skips this step.
                if (rotation > 0) {
                    state.shift = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    int shift = state.shift;
                    // Both copies read from the snapshot copy, not from result, so overlapping
                    // source and target ranges cannot corrupt the output.
                    System.arraycopy(copy, 0, result, length - shift, shift);
                    int shiftAgain = state.shift;
                    System.arraycopy(copy, shiftAgain, result, 0, length - shiftAgain);
                }
                // Reversal runs after rotation, so the two compose in that order. With length 5,
                // rotation 2 and reverse set, "abcde" becomes "cdeab" and then "baedc".
                if (reverse) {
                    char[] reversed = new char[length];
                    state.index = 0;
                    while (true) {
                        int position = state.index;
                        if (position < length) {
                            // Position p takes the char from length-1-p, so with length 5, index 0
                            // reads index 4 and index 4 reads index 0.
                            reversed[position] = result[length - position - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Map<Integer, Object> cache = ReflectiveLoader.methodCache;
                                Object method = cache.get(1026471188);
                                if (method == null) {
                                    // This lookup uses the same cache key as the advance step in
                                    // the first loop, so it normally finds the method already
                                    // cached and skips this block.
                                    Class type = (Class) ReflectiveLoader.loadClass(95
                                            - AndroidCharacter.getMirror('0'),
                                            (char) (46730 - ExpandableListView.getPackedPositionChild(0L)),
                                            TextUtils.getTrimmedLength("") + 1660);
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    buildName(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    cache.put(1026471188, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                        }
                        // reversed replaces result only after every position has been filled.
                        result = reversed;
                        break;
                    }
                }
                // The String is built from the finished char array. Callers intern it before use.
                out[0] = new String(result);
                return;
            }
        } catch (Throwable thrown) {
            // Exceptions raised or rethrown anywhere above, including unwrapped reflective causes,
            // come out here as their original type.
            throw sneakyThrow(thrown);
        }
    }

    static List callbacksBeforeOpen(MepCrashlyticsDatabase_Impl impl) {
        int step = flowStep;
        int next = step + 113;
        flowCounter = next % 128;
        int parity = next % 2;
        List callbacks = impl.mCallbacks;
        int after = step + 109;
        flowCounter = after % 128;
        int parityAfter = after % 2;
        return callbacks;
    }

    /**
     * Deletes the database content on a worker thread. assertNotMainThread rejects calls from the
     * main thread unless the database was built to allow them. The work runs on the writable
     * connection, and one more query and a conditional statement run after the transaction ends.
     */
    @Override
    public void clearAllTables() {
        int next = flowCounter + 57;
        flowStep = next % 128;
        int parity = next % 2;
        super.assertNotMainThread();
        // The writable handle is taken before the transaction starts, so the same handle serves
        // the statements inside it and the cleanup queries after endTransaction.
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // Both statements run in one transaction, so a failure in the second rolls back the
            // first. setTransactionSuccessful is reached only when both succeed.
            super.beginTransaction();
            int len1 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 19;
            int off1 = (ViewConfiguration.getPressedStateDuration() >> 16) + 175;
            int rot1 = TextUtils.indexOf("", "", 0, 0) + 6;
            Object[] out1 = new Object[1];
            decode("",
                    len1, off1, false, rot1, out1);
            // Each statement's text is produced by decode just before execSQL. A decode failure
            // therefore aborts the transaction in the same way as an SQL error.
            database.execSQL(((String) out1[0]).intern());
            int len2 = 20 - View.resolveSize(0, 0);
            int off2 = 176 - (KeyEvent.getMaxKeyCode() >> 16);
            int rot2 = 19 - KeyEvent.normalizeMetaState(0);
            Object[] out2 = new Object[1];
            decode("",
                    len2, off2, true, rot2, out2);
            database.execSQL(((String) out2[0]).intern());
            super.setTransactionSuccessful();
        } catch (Throwable e) {
            // Ending without setTransactionSuccessful rolls back whatever the two statements had
            // done.
            super.endTransaction();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int len3 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 26;
            int off3 = 182 - KeyEvent.normalizeMetaState(0);
            long uptimeMillis = SystemClock.uptimeMillis();
            int rot3 = 24 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
            Object[] out3 = new Object[1];
            decode("",
                    len3, off3, false, rot3, out3);
            // The cursor is closed at once because only the act of running the query matters; its
            // rows are never read.
            database.query(((String) out3[0]).intern()).close();
            // The last statement runs only when no transaction is still open on this connection,
            // for example when the caller has wrapped clearAllTables in a transaction of its own.
            if (!database.inTransaction()) {
                int len4 = 5 - TextUtils.indexOf("", '0');
                int off4 = View.MeasureSpec.makeMeasureSpec(0, 0) + 173;
                int rot4 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1;
                Object[] out4 = new Object[1];
                decode("", len4, off4, false, rot4, out4);
                database.execSQL(((String) out4[0]).intern());
            }
            throw e;
        }
        // The success path ends the now-successful transaction, which commits the two statements
        // before the follow-up query runs.
        super.endTransaction();
        int len5 = 27 - TextUtils.getTrimmedLength("");
        long uptimeMillis = SystemClock.uptimeMillis();
        int off5 = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 181;
        int rot5 = KeyEvent.normalizeMetaState(0) + 23;
        Object[] out5 = new Object[1];
        decode("",
                len5, off5, false, rot5, out5);
        // The same follow-up query as on the failure path, but with its own decode parameters.
        database.query(((String) out5[0]).intern()).close();
        // Returns early while a transaction is still open, which matches the inTransaction check
        // on the failure path.
        if ((!database.inTransaction() ? 6 : 8) != 6) {
            return;
        }
        int after = flowStep + 17;
        flowCounter = after % 128;
        Object statement;
        // The parity of the updated counter chooses one of two decode parameter sets for the final
        // statement, and its result is executed after the branch.
        if ((after % 2 != 0 ? 1 : 0) != 0) {
            int len6 = TextUtils.indexOf("", "", 0, 0) + 81;
            int off6 = (ViewConfiguration.getEdgeSlop() << 87) + 20281;
            int rot6 = 0 >>> (ViewConfiguration.getMaximumFlingVelocity() >>> 88);
            Object[] out6 = new Object[1];
            decode("", len6, off6, false, rot6, out6);
            statement = out6[0];
        } else {
            int len6 = TextUtils.indexOf("", "", 0, 0) + 6;
            int off6 = (ViewConfiguration.getEdgeSlop() >> 16) + 173;
            int rot6 = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1;
            Object[] out6 = new Object[1];
            decode("", len6, off6, false, rot6, out6);
            statement = out6[0];
        }
        database.execSQL(((String) statement).intern());
    }

    /**
     * Builds the tracker that watches two tables, whose names are produced by decode. The
     * shadow-table and view maps are empty, so no extra tables or views are mapped onto these
     * names.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        Object staticField = InvalidationTracker.Companion;
        String[] tableNames = new String[2];
        int len1 = View.resolveSizeAndState(0, 0, 0) + 5;
        float complexToFloat = TypedValue.complexToFloat(0);
        int off1 = 198 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        float maxVolume = AudioTrack.getMaxVolume();
        int rot1 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 2;
        Object[] out1 = new Object[1];
        decode("", len1, off1, true, rot1, out1);
        // The names are interned, and their order in the array is the order in which they are
        // passed to the tracker constructor.
        tableNames[0] = ((String) out1[0]).intern();
        int len2 = View.combineMeasuredStates(0, 0) + 6;
        int off2 = 197 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        long uptimeMillis = SystemClock.uptimeMillis();
        int rot2 = 3 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        Object[] out2 = new Object[1];
        decode("", len2, off2, true, rot2, out2);
        tableNames[1] = ((String) out2[0]).intern();
        // The tracker receives this database so that it can reach the open connection later, once
        // initInvalidationTracker has been called from onOpen.
        InvalidationTracker tracker = new InvalidationTracker(this, shadowTables, viewTables, tableNames);
        int next = flowStep + 21;
        flowCounter = next % 128;
        int parity = next % 2;
        return tracker;
    }

    /**
     * Creates the SQLite open helper. An anonymous delegate supplies the schema operations,
     * RoomOpenHelper wraps it with the two schema hashes, and the configured factory builds the
     * concrete helper around that callback.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's static helpers need the outer instance, so it is captured here as owner
        // rather than referred to through this inside the anonymous class.
        MepCrashlyticsDatabase_Impl owner = this;
        // The 1 is the schema version. RoomOpenHelper compares it with the version stored in the
        // database file to decide whether to create or migrate.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            // The delegate has its own static keys, counters and decode tables. Inside its
            // methods, names such as flowStep and charKey refer to these fields, not to the outer
            // class's fields of the same names.
            public static byte[] keyBytes = null;
            public static int keySeed = 0;
            private static int decodeCounter;
            private static int decodeStep;
            private static int flowCounter;
            private static int flowStep;
            // Holds 561 chars that decodeIndexed reads by position. It is filled once in the
            // static block below.
            private static char[] table;
            // Passed as the seed argument to the per-position reflective step in decodeIndexed,
            // together with the position and the caller's key char.
            private static long indexKey;
            private static int charKey;

            static {
                // As in the outer class, this block follows the field initializers, so the values
                // set by initKeys are not reset to null and 0 afterwards.
                initKeys();
                decodeCounter = 0;
                decodeStep = 1;
                flowCounter = 0;
                flowStep = 1;
                char[] chars = new char[561];
                try {
                    // ByteBuffer.asCharBuffer reads two bytes per char in the buffer's default
                    // big-endian order. The byte form therefore needs at least 1122 bytes, or get
                    // throws BufferUnderflowException.
                    ByteBuffer.wrap(""
                            .getBytes("")).asCharBuffer().get(chars, 0, 561);
                } catch (UnsupportedEncodingException e) {
                    // The checked exception from the charset lookup is rethrown unchecked. Because
                    // it happens inside a static initializer, the JVM reports it to the first user
                    // of the class as ExceptionInInitializerError.
                    throw sneakyThrow(e);
                }
                table = chars;
                indexKey = -7764290076836784061L;
                charKey = 1950972947;
            }

            // Decodes an obfuscated string from the character table into out[0]
            private static void decodeIndexed(int start, char key, int length, Object[] out) {
                // Produces a String of length chars in two passes. The first pass turns a table
                // entry into a long with one reflective call, then mixes that value with the
                // position, indexKey and the key char in a second call; a third call advances the
                // cursor. The second pass narrows each long to a char. As in decode, the result
                // goes into out[0].
                try {
                    IndexHolder state = new IndexHolder();
                    // The intermediate values are longs, so the mixing step can work on more than
                    // 16 bits before the final narrowing.
                    long[] values = new long[length];
                    state.index = 0;
                    while (true) {
                        int index = state.index;
                        if (index < length) {
                            int next = decodeStep + 55;
                            decodeCounter = next % 128;
                            // The parity of the counter picks one of two near-identical copies of
                            // the step. Both copies resolve the same cache keys, store
                            // values[index] and advance the cursor.
                            if (next % 2 != 0) {
                                char encoded = table[start * index];
                                Map<Integer, Object> cache;
                                long mixed;
                                try {
                                    Object[] args = {(int) encoded};
                                    cache = ReflectiveLoader.methodCache;
                                    // The cache key is shared by both branches, so the method is
                                    // resolved once whichever branch runs first.
                                    Object method = cache.get(1714484225);
                                    if (method == null) {
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        Class type = (Class) ReflectiveLoader.loadClass(48
                                                - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                                (char) View.MeasureSpec.makeMeasureSpec(0, 0),
                                                756 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                        byte first = keyBytes[0];
                                        byte second = (byte) (first - 1);
                                        Object[] name = new Object[1];
                                        buildName(second, (byte) (second | 6), (byte) (first - 1), name);
                                        method = type.getMethod((String) name[0], int.class);
                                        cache.put(1714484225, method);
                                    }
                                    mixed = (Long) ((Method) method).invoke(null, args);
                                } catch (Throwable failure) {
                                    Throwable cause = failure.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw failure;
                                }
                                // The current position is passed widened to long, so the mixing
                                // step can depend on where the char sits in the output.
                                long position = state.index;
                                long seed = indexKey;
                                long decoded;
                                try {
                                    // Argument order matches the looked-up signature (long, long,
                                    // long, int): the table value, the position, indexKey, and key
                                    // widened to int.
                                    Object[] args = new Object[4];
                                    args[3] = (int) key;
                                    args[2] = seed;
                                    args[1] = position;
                                    args[0] = mixed;
                                    Object method = cache.get(2142154021);
                                    if (method == null) {
                                        Class type = (Class) ReflectiveLoader.loadClass((ViewConfiguration.getEdgeSlop()
                                                >> 16) + 46, (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 57932),
                                                2226 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                        Class[] parameterTypes = new Class[4];
                                        Class<Long> longType = long.class;
                                        parameterTypes[0] = longType;
                                        parameterTypes[1] = longType;
                                        parameterTypes[2] = longType;
                                        parameterTypes[3] = int.class;
                                        method = type.getMethod("", parameterTypes);
                                        cache.put(2142154021, method);
                                    }
                                    decoded = (Long) ((Method) method).invoke(null, args);
                                } catch (Throwable failure) {
                                    Throwable cause = failure.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw failure;
                                }
                                // The mixed value is kept whole here and truncated only in the
                                // second pass.
                                values[index] = decoded;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // This advance call is the only statement that moves
                                    // state.index in the first loop, so the loop ends only through
                                    // it.
                                    Object method = cache.get(-608734725);
                                    if (method == null) {
                                        int classId = 47 - (ViewConfiguration.getScrollBarSize() >> 8);
                                        char classKey = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 20771);
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class type = (Class) ReflectiveLoader.loadClass(classId, classKey,
                                                (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1380);
                                        byte first = (byte) (keyBytes[0] - 1);
                                        byte second = (byte) (first + 5);
                                        Object[] name = new Object[1];
                                        buildName(first, second, (byte) (second - 5), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class);
                                        cache.put(-608734725, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable failure) {
                                    Throwable cause = failure.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw failure;
                                }
                            } else {
                                char encoded = table[start + index];
                                Map<Integer, Object> cache;
                                long mixed;
                                try {
                                    Object[] args = {(int) encoded};
                                    cache = ReflectiveLoader.methodCache;
                                    Object method = cache.get(1714484225);
                                    if (method == null) {
                                        int classId = 47 - View.MeasureSpec.getMode(0);
                                        char classKey = (char) (android.os.Process.myPid() >> 22);
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Class type = (Class) ReflectiveLoader.loadClass(classId, classKey,
                                                757 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                                        byte first = keyBytes[0];
                                        byte second = (byte) (first - 1);
                                        Object[] name = new Object[1];
                                        buildName(second, (byte) (second | 6), (byte) (first - 1), name);
                                        method = type.getMethod((String) name[0], int.class);
                                        cache.put(1714484225, method);
                                    }
                                    mixed = (Long) ((Method) method).invoke(null, args);
                                } catch (Throwable failure) {
                                    Throwable cause = failure.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw failure;
                                }
                                long position = state.index;
                                long seed = indexKey;
                                long decoded;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) key;
                                    args[2] = seed;
                                    args[1] = position;
                                    args[0] = mixed;
                                    Object method = cache.get(2142154021);
                                    if (method == null) {
                                        Class type = (Class) ReflectiveLoader.loadClass(MotionEvent.axisFromString("")
                                                + 47, (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 57932),
                                                2226 - TextUtils.getTrimmedLength(""));
                                        Class[] parameterTypes = new Class[4];
                                        Class<Long> longType = long.class;
                                        parameterTypes[0] = longType;
                                        parameterTypes[1] = longType;
                                        parameterTypes[2] = longType;
                                        parameterTypes[3] = int.class;
                                        method = type.getMethod("", parameterTypes);
                                        cache.put(2142154021, method);
                                    }
                                    decoded = (Long) ((Method) method).invoke(null, args);
                                } catch (Throwable failure) {
                                    Throwable cause = failure.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw failure;
                                }
                                values[index] = decoded;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = cache.get(-608734725);
                                    if (method == null) {
                                        int classId = 46 - TextUtils.indexOf("", '0', 0, 0);
                                        char classKey = (char) (TextUtils.indexOf("", '0', 0, 0) + 20771);
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        Class type = (Class) ReflectiveLoader.loadClass(classId, classKey,
                                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1380);
                                        byte first = (byte) (keyBytes[0] - 1);
                                        byte second = (byte) (first + 5);
                                        Object[] name = new Object[1];
                                        buildName(first, second, (byte) (second - 5), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class);
                                        cache.put(-608734725, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable failure) {
                                    Throwable cause = failure.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw failure;
                                }
                            }
                            // The counter update after each position runs for both branches, so
                            // the next parity choice depends on how many positions have been
                            // processed.
                            int after = decodeCounter + 31;
                            decodeStep = after % 128;
                            int parity = after % 2;
                            continue;
                        }
                        // The cursor is reset to 0 so that the same advancing call can drive the
                        // second pass over values.
                        char[] result = new char[length];
                        state.index = 0;
                        int next = decodeStep + 61;
                        decodeCounter = next % 128;
                        int parity = next % 2;
                        while (true) {
                            int position = state.index;
                            if ((position < length ? 0 : 1) != 1) {
                                // The (char)(int) cast keeps the low 16 bits. For example, 65601
                                // (0x10041) becomes 65.
                                result[position] = (char) (int) values[position];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Map<Integer, Object> cache = ReflectiveLoader.methodCache;
                                    Object method = cache.get(-608734725);
                                    if (method == null) {
                                        float length0 = PointF.length(0.0F, 0.0F);
                                        Class type = (Class) ReflectiveLoader.loadClass((length0 > 0.0F ? 1
                                                : length0 == 0.0F ? 0 : -1) + 47,
                                                (char) (20769 - TextUtils.lastIndexOf("", '0', 0, 0)),
                                                1380 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
                                        byte first = (byte) (keyBytes[0] - 1);
                                        byte second = (byte) (first + 5);
                                        Object[] name = new Object[1];
                                        buildName(first, second, (byte) (second - 5), name);
                                        method = type.getMethod((String) name[0], Object.class, Object.class);
                                        cache.put(-608734725, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable failure) {
                                    Throwable cause = failure.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw failure;
                                }
                            }
                            // The text is built only after every position has been converted.
                            String text = new String(result);
                            int last = decodeStep + 109;
                            decodeCounter = last % 128;
                            if ((last % 2 != 0 ? 43 : 37) != 43) {
                                out[0] = text;
                                return;
                            }
                            try {
                                int trap = 97 / 0;
                                out[0] = text;
                                return;
                            } catch (Throwable failure) {
                                throw failure;
                            }
                        }
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Decodes an obfuscated string into out[0]
            private static void decode(String encoded, int length, int offset, boolean reverse, int rotation, Object[] out) {
                // Follows the same steps as the outer decode: offset plus input char, a keyed
                // reflective step with charKey, an optional rotation and then an optional
                // reversal. It uses this class's charKey and counters but shares cache keys
                // 138400530 and 1026471188 with the outer class, so the first decoder to run fills
                // those entries for both.
                try {
                    // A null encoded stays null and fails on the first chars[index] read whenever
                    // length is positive.
                    char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                    CharCursor state = new CharCursor();
                    char[] result = new char[length];
                    state.index = 0;
                    while (true) {
                        int index = state.index;
                        if (index < length) {
                            int next = decodeStep + 111;
                            decodeCounter = next % 128;
                            int parity = next % 2;
                            // Each char is offset plus the input char, narrowed to 16 bits, before
                            // the reflective step replaces it.
                            char mixed = result[index] = (char) (offset + (state.current = chars[index]));
                            int key = charKey;
                            Map<Integer, Object> cache;
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = key;
                                args[0] = (int) mixed;
                                cache = ReflectiveLoader.methodCache;
                                Object method = cache.get(138400530);
                                if (method == null) {
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class type = (Class) ReflectiveLoader.loadClass((elapsedRealtimeNanos
                                            < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 46,
                                            (char) (1
                                            - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
                                            1136 - TextUtils.indexOf("", '0', 0));
                                    byte first = (byte) (keyBytes[0] - 1);
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    buildName(first, second, (byte) second, name);
                                    String methodName = (String) name[0];
                                    Class[] parameterTypes = new Class[2];
                                    parameterTypes[1] = parameterTypes[0] = int.class;
                                    method = type.getMethod(methodName, parameterTypes);
                                    cache.put(138400530, method);
                                }
                                // The boxed Character returned here overwrites the provisional sum
                                // in result[index].
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                            result[index] = charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // Advances the cursor; the loop depends on this call to move
                                // state.index forward.
                                Object method = cache.get(1026471188);
                                if (method == null) {
                                    Class type = (Class) ReflectiveLoader.loadClass(47
                                            - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                            (char) (View.getDefaultSize(0, 0) + 46731),
                                            1659 - TextUtils.indexOf("", '0', 0, 0));
                                    byte first = keyBytes[0];
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    buildName((byte) (first - 1), second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    cache.put(1026471188, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable failure) {
                                Throwable cause = failure.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw failure;
                            }
                            int after = decodeCounter + 81;
                            decodeStep = after % 128;
                            int parityAfter = after % 2;
                            continue;
                        }
                        // Same left rotation as the outer decode: with length 4 and rotation 1,
                        // "abcd" becomes "bcda". rotation must not exceed length.
                        if ((rotation > 0 ? 0 : 1) == 0) {
                            int next = decodeCounter + 73;
                            decodeStep = next % 128;
                            int parity = next % 2;
                            state.shift = rotation;
                            char[] copy = new char[length];
                            System.arraycopy(result, 0, copy, 0, length);
                            int shift = state.shift;
                            System.arraycopy(copy, 0, result, length - shift, shift);
                            int shiftAgain = state.shift;
                            System.arraycopy(copy, shiftAgain, result, 0, length - shiftAgain);
                        }
                        if ((reverse ? 0 : 1) == 0) {
                            int next = decodeCounter + 17;
                            decodeStep = next % 128;
                            char[] reversed;
                            if ((next % 2 == 0 ? 56 : 2) != 2) {
                                reversed = new char[length];
                                state.index = 1;
                            } else {
                                reversed = new char[length];
                                state.index = 0;
                            }
                            while (true) {
                                int position = state.index;
                                if (position < length) {
                                    // Position p takes result[length-1-p], and the cursor advance
                                    // below moves p forward.
                                    reversed[position] = result[length - position - 1];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        Map<Integer, Object> cache = ReflectiveLoader.methodCache;
                                        Object method = cache.get(1026471188);
                                        if (method == null) {
                                            int classId = 46 - ImageFormat.getBitsPerPixel(0);
                                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                            Class type = (Class) ReflectiveLoader.loadClass(classId,
                                                    (char) (46731 - (packedPositionForGroup < 0L ? -1
                                                    : packedPositionForGroup == 0L ? 0 : 1)),
                                                    (ViewConfiguration.getPressedStateDuration() >> 16) + 1660);
                                            byte first = keyBytes[0];
                                            byte second = (byte) first;
                                            Object[] name = new Object[1];
                                            buildName((byte) (first - 1), second, (byte) (second - 1), name);
                                            method = type.getMethod((String) name[0], Object.class, Object.class);
                                            cache.put(1026471188, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                        continue;
                                    } catch (Throwable failure) {
                                        Throwable cause = failure.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw failure;
                                    }
                                }
                                // The reversed array replaces result only after the loop finishes,
                                // so out[0] receives the reversed text.
                                result = reversed;
                                break;
                            }
                        }
                        out[0] = new String(result);
                        return;
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Called by RoomOpenHelper when the database file is first created. It runs four
            // statements in a fixed order, two produced by decodeIndexed and two by decode. A
            // failing statement throws out of this method, and the remaining ones do not run.
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                int next = flowStep + 89;
                flowCounter = next % 128;
                int parity = next % 2;
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                int start1 = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                char key1 = (char) (1 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                int count1 = TextUtils.lastIndexOf("", '0', 0) + 226;
                Object[] out1 = new Object[1];
                // decodeIndexed takes its start, key char and count from platform-call expressions
                // combined with constants.
                decodeIndexed(start1, key1, count1, out1);
                db.execSQL(((String) out1[0]).intern());
                int len2 = 166 - (ViewConfiguration.getLongPressTimeout() >> 16);
                int off2 = View.MeasureSpec.getMode(0) + 162;
                int rot2 = 159 - (android.os.Process.myPid() >> 22);
                Object[] out2 = new Object[1];
                decode("",
                        len2, off2, true, rot2, out2);
                // The second statement uses decode with reversal enabled; the third uses decode
                // without reversal.
                db.execSQL(((String) out2[0]).intern());
                int len3 = 88 - ExpandableListView.getPackedPositionGroup(0L);
                int off3 = (ViewConfiguration.getLongPressTimeout() >> 16) + 168;
                int rot3 = 49 - TextUtils.getTrimmedLength("");
                Object[] out3 = new Object[1];
                decode("",
                        len3, off3, false, rot3, out3);
                db.execSQL(((String) out3[0]).intern());
                int start4 = 224 - android.os.Process.getGidForName("");
                float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                char key4 = (char) (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1);
                int count4 = 105 - MotionEvent.axisFromString("");
                Object[] out4 = new Object[1];
                decodeIndexed(start4, key4, count4, out4);
                // The last statement comes from the table region near index 224, using a count
                // near 105.
                db.execSQL(((String) out4[0]).intern());
                int after = flowCounter + 111;
                flowStep = after % 128;
                int parityAfter = after % 2;
            }

            // Runs two statements and then notifies registered callbacks of a destructive
            // migration. The statements run before any callback is told, so callbacks see the
            // database after both have run.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                float length = PointF.length(0.0F, 0.0F);
                int start1 = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 331;
                int index = 0;
                char key1 = (char) KeyEvent.getDeadChar(0, 0);
                int count1 = KeyEvent.keyCodeFromString("") + 28;
                Object[] out1 = new Object[1];
                decodeIndexed(start1, key1, count1, out1);
                // The first statement's text comes from decodeIndexed and the second's from decode
                // with reversal, and they run in that order.
                db.execSQL(((String) out1[0]).intern());
                long uptimeMillis = SystemClock.uptimeMillis();
                int len2 = 30 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                int off2 = 163 - (ViewConfiguration.getEdgeSlop() >> 16);
                int rot2 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2;
                Object[] out2 = new Object[1];
                decode("",
                        len2, off2, true, rot2, out2);
                db.execSQL(((String) out2[0]).intern());
                // mCallbacks is null when no callbacks were registered, and then notification is
                // skipped.
                if ((MepCrashlyticsDatabase_Impl.callbacksBeforeDrop(owner) != null ? 0 : 1) == 0) {
                    // The size is read once. The list is fetched again on each iteration through
                    // callbacksOnDrop, so it has to stay the same length while the loop runs.
                    int size = MepCrashlyticsDatabase_Impl.callbacksToSizeOnDrop(owner).size();
                    int next = flowStep + 69;
                    flowCounter = next % 128;
                    int parity = next % 2;
                    for (; (index < size ? 31 : 30) != 30; index++) {
                        ((RoomDatabase.Callback) MepCrashlyticsDatabase_Impl.callbacksOnDrop(owner).get(index)).onDestructiveMigration(db);
                    }
                }
                int after = flowStep + 71;
                flowCounter = after % 128;
                int parityAfter = after % 2;
            }

            // Passes the creation event on to the registered callbacks after createAllTables has
            // built the schema. A null callback list skips the loop.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List list = MepCrashlyticsDatabase_Impl.callbacksBeforeCreate(owner);
                int index = 0;
                if ((list != null ? 0 : 1) != 1) {
                    // The loop bound is taken once from callbacksToSizeOnCreate, and each element
                    // is read through callbacksOnCreate.
                    int size = MepCrashlyticsDatabase_Impl.callbacksToSizeOnCreate(owner).size();
                    int next = flowStep + 31;
                    flowCounter = next % 128;
                    int parity = next % 2;
                    while (index < size) {
                        int step = flowStep + 5;
                        flowCounter = step % 128;
                        if ((step % 2 != 0 ? 40 : 65) != 40) {
                            ((RoomDatabase.Callback) MepCrashlyticsDatabase_Impl.callbacksOnCreate(owner).get(index)).onCreate(db);
                            index++;
                            continue;
                        }
                        ((RoomDatabase.Callback) MepCrashlyticsDatabase_Impl.callbacksOnCreate(owner).get(index)).onCreate(db);
                        index += 23;
                    }
                }
            }

            // Runs each time a connection opens. It attaches the connection to the database, hands
            // it to the invalidation tracker and then calls onOpen on each registered callback, so
            // callbacks see a database whose tracker is already set up.
            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                int next = flowCounter + 13;
                flowStep = next % 128;
                int branch = next % 2 == 0 ? 77 : 73;
                int index = 0;
                if (branch != 73) {
                    MepCrashlyticsDatabase_Impl.setDatabase(owner, db);
                    MepCrashlyticsDatabase_Impl.initInvalidationTracker(owner, db);
                    List list = MepCrashlyticsDatabase_Impl.callbacksBeforeOpen(owner);
                    int present;
                    try {
                        int trap = 50 / 0;
                        present = list != null ? 92 : 45;
                    } catch (Throwable failure) {
                        throw failure;
                    }
                    if (present != 92) {
                        return;
                    }
                } else {
                    // setDatabase has to come before initInvalidationTracker, because the tracker
                    // reaches the connection through this database.
                    MepCrashlyticsDatabase_Impl.setDatabase(owner, db);
                    MepCrashlyticsDatabase_Impl.initInvalidationTracker(owner, db);
                    // With no callbacks registered there is nothing to notify, so the method
                    // returns after the setup steps.
                    if (MepCrashlyticsDatabase_Impl.callbacksBeforeOpen(owner) == null) {
                        return;
                    }
                }
                // The size is read once, and each iteration fetches the list again and calls
                // onOpen on the element at index.
                int size = MepCrashlyticsDatabase_Impl.callbacksToSizeOnOpen(owner).size();
                while (index < size) {
                    ((RoomDatabase.Callback) MepCrashlyticsDatabase_Impl.callbacksOnOpen(owner).get(index)).onOpen(db);
                    index++;
                    int step = flowStep + 33;
                    flowCounter = step % 128;
                    int parity = step % 2;
                }
            }

            // Runs before migrations. DBUtil.dropFtsSyncTriggers removes Room's FTS content-sync
            // triggers so that migration statements are not affected by them.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                int next = flowStep + 59;
                flowCounter = next % 128;
                int parity = next % 2;
                DBUtil.dropFtsSyncTriggers(db);
                int after = flowStep + 61;
                flowCounter = after % 128;
                if ((after % 2 != 0 ? 1 : 0) != 1) {
                    return;
                }
                try {
                    int trap = 58 / 0;
                    return;
                } catch (Throwable failure) {
                    throw failure;
                }
            }

            // Checks the on-disk schema against the expected one for two tables, in order. Each
            // expected TableInfo is built from decoded names and types and compared with
            // TableInfo.read on the real database. The first mismatch returns a failed result
            // whose message holds both descriptions.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                int len1 = Color.green(0) + 7;
                int off1 = 162 - TextUtils.indexOf("", "", 0, 0);
                int rot1 = TextUtils.indexOf("", "") + 6;
                Object[] out1 = new Object[1];
                decode("", len1, off1, true, rot1, out1);
                // This type string is reused for several columns of both tables. Changing it
                // changes the expected type of every one of those columns.
                String sharedType = ((String) out1[0]).intern();
                // Capacity 6 matches the six columns put into the first table's map below.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(6);
                int len2 = 1 - TextUtils.indexOf("", '0', 0);
                int off2 = 189 - ExpandableListView.getPackedPositionGroup(0L);
                int rot2 = (ViewConfiguration.getTouchSlop() >> 8) + 2;
                Object[] out2 = new Object[1];
                decode("", len2, off2, true, rot2, out2);
                // Each column takes two decode calls: one for the map key and one for the name
                // passed to TableInfo.Column.
                String colKey1 = ((String) out2[0]).intern();
                int len3 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 2;
                int off3 = 188 - MotionEvent.axisFromString("");
                float minVolume = AudioTrack.getMinVolume();
                int rot3 = 2 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                Object[] out3 = new Object[1];
                decode("", len3, off3, true, rot3, out3);
                String colName1 = ((String) out3[0]).intern();
                // The arguments are name, type, notNull true, primary-key position, no default and
                // created-from 1. Position 1 marks this column as the first, and only, primary-key
                // column; the later columns pass 0.
                columns.put(colKey1, new TableInfo.Column(colName1, sharedType, true, 1, null, 1));
                int len4 = (byte) KeyEvent.getModifierMetaStateMask() + 5;
                int off4 = ImageFormat.getBitsPerPixel(0) + 190;
                int rot4 = 2 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                Object[] out4 = new Object[1];
                decode("", len4, off4, true, rot4, out4);
                String colKey2 = ((String) out4[0]).intern();
                int len5 = (android.os.Process.myTid() >> 22) + 4;
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                int off5 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 188;
                int rot5 = 2 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                Object[] out5 = new Object[1];
                decode("", len5, off5, true, rot5, out5);
                String colName2 = ((String) out5[0]).intern();
                int len6 = 3 - TextUtils.indexOf("", '0', 0, 0);
                int off6 = 167 - (byte) KeyEvent.getModifierMetaStateMask();
                int rot6 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1;
                Object[] out6 = new Object[1];
                decode("", len6, off6, false, rot6, out6);
                // This column has its own decoded type instead of the shared one.
                String colType2 = ((String) out6[0]).intern();
                columns.put(colKey2, new TableInfo.Column(colName2, colType2, true, 0, null, 1));
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int len7 = 7 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                int off7 = 199 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                int rot7 = (ViewConfiguration.getTapTimeout() >> 16) + 1;
                Object[] out7 = new Object[1];
                decode("", len7, off7, true, rot7, out7);
                String colKey3 = ((String) out7[0]).intern();
                int len8 = Color.rgb(0, 0, 0) + 16777222;
                int off8 = 199 - Color.green(0);
                int rot8 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1;
                Object[] out8 = new Object[1];
                decode("", len8, off8, true, rot8, out8);
                String colName3 = ((String) out8[0]).intern();
                int len9 = (ViewConfiguration.getPressedStateDuration() >> 16) + 4;
                int off9 = (ViewConfiguration.getLongPressTimeout() >> 16) + 168;
                int rot9 = 1 - (ViewConfiguration.getPressedStateDuration() >> 16);
                Object[] out9 = new Object[1];
                decode("", len9, off9, false, rot9, out9);
                String colType3 = ((String) out9[0]).intern();
                columns.put(colKey3, new TableInfo.Column(colName3, colType3, true, 0, null, 1));
                int len10 = TextUtils.indexOf("", '0') + 13;
                int off10 = 191 - View.resolveSize(0, 0);
                int rot10 = (android.os.Process.myTid() >> 22) + 12;
                Object[] out10 = new Object[1];
                decode("", len10, off10, false, rot10, out10);
                String colKey4 = ((String) out10[0]).intern();
                int len11 = 12 - ExpandableListView.getPackedPositionType(0L);
                int off11 = AndroidCharacter.getMirror('0') + 143;
                int rot11 = View.resolveSizeAndState(0, 0, 0) + 12;
                Object[] out11 = new Object[1];
                decode("", len11, off11, false, rot11, out11);
                String colName4 = ((String) out11[0]).intern();
                // This column reuses sharedType.
                columns.put(colKey4, new TableInfo.Column(colName4, sharedType, true, 0, null, 1));
                int start12 = 359 - TextUtils.getOffsetBefore("", 0);
                char key12 = (char) (TextUtils.indexOf("", '0', 0, 0) + 18704);
                int count12 = View.getDefaultSize(0, 0) + 4;
                Object[] out12 = new Object[1];
                decodeIndexed(start12, key12, count12, out12);
                // The fifth column's key and name come from decodeIndexed, starting near table
                // index 359.
                String colKey5 = ((String) out12[0]).intern();
                float complexToFloat = TypedValue.complexToFloat(0);
                int start13 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 359;
                char key13 = (char) (Color.blue(0) + 18703);
                int count13 = 4 - TextUtils.getCapsMode("", 0, 0);
                Object[] out13 = new Object[1];
                decodeIndexed(start13, key13, count13, out13);
                String colName5 = ((String) out13[0]).intern();
                columns.put(colKey5, new TableInfo.Column(colName5, sharedType, true, 0, null, 1));
                int len14 = AndroidCharacter.getMirror('0') - 32;
                int off14 = 193 - Color.argb(0, 0, 0, 0);
                int rot14 = TextUtils.lastIndexOf("", '0', 0, 0) + 14;
                Object[] out14 = new Object[1];
                decode("", len14, off14,
                        true, rot14, out14);
                String colKey6 = ((String) out14[0]).intern();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int len15 = 17 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                int off15 = (byte) KeyEvent.getModifierMetaStateMask() + 194;
                int rot15 = ExpandableListView.getPackedPositionChild(0L) + 14;
                Object[] out15 = new Object[1];
                decode("", len15, off15,
                        true, rot15, out15);
                String colName6 = ((String) out15[0]).intern();
                columns.put(colKey6, new TableInfo.Column(colName6, sharedType, true, 0, null, 1));
                // The foreign-key and index sets are empty, so the comparison requires that none
                // exist on the real table.
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                int start16 = 363 - View.resolveSize(0, 0);
                char key16 = (char) TextUtils.indexOf("", "");
                int count16 = 5 - View.MeasureSpec.getSize(0);
                Object[] out16 = new Object[1];
                decodeIndexed(start16, key16, count16, out16);
                // The expected table's name and the name passed to TableInfo.read are decoded
                // separately, from start values near 363.
                String tableName = ((String) out16[0]).intern();
                TableInfo expected = new TableInfo(tableName, columns, foreignKeys, indices);
                int start17 = 363 - Drawable.resolveOpacity(0, 0);
                char key17 = (char) TextUtils.getOffsetBefore("", 0);
                int count17 = (ViewConfiguration.getTapTimeout() >> 16) + 5;
                Object[] out17 = new Object[1];
                decodeIndexed(start17, key17, count17, out17);
                // TableInfo.read builds a description of the table as it exists in db.
                TableInfo existing = TableInfo.read(db, ((String) out17[0]).intern());
                // TableInfo.equals compares the name, columns, foreign keys and indices. On a
                // mismatch, the message is a decoded prefix, the expected table, a decoded
                // separator and the found table; RoomOpenHelper reports a failed result as an
                // error. The second table is checked only if the first matches.
                if (!expected.equals(existing)) {
                    int start18 = Color.red(0) + 368;
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    char key18 = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 24886);
                    int count18 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 86;
                    Object[] out18 = new Object[1];
                    decodeIndexed(start18, key18, count18, out18);
                    String prefix = ((String) out18[0]).intern();
                    String expectedText = String.valueOf(expected);
                    float maxVolume = AudioTrack.getMaxVolume();
                    int len19 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 8;
                    int off19 = (ViewConfiguration.getScrollBarSize() >> 8) + 155;
                    int rot19 = 7 - (ViewConfiguration.getPressedStateDuration() >> 16);
                    Object[] out19 = new Object[1];
                    decode("", len19, off19, false, rot19, out19);
                    // String concatenation calls toString on existing, so the found table's
                    // description appears as text after the separator.
                    String message = prefix + expectedText + ((String) out19[0]).intern() + existing;
                    RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, message);
                    int next = flowStep + 87;
                    flowCounter = next % 128;
                    int parity = next % 2;
                    return result;
                }
                // The second table has four columns; the capacity of 4 matches the four puts
                // below.
                HashMap<String, TableInfo.Column> columns2 = new HashMap<>(4);
                int len20 = 2 - KeyEvent.normalizeMetaState(0);
                int off20 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 189;
                int rot20 = View.combineMeasuredStates(0, 0) + 2;
                Object[] out20 = new Object[1];
                decode("", len20, off20, true, rot20, out20);
                String colKey7 = ((String) out20[0]).intern();
                int len21 = TextUtils.indexOf("", "") + 2;
                int off21 = 189 - TextUtils.getOffsetBefore("", 0);
                int rot21 = 2 - (ViewConfiguration.getTouchSlop() >> 8);
                Object[] out21 = new Object[1];
                decode("", len21, off21, true, rot21, out21);
                String colName7 = ((String) out21[0]).intern();
                // Primary-key position 1 again marks the first column as the only key column of
                // this table.
                columns2.put(colKey7, new TableInfo.Column(colName7, sharedType, true, 1, null, 1));
                int len22 = TextUtils.getOffsetBefore("", 0) + 4;
                int off22 = 189 - (ViewConfiguration.getEdgeSlop() >> 16);
                int rot22 = (byte) KeyEvent.getModifierMetaStateMask() + 3;
                Object[] out22 = new Object[1];
                decode("", len22, off22, true, rot22, out22);
                String colKey8 = ((String) out22[0]).intern();
                int len23 = (ViewConfiguration.getTouchSlop() >> 8) + 4;
                float minVolume1 = AudioTrack.getMinVolume();
                int off23 = (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1) + 189;
                int rot23 = TextUtils.indexOf("", '0', 0, 0) + 3;
                Object[] out23 = new Object[1];
                decode("", len23, off23, true, rot23, out23);
                String colName8 = ((String) out23[0]).intern();
                float maxVolume = AudioTrack.getMaxVolume();
                int len24 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3;
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int off24 = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 168;
                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                int rot24 = currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1;
                Object[] out24 = new Object[1];
                decode("", len24, off24, false, rot24, out24);
                String colType8 = ((String) out24[0]).intern();
                columns2.put(colKey8, new TableInfo.Column(colName8, colType8, true, 0, null, 1));
                int start25 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 454;
                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                char key25 = (char) (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
                int count25 = Drawable.resolveOpacity(0, 0) + 13;
                Object[] out25 = new Object[1];
                // The third column's key and name come from decodeIndexed, starting near table
                // index 454.
                decodeIndexed(start25, key25, count25, out25);
                String colKey9 = ((String) out25[0]).intern();
                int start26 = View.resolveSize(0, 0) + 454;
                char key26 = (char) (android.os.Process.myPid() >> 22);
                int count26 = ImageFormat.getBitsPerPixel(0) + 14;
                Object[] out26 = new Object[1];
                decodeIndexed(start26, key26, count26, out26);
                String colName9 = ((String) out26[0]).intern();
                columns2.put(colKey9, new TableInfo.Column(colName9, sharedType, true, 0, null, 1));
                int start27 = TextUtils.indexOf("", '0', 0, 0) + 360;
                char key27 = (char) (TextUtils.getCapsMode("", 0, 0) + 18703);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int count27 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 5;
                Object[] out27 = new Object[1];
                decodeIndexed(start27, key27, count27, out27);
                String colKey10 = ((String) out27[0]).intern();
                int start28 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 359;
                char key28 = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 18704);
                int count28 = 4 - (KeyEvent.getMaxKeyCode() >> 16);
                Object[] out28 = new Object[1];
                decodeIndexed(start28, key28, count28, out28);
                String colName10 = ((String) out28[0]).intern();
                columns2.put(colKey10, new TableInfo.Column(colName10, sharedType, true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeys2 = new HashSet<>(0);
                HashSet<TableInfo.Index> indices2 = new HashSet<>(0);
                int start29 = 466 - ImageFormat.getBitsPerPixel(0);
                char key29 = (char) View.getDefaultSize(0, 0);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int count29 = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 5;
                Object[] out29 = new Object[1];
                decodeIndexed(start29, key29, count29, out29);
                // The second table's name is decoded from a start near 466, and the name used for
                // the read from a start near 467.
                String tableName2 = ((String) out29[0]).intern();
                TableInfo expected2 = new TableInfo(tableName2, columns2, foreignKeys2, indices2);
                int start30 = 467 - View.combineMeasuredStates(0, 0);
                char key30 = (char) ExpandableListView.getPackedPositionGroup(0L);
                int count30 = View.MeasureSpec.getMode(0) + 6;
                Object[] out30 = new Object[1];
                decodeIndexed(start30, key30, count30, out30);
                TableInfo existing2 = TableInfo.read(db, ((String) out30[0]).intern());
                // This mismatch path builds its message the same way as the first table's path,
                // but with its own decoded prefix and separator.
                if (!expected2.equals(existing2)) {
                    int start31 = 473 - View.resolveSize(0, 0);
                    char key31 = (char) (TextUtils.indexOf("", '0', 0) + 6878);
                    int count31 = 88 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                    Object[] out31 = new Object[1];
                    decodeIndexed(start31, key31, count31, out31);
                    String prefix = ((String) out31[0]).intern();
                    String expectedText = String.valueOf(expected2);
                    int len32 = 9 - View.resolveSize(0, 0);
                    long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0);
                    int off32 = (packedPositionForChild1 < 0L ? -1 : packedPositionForChild1 == 0L ? 0 : 1) + 156;
                    int rot32 = (ViewConfiguration.getPressedStateDuration() >> 16) + 7;
                    Object[] out32 = new Object[1];
                    decode("", len32, off32, false, rot32, out32);
                    String message = prefix + expectedText + ((String) out32[0]).intern() + existing2;
                    return new RoomOpenHelper.ValidationResult(false, message);
                }
                // Both tables matched, so a passing result with no message is returned.
                RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(true, null);
                int next = flowCounter + 103;
                flowStep = next % 128;
                if ((next % 2 == 0 ? 11 : 24) == 24) {
                    return result;
                }
                try {
                    throw null;
                } catch (Throwable failure) {
                    throw failure;
                }
            }

            // Builds a method name from the key bytes into out[0]
            private static void buildName(short count, byte base, int position, Object[] out) {
                // Produces count*4+1 bytes. The first byte is base+109, and each later byte adds
                // keyBytes[index] to the running value before index moves on. With position 0 and
                // count 1, it writes 5 bytes and reads keyBytes[4] to keyBytes[7]. The
                // String(byte[], int) constructor with high byte 0 turns each byte b into the char
                // b & 0xff.
                int size = count * 4 + 1;
                // The starting index depends on position, so a position of 1 starts the reads at 1
                // instead of 4.
                int index = 4 - position * 3;
                int value = base + 109;
                byte[] bytes = keyBytes;
                byte[] result = new byte[size];
                int last = size - 1;
                int filled;
                if (bytes == null) {
                    value = index + value;
                    index++;
                    filled = 0;
                } else {
                    filled = 0;
                }
                while (true) {
                    result[filled] = (byte) value;
                    // The loop stops right after writing the last slot, so it reads one key byte
                    // fewer than the number of bytes it writes.
                    if (filled == last) {
                        out[0] = new String(result, 0);
                        return;
                    }
                    byte delta = bytes[index];
                    filled++;
                    value += delta;
                    index++;
                }
            }

            // Sets the delegate's key table and seed. It is called only from this class's static
            // block.
            static void initKeys() {
                keyBytes = new byte[]{};
                keySeed = 113;
            }

            // Runs after migrations and does nothing except update the counter.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                int next = flowCounter + 5;
                flowStep = next % 128;
                if ((next % 2 == 0 ? 1 : 0) == 0) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable failure) {
                    throw failure;
                }
            }
        };
        // The identity hash and the legacy hash are both produced by decode with reversal.
        // RoomOpenHelper compares the hash stored in the database with these to detect a schema
        // that does not match this build.
        int len1 = 31 - TextUtils.lastIndexOf("", '0', 0, 0);
        int off1 = 165 - TextUtils.lastIndexOf("", '0', 0);
        int rot1 = MotionEvent.axisFromString("") + 26;
        Object[] out1 = new Object[1];
        decode("",
                len1, off1, true, rot1, out1);
        String identityHash = ((String) out1[0]).intern();
        int len2 = 32 - Color.blue(0);
        int off2 = TextUtils.getOffsetAfter("", 0) + 167;
        int rot2 = (ViewConfiguration.getTapTimeout() >> 16) + 29;
        Object[] out2 = new Object[1];
        decode("",
                len2, off2, true, rot2, out2);
        String legacyHash = ((String) out2[0]).intern();
        // RoomOpenHelper is the callback that receives create, upgrade and open events from SQLite
        // and passes them on to the delegate.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, delegate, identityHash, legacyHash);
        // A null configuration.name gives an in-memory database, as SupportSQLiteOpenHelper
        // defines for a missing name.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The factory comes from the configuration, so the builder's caller chooses the SQLite
        // implementation.
        SupportSQLiteOpenHelper helper = configuration.sqliteOpenHelperFactory.create(helperConfiguration);
        int next = flowStep + 15;
        flowCounter = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            try {
                int trap = 5 / 0;
                return helper;
            } catch (Throwable e) {
                throw e;
            }
        }
        return helper;
    }

    /**
     * Returns an empty list, so no automatic migrations are registered and the spec map argument
     * is not read.
     */
    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        int next = flowStep + 63;
        flowCounter = next % 128;
        int parity = next % 2;
        List list = Arrays.asList(new Migration[0]);
        int after = flowCounter + 111;
        flowStep = after % 128;
        if ((after % 2 == 0 ? 35 : 83) != 35) {
            return list;
        }
        try {
            int trap = 40 / 0;
            return list;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns a new empty set each time, so no AutoMigrationSpec instances have to be supplied to
     * the builder.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        HashSet<Class<? extends AutoMigrationSpec>> set = new HashSet<>();
        int next = flowStep + 11;
        flowCounter = next % 128;
        int parity = next % 2;
        return set;
    }

    /**
     * Maps each DAO interface to the converter classes its implementation reports. Room uses this
     * map to check that required type converters were given to the builder.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap<>();
        map.put(ItemDao.class, ItemDao_Impl.getRequiredConverters());
        map.put(ContentDao.class, DisplayCardDaoImpl.getRequiredConverters());
        int next = flowStep + 13;
        flowCounter = next % 128;
        int parity = next % 2;
        return map;
    }

    /**
     * Used by dropAllTables only for its null test: a null list means no callbacks are registered
     * and the notification loop is skipped.
     */
    static List callbacksBeforeDrop(MepCrashlyticsDatabase_Impl impl) {
        int counter = flowCounter;
        int next = counter + 29;
        flowStep = next % 128;
        int parity = next % 2;
        List callbacks = impl.mCallbacks;
        int after = counter + 75;
        flowStep = after % 128;
        if ((after % 2 == 0 ? 1 : 0) == 0) {
            return callbacks;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Hands the newly opened connection to RoomDatabase.internalInitInvalidationTracker, which
     * prepares change tracking for the tables named in createInvalidationTracker.
     */
    static void initInvalidationTracker(MepCrashlyticsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int next = flowCounter + 89;
        flowStep = next % 128;
        int parity = next % 2;
        impl.internalInitInvalidationTracker(database);
        int after = flowCounter + 77;
        flowStep = after % 128;
        if ((after % 2 == 0 ? 76 : 54) != 76) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public ItemDao itemDao() {
        if (_itemDao != null) {
            return _itemDao;
        }
        ItemDao dao;
        synchronized (this) {
            if (_itemDao == null) {
                _itemDao = new ItemDao_Impl(this);
            }
            // The instance is read into a local inside the lock, so the volatile field is read
            // only once on this path.
            dao = _itemDao;
        }
        return dao;
    }

    @Override
    public ContentDao contentDao() {
        if (this._contentDao != null) {
            return this._contentDao;
        }
        ContentDao dao;
        synchronized (this) {
            if (this._contentDao == null) {
                this._contentDao = new DisplayCardDaoImpl(this);
            }
            dao = this._contentDao;
        }
        return dao;
    }

    /**
     * Sets the outer class's key table and seed. It runs once, from the static block.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 238;
    }

    // Builds a method name from the key bytes into out[0]
    private static void buildName(int position, byte base, short count, Object[] out) {
        // Produces count*3+1 bytes, starting from base+109. Unlike the delegate's version, the
        // index moves before each read, so with position 0 and count 1 it writes 4 bytes and reads
        // keyBytes[4] to keyBytes[6]. The parameter order is (position, base, count), the reverse
        // of the delegate's (count, base, position).
        int value = base + 109;
        byte[] bytes = keyBytes;
        // Each increment of position moves the starting index back by 2, so position 1 starts
        // reads at keyBytes[2].
        int index = 3 - position * 2;
        int size = count * 3 + 1;
        byte[] result = new byte[size];
        int filled;
        if (bytes == null) {
            value += size;
            filled = 0;
        } else {
            filled = 0;
        }
        while (true) {
            int nextFilled = filled + 1;
            result[filled] = (byte) value;
            // The loop stops once the slot count reaches size, so the last byte written adds no
            // further key byte.
            if (nextFilled == size) {
                // The String(byte[], int) constructor with high byte 0 maps each byte b to the
                // char b & 0xff, so a byte of -1 gives char 255.
                out[0] = new String(result, 0);
                return;
            }
            index++;
            value = bytes[index] + value;
            filled = nextFilled;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the JVM rethrows the original object unchanged
        // and this method never returns. Its RuntimeException return type lets callers write throw
        // sneakyThrow(x), so the compiler treats that path as ending there.
        throw (T) thrown;
    }
}
