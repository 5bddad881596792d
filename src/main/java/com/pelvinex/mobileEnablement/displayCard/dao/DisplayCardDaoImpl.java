/*
 * Implements the ContentDao operations for EventEntity rows on Room. Each public method hands a
 * Callable to CoroutinesRoom.execute with the caller's Continuation; writes run between
 * beginTransaction, setTransactionSuccessful and endTransaction, and reads map cursor rows into
 * new EventEntity objects. SQL text and column names are rebuilt at run time by a decryptString
 * routine in each scope rather than held as plain text. Those routines call helpers found by
 * reflection through ReflectiveLoader and cache each Method in ReflectiveLoader.intKeyedCache
 * under a fixed int key, a cache shared by every class here. Static counters kept modulo 128
 * choose between branches by parity.
 */
package com.pelvinex.mobileEnablement.displayCard.dao;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.CancellationSignal;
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

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvinex.mobileEnablement.displayCard.entity.EventEntity;
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader;
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor;
import com.pelvinex.mobileEnablement.displayCard.util.CipherState;
import com.pelvinex.mobileEnablement.displayCard.util.DecodeCursor;
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState4;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation for {@link EventEntity}. SQL text and column names are stored
 * as encoded literals and decoded at runtime.
 */
public final class DisplayCardDaoImpl implements ContentDao {
    /**
     * Holds the byte differences that the decodeString methods of this class walk when rebuilding
     * a reflective method name. The static block runs initDecodeTable, which replaces the null
     * initializer with an array, so after class initialization the field is non-null unless other
     * code reassigns it.
     */
    public static byte[] decodeTable = null;
    /**
     * Settles at 238 after class initialization: Java runs this field initializer first and the
     * static block afterwards, and the static block's initDecodeTable overwrites the value. The
     * decodeString calls in this class pass literal arguments and do not read it.
     */
    public static int decodeOffset = 0;
    /**
     * callCounterA is only written as (callCounterB + a constant) % 128 inside decryptString, so
     * it stays within 0..127, and its parity picks between branches there. Neither counter carries
     * any decoded data.
     */
    private static int callCounterA;
    private static int callCounterB;
    /**
     * lastIndexA and lastIndexB play the same role for the public DAO methods: each method writes
     * one as (the other + a constant) % 128 after handing its Callable to CoroutinesRoom. No query
     * text, binding or returned result is computed from them.
     */
    private static int lastIndexA;
    private static int lastIndexB;
    /**
     * Passed as the mask argument of the per-character helper that decryptString calls under cache
     * key 138400530, so every string this class decodes depends on it. The delete adapter passes
     * its own cipherMask to the same helper.
     */
    private static int rotationSeed;
    /**
     * Room database that every operation opens transactions on, runs queries against and hands to
     * CoroutinesRoom.execute. The adapters and shared statements are built against this same
     * instance in the constructor.
     */
    final RoomDatabase database;
    /**
     * Insert adapter used only by insertAll; it binds six positional parameters per entity and
     * gets its SQL from createQuery when Room first compiles the statement.
     */
    final EntityInsertionAdapter<EventEntity> insertAdapter;
    /**
     * Delete adapter used by deleteAll; its bindEntity sets only parameter 1 from the entity id,
     * so every other field of a passed entity is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<EventEntity> deleteAdapter;
    /**
     * Update adapter that binds seven parameters per entity, with the id at both position 1 and
     * position 7.
     */
    final EntityDeletionOrUpdateAdapter<EventEntity> updateAdapter;
    /**
     * Shared statement that updateName executes with a nullable string at position 1 and a long at
     * position 2.
     */
    final SharedSQLiteStatement updateNameStatement;
    /**
     * Shared statement that deleteById executes with its long argument at position 1.
     */
    final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Shared statement that countSince executes with its long argument at position 1; the result
     * is the changed-row count from executeUpdateDelete.
     */
    final SharedSQLiteStatement deleteAllStatement;

    static {
        initDecodeTable();
        callCounterA = 0;
        callCounterB = 1;
        lastIndexA = 0;
        lastIndexB = 1;
        // rotationSeed is private and assigned only here, so decryptString, which can run only
        // after class initialization completes, sees this value rather than the default zero.
        rotationSeed = 1950973054;
    }

    /**
     * Builds three entity adapters and three shared statements over the same database. Nothing is
     * compiled here: Room calls each object's createQuery when the statement is first acquired, so
     * every decode routine runs on first use, on whichever thread that happens to be. Each
     * anonymous class below declares its own static decode fields, counters and key values, which
     * hide the enclosing class's fields of the same names inside its body.
     */
    public DisplayCardDaoImpl(RoomDatabase database) {
        this.database = database;
        // Its decryptString shares cache keys -650920114, -680532654, 1901467060 and 1127733360
        // with the Callable in findByQuery, so whichever of the two first resolves a helper stores
        // the Method both then use.
        this.insertAdapter = new EntityInsertionAdapter(database) {
            public static byte[] decodeTable = null;
            public static int decodeOffset = 0;
            private static int callCounterA;
            private static int callCounterB;
            // flowA and flowB are parity counters for bind and createQuery, kept apart from
            // callCounterA and callCounterB, which belong to decryptString; every write reduces
            // them modulo 128.
            private static int flowA;
            private static int flowB;
            // cipherKey, cipherMask and cipherChar are each XORed with the same long constant in
            // decryptString, and the three results are XORed into every output char, so changing
            // any of them changes every string this adapter decodes and no other.
            private static long cipherKey;
            private static int cipherMask;
            private static char cipherChar;

            static {
                initDecodeTable();
                callCounterA = 0;
                callCounterB = 1;
                flowA = 0;
                flowB = 1;
                cipherKey = 6694461978395101134L;
                cipherMask = 1486440398;
                cipherChar = '\u14f0';
            }

            // Decodes an encoded literal with the key and table strings; the result goes to out[0].
            private static void decryptString(String input, char keyChar, String key, String table, int shift,
                    Object[] out) {
                // Copies of the key and table are changed before and during the loop: keyCopy[0]
                // is XORed with keyChar and tableCopy[2] raised by shift, so identical string
                // arguments decode differently for different keyChar or shift values. The table
                // needs at least three chars, and for inputs of four or more chars the key needs
                // at least four, because keyCopy[state.index % 4] is read.
                try {
                    Object tableValue;
                    if (table != null) {
                        int flow = callCounterA + 33;
                        callCounterB = flow % 128;
                        if ((flow % 2 == 0 ? 99 : 9) == 99) {
                            table.toCharArray();
                            try {
                                throw null;
                            } catch (Throwable t) {
                                throw t;
                            }
                        }
                        tableValue = table.toCharArray();
                    } else {
                        tableValue = table;
                    }
                    char[] tableChars = (char[]) tableValue;
                    Object keyValue;
                    if (key != null) {
                        int flow = callCounterB + 19;
                        callCounterA = flow % 128;
                        if ((flow % 2 != 0 ? 53 : 31) != 53) {
                            keyValue = key.toCharArray();
                        } else {
                            keyValue = key.toCharArray();
                            try {
                                int unused = 52 / 0;
                            } catch (Throwable t) {
                                throw t;
                            }
                        }
                    } else {
                        keyValue = key;
                    }
                    char[] keyChars = (char[]) keyValue;
                    // A null input leaves inputChars null, so inputChars.length below throws a
                    // NullPointerException, which the outer catch passes on through
                    // rethrowUnchecked.
                    char[] inputChars = (char[]) (input != null ? input.toCharArray() : input);
                    CipherState state = new CipherState();
                    int keyLength = keyChars.length;
                    char[] keyCopy = new char[keyLength];
                    int tableLength = tableChars.length;
                    char[] tableCopy = new char[tableLength];
                    System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
                    System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
                    keyCopy[0] ^= keyChar;
                    tableCopy[2] += (char) shift;
                    int inputLength = inputChars.length;
                    char[] result = new char[inputLength];
                    state.index = 0;
                    // The loop advances state.index itself at its end, so each input char is
                    // visited once in order. Because the table and key copies are rewritten on
                    // every pass, result[i] depends on all earlier characters as well as on
                    // input[i].
                    while (state.index < inputLength) {
                        int flow = callCounterB + 55;
                        callCounterA = flow % 128;
                        int parity = flow % 2;
                        Map<Integer, Object> cache;
                        int firstIndex;
                        try {
                            Object[] args = {state};
                            cache = ReflectiveLoader.intKeyedCache;
                            // The Method is resolved once per process: the first caller stores it
                            // in ReflectiveLoader.intKeyedCache under this key, and later callers
                            // in this or any other class using the same key reuse it without
                            // recomputing the class arguments or decoding the name again.
                            Object method = cache.get(-650920114);
                            if (method == null) {
                                // The three arguments to ReflectiveLoader.invokeWithArgs are
                                // computed from framework calls rather than written as literals.
                                // The method found must be public and static and take one Object,
                                // because getMethod only returns public methods and invoke is
                                // given a null receiver.
                                int classArg = 47 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                char charArg = (char) KeyEvent.keyCodeFromString("");
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class target = (Class) ReflectiveLoader.invokeWithArgs(classArg, charArg,
                                        664 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                byte byteA = (byte) 0;
                                Object[] nameOut = new Object[1];
                                // count is 0 in this and every other decodeString call in this
                                // adapter, so each method name rebuilt here is a single byte
                                // computed from base, and decodeTable is never indexed.
                                decodeString((byte) 6, byteA, (byte) (byteA - 1), nameOut);
                                method = target.getMethod((String) nameOut[0], Object.class);
                                cache.put(-650920114, method);
                            }
                            // The helper reads state and returns the table position used for this
                            // character; it must lie inside tableCopy, which is indexed with it
                            // twice below.
                            firstIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        int secondIndex;
                        try {
                            Object[] args = {state};
                            Object method = cache.get(-680532654);
                            if (method == null) {
                                int classArg = (ViewConfiguration.getJumpTapTimeout() >> 16) + 46;
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class target = (Class) ReflectiveLoader.invokeWithArgs(classArg,
                                        (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                        + 1), View.MeasureSpec.makeMeasureSpec(0, 0) + 187);
                                byte byteA = (byte) 2;
                                byte byteB = (byte) (byteA - 2);
                                Object[] nameOut = new Object[1];
                                decodeString(byteA, byteB, (byte) (byteB - 1), nameOut);
                                method = target.getMethod((String) nameOut[0], Object.class);
                                cache.put(-680532654, method);
                            }
                            // Second position taken from the same state; it indexes both keyCopy
                            // and tableCopy, so it must be valid for the shorter of the two
                            // arrays.
                            secondIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // Scales the key char at position index % 4 by a fixed factor before
                        // handing it to the next helper; at index 6 the key char at position 2 is
                        // used. The product is an int and is boxed as Integer for the reflective
                        // call.
                        int mixed = keyCopy[state.index % 4] * 32718;
                        char tableChar = tableCopy[firstIndex];
                        // This helper returns nothing and receives state, the scaled key char and
                        // the table char at firstIndex. Its effect reaches the output only through
                        // state, whose current field is read after the next call.
                        try {
                            Object[] args = new Object[3];
                            args[2] = (int) tableChar;
                            args[1] = mixed;
                            args[0] = state;
                            Object method = cache.get(1901467060);
                            if (method == null) {
                                Class target = (Class) ReflectiveLoader.invokeWithArgs((ViewConfiguration.getScrollBarFadeDuration()
                                        >> 16) + 47, (char) (30898 - TextUtils.getOffsetAfter("", 0)),
                                        1043 - android.os.Process.getGidForName(""));
                                byte byteA = (byte) 3;
                                byte byteB = (byte) (byteA - 3);
                                Object[] nameOut = new Object[1];
                                decodeString(byteA, byteB, (byte) (byteB - 1), nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] paramTypes = new Class[3];
                                paramTypes[0] = Object.class;
                                paramTypes[2] = paramTypes[1] = int.class;
                                method = target.getMethod(methodName, paramTypes);
                                cache.put(1901467060, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        int mixedSecond = keyCopy[secondIndex] * 32718;
                        char tableCharSecond = tableCopy[firstIndex];
                        char mixedChar;
                        // The helper returns the char that replaces tableCopy[secondIndex], so the
                        // table seen by the next character differs from the one seen by this one.
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) tableCharSecond;
                            args[0] = mixedSecond;
                            Object method = cache.get(1127733360);
                            if (method == null) {
                                Class target = (Class) ReflectiveLoader.invokeWithArgs(47
                                        - View.MeasureSpec.makeMeasureSpec(0, 0),
                                        (char) (47808 - ImageFormat.getBitsPerPixel(0)),
                                        (ViewConfiguration.getScrollBarSize() >> 8) + 1613);
                                byte byteA = (byte) 0;
                                byte byteB = (byte) byteA;
                                Object[] nameOut = new Object[1];
                                decodeString(byteA, byteB, (byte) (byteB - 1), nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] paramTypes = new Class[2];
                                paramTypes[1] = paramTypes[0] = int.class;
                                method = target.getMethod(methodName, paramTypes);
                                cache.put(1127733360, method);
                            }
                            mixedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // Both working copies are rewritten at secondIndex: the table slot from
                        // the helper result and the key slot from state.current, which is also the
                        // value XORed into this output char.
                        tableCopy[secondIndex] = mixedChar;
                        char current = keyCopy[secondIndex] = state.current;
                        int index = state.index;
                        // Output char = state.current XOR input char XOR three static values, each
                        // XORed first with the same long constant. The intermediate values are
                        // longs and ints, and the final char cast keeps only the low 16 bits.
                        long mask = current ^ inputChars[index] ^ (cipherKey ^ 0x5ce781b3589947ceL);
                        result[index] = (char) (int) ((int) (cipherMask ^ 0x5ce781b3589947ceL) ^ mask
                                ^ (char) (int) (cipherChar ^ 0x5ce781b3589947ceL));
                        state.index = index + 1;
                    }
                    // out[0] is assigned only after every char has been produced; if any step
                    // throws, out[0] keeps whatever the caller stored before the call.
                    out[0] = new String(result);
                } catch (Throwable t) {
                    throw rethrowUnchecked(t);
                }
            }

            // Room calls bind once for each entity passed to insert. It casts and delegates to
            // bindEntity, so passing an object that is not an EventEntity fails with
            // ClassCastException before anything is bound.
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                int flow = flowA + 105;
                flowB = flow % 128;
                int parity = flow % 2;
                bindEntity(statement, (EventEntity) entity);
                int flow2 = flowA + 101;
                flowB = flow2 % 128;
                if ((flow2 % 2 == 0 ? 0 : 1) == 1) {
                    return;
                }
                try {
                    throw null;
                } catch (Throwable t) {
                    throw t;
                }
            }

            // Binds six positional parameters in the order id, data, status, created time, size
            // and client entity id; the SQL from createQuery must list its placeholders in that
            // order. data and status become SQL NULL when null, and the four long values are bound
            // directly.
            public void bindEntity(SupportSQLiteStatement statement, EventEntity entity) {
                int flow = flowA + 25;
                flowB = flow % 128;
                int parity = flow % 2;
                statement.bindLong(1, entity.getId());
                if ((entity.getData() == null ? 0 : 1) != 1) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getData());
                }
                if (entity.getStatus() == null) {
                    int flow2 = flowB + 17;
                    flowA = flow2 % 128;
                    if (flow2 % 2 != 0) {}
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getStatus());
                }
                statement.bindLong(4, entity.getCreatedTime());
                statement.bindLong(5, entity.getSize());
                statement.bindLong(6, entity.getClientEntityId());
            }

            // Room asks for this text when it compiles the insert statement. The decoded string is
            // interned, so repeated decodes return the same String instance for the same text.
            @Override
            public String createQuery() {
                int flow = flowA + 57;
                flowB = flow % 128;
                int parity = flow % 2;
                // keyChar and shift come from framework calls with zero arguments rather than
                // literals; a change in what those calls return changes the decoded SQL and with
                // it the statement Room compiles. Color.red(0) extracts the red byte of 0, so
                // shift is 0.
                char keyChar = (char) View.resolveSize(0, 0);
                int shift = Color.red(0);
                Object[] out;
                Object[] results = out = new Object[1];
                decryptString("",
                        keyChar, "", "", shift, out);
                String result = ((String) results[0]).intern();
                int flow2 = flowB + 109;
                flowA = flow2 % 128;
                int parity2 = flow2 % 2;
                return result;
            }

            // Decodes a method name from decodeTable into out[0].
            private static void decodeString(byte base, int count, short offset, Object[] out) {
                // Rebuilds the name byte by byte: the first byte is 106 - base, and each later
                // byte subtracts the next decodeTable entry, reading from offset + 5 because
                // position is raised before each read. The length is 1 - 2 * count, so count 0
                // gives one byte and count -2 gives five. new String(bytes, 0) turns each byte
                // into a char with a zero high byte, giving chars in 0..255.
                int position = offset + 4;
                byte[] table = decodeTable;
                int value = 106 - base;
                int length = 1 - count * 2;
                byte[] bytes = new byte[length];
                int index = -1;
                int last = length - 1;
                // decodeTable is non-null once initDecodeTable has run, so this branch, which
                // derives a different first byte from the length and position, is taken only if
                // the field is reassigned to null.
                if (table == null) {
                    index = -1;
                    value = -last + position;
                }
                while (true) {
                    index++;
                    bytes[index] = (byte) value;
                    position++;
                    // The end test comes right after the store, so a one-byte name returns on the
                    // first pass without touching the table.
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value = -table[position] + value;
                }
            }

            // Runs from this adapter's static block and sets this adapter's decodeTable and
            // decodeOffset, not the enclosing class's fields of the same names.
            static void initDecodeTable() {
                decodeTable = new byte[]{};
                decodeOffset = 145;
            }
        };
        // Delete adapter whose SQL is decoded by the same shift, substitute, rotate and reverse
        // scheme as the enclosing class's decryptString. It shares helper cache keys 138400530 and
        // 1026471188 with that routine, so the first of the two to run resolves both Methods.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            public static byte[] decodeTable = null;
            public static int decodeOffset;
            private static int callCounterA;
            private static int callCounterB;
            private static int flowA;
            private static int flowB;
            private static int cipherMask;

            static {
                // decodeOffset has no field initializer here; it is set to 0 and then to 2 by
                // initDecodeTable on the next line, and decryptString later derives its
                // decodeString arguments from it.
                decodeOffset = 0;
                initDecodeTable();
                callCounterA = 0;
                callCounterB = 1;
                flowA = 0;
                flowB = 1;
                cipherMask = 1950972965;
            }

            // Decodes an encoded literal, optionally rotated and reversed; the result goes to out[0].
            private static void decryptString(String input, int length, int offset, boolean reverse, int rotation,
                    Object[] out) {
                // Each input char is shifted by offset, stored, then replaced by the helper result
                // for the shifted value and cipherMask; after the pass the array is left-rotated
                // when rotation is positive and mirrored when reverse is true. The length
                // argument, not the input length, sets the output size, so the input must hold at
                // least length chars.
                try {
                    int flow = callCounterB + 31;
                    callCounterA = flow % 128;
                    Object inputValue;
                    if (flow % 2 != 0) {
                        int check;
                        try {
                            int unused = 61 / 0;
                            check = input != null ? 19 : 37;
                        } catch (Throwable t) {
                            throw t;
                        }
                        if (check != 37) {
                            inputValue = input.toCharArray();
                        } else {
                            inputValue = input;
                        }
                    } else if ((input != null ? 0 : 1) == 0) {
                        inputValue = input.toCharArray();
                    } else {
                        inputValue = input;
                    }
                    char[] inputChars = (char[]) inputValue;
                    CharCursor cursor = new CharCursor();
                    char[] result = new char[length];
                    cursor.index = 0;
                    while (true) {
                        int index = cursor.index;
                        if (index < length) {
                            int flow2 = callCounterA + 39;
                            callCounterB = flow2 % 128;
                            int parity = flow2 % 2;
                            // cursor.current keeps the raw input char while result[index] briefly
                            // holds input + offset, the value handed to the helper and then
                            // overwritten by its result.
                            char shifted = result[index] = (char) (offset + (cursor.current = inputChars[index]));
                            int mask = cipherMask;
                            Map<Integer, Object> cache;
                            char decoded;
                            try {
                                Object[] args = new Object[2];
                                args[1] = mask;
                                args[0] = (int) shifted;
                                cache = ReflectiveLoader.intKeyedCache;
                                Object method = cache.get(138400530);
                                if (method == null) {
                                    Class target = (Class) ReflectiveLoader.invokeWithArgs(47
                                            - TextUtils.indexOf("", "", 0), (char) Color.green(0),
                                            1136 - TextUtils.indexOf("", '0'));
                                    // With decodeOffset at 2 after initialization, byteA is 1 and
                                    // byteB is 0, so decodeString gets count 0 and builds a
                                    // one-byte name.
                                    byte byteA = (byte) (decodeOffset - 1);
                                    byte byteB = (byte) (byteA - 1);
                                    Object[] nameOut = new Object[1];
                                    decodeString(byteA, byteB, (byte) byteB, nameOut);
                                    String methodName = (String) nameOut[0];
                                    Class[] paramTypes = new Class[2];
                                    paramTypes[1] = paramTypes[0] = int.class;
                                    method = target.getMethod(methodName, paramTypes);
                                    cache.put(138400530, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            result[index] = decoded;
                            // Nothing else in this loop changes cursor.index, so the loop ends
                            // only because the helper under key 1026471188 advances it; continue
                            // then re-tests the bound. The helper receives the cursor in both
                            // argument slots.
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Object method = cache.get(1026471188);
                                if (method == null) {
                                    int classArg = 47 - TextUtils.indexOf("", "");
                                    double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class target = (Class) ReflectiveLoader.invokeWithArgs(classArg,
                                            (char) (46731 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                            : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)),
                                            1659 - TextUtils.lastIndexOf("", '0', 0));
                                    // decodeOffset - 2 is 0 after initialization, so both byte
                                    // arguments are 0 and the name is again a single byte.
                                    byte byteA = (byte) (decodeOffset - 2);
                                    byte byteB = (byte) byteA;
                                    Object[] nameOut = new Object[1];
                                    decodeString(byteA, byteB, (byte) byteB, nameOut);
                                    method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(1026471188, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                        }
                        // Left rotation: the first rotation chars move to the end and the rest
                        // move forward. With length 5 and rotation 2, chars a b c d e come out as
                        // c d e a b. A rotation larger than length makes the arraycopy bounds
                        // invalid and throws.
                        if (rotation > 0) {
                            cursor.rotation = rotation;
                            char[] copy = new char[length];
                            System.arraycopy(result, 0, copy, 0, length);
                            int shift = cursor.rotation;
                            System.arraycopy(copy, 0, result, length - shift, shift);
                            int shift2 = cursor.rotation;
                            System.arraycopy(copy, shift2, result, 0, length - shift2);
                        }
                        // Mirrors the array as reversed[i] = result[length - 1 - i]; with length
                        // 4, position 0 takes index 3 and position 3 takes index 0. As in the main
                        // loop, only the reflective helper advances cursor.index.
                        if ((reverse ? 78 : 38) != 38) {
                            char[] reversed = new char[length];
                            cursor.index = 0;
                            while (true) {
                                int position = cursor.index;
                                if (position < length) {
                                    reversed[position] = result[length - position - 1];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = cursor;
                                        args[0] = cursor;
                                        Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                        Object method = cache.get(1026471188);
                                        if (method == null) {
                                            Class target = (Class) ReflectiveLoader.invokeWithArgs((ViewConfiguration.getFadingEdgeLength()
                                                    >> 16) + 47, (char) (TextUtils.getOffsetAfter("", 0) + 46731),
                                                    1660 - View.MeasureSpec.getMode(0));
                                            byte byteA = (byte) (decodeOffset - 2);
                                            byte byteB = (byte) byteA;
                                            Object[] nameOut = new Object[1];
                                            decodeString(byteA, byteB, (byte) byteB, nameOut);
                                            method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                            cache.put(1026471188, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                        continue;
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                }
                                result = reversed;
                                break;
                            }
                        }
                        String text = new String(result);
                        int flow3 = callCounterB + 101;
                        callCounterA = flow3 % 128;
                        int parity3 = flow3 % 2;
                        out[0] = text;
                        return;
                    }
                } catch (Throwable t) {
                    throw rethrowUnchecked(t);
                }
            }

            // Room calls bind once per entity in handleMultiple, and the cast means only
            // EventEntity instances can be passed.
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                int flow = flowA + 71;
                flowB = flow % 128;
                int parity = flow % 2;
                bindEntity(statement, (EventEntity) entity);
                int flow2 = flowA + 77;
                flowB = flow2 % 128;
                if ((flow2 % 2 == 0 ? 0 : 1) != 1) {
                    try {
                        int unused = 73 / 0;
                        return;
                    } catch (Throwable t) {
                        throw t;
                    }
                }
            }

            // Room asks for this text when it compiles the delete statement; which parameter set
            // is used depends on the parity of flowB + 9, and the decoded text is interned before
            // it is returned.
            @Override
            public String createQuery() {
                int flow = flowB + 9;
                flowA = flow % 128;
                Object query;
                if ((flow % 2 != 0 ? 30 : 90) != 90) {
                    int length = 71 >>> View.getDefaultSize(1, 0);
                    int offset = 22992 % KeyEvent.keyCodeFromString("");
                    int rotation = ViewConfiguration.getEdgeSlop() / 49 + 80;
                    Object[] out;
                    Object[] results = out = new Object[1];
                    decryptString("",
                            length, offset, false, rotation, out);
                    query = results[0];
                } else {
                    int length = View.getDefaultSize(0, 0) + 34;
                    int offset = 171 - KeyEvent.keyCodeFromString("");
                    int rotation = (ViewConfiguration.getEdgeSlop() >> 16) + 19;
                    Object[] out;
                    Object[] results = out = new Object[1];
                    decryptString("",
                            length, offset, false, rotation, out);
                    query = results[0];
                }
                return ((String) query).intern();
            }

            // Binds only the entity id at position 1; the data, status, times, size and client
            // entity id of the passed entity have no effect on the delete.
            public void bindEntity(SupportSQLiteStatement statement, EventEntity entity) {
                int flow = flowB + 117;
                flowA = flow % 128;
                if (flow % 2 != 0) {}
                statement.bindLong(1, entity.getId());
                int flow2 = flowB + 117;
                flowA = flow2 % 128;
                int parity = flow2 % 2;
            }

            // Decodes a method name from decodeTable into out[0].
            private static void decodeString(int base, int count, short offset, Object[] out) {
                // Length is 1 - 3 * count and the first byte is 110 - base; each later byte
                // subtracts the next decodeTable entry, starting at 4 - 3 * offset because
                // position is raised before the read. Every call in this adapter passes count 0,
                // so only the first byte is produced.
                int length = 1 - count * 3;
                byte[] table = decodeTable;
                int value = 110 - base;
                int position = 3 - offset * 3;
                byte[] bytes = new byte[length];
                int last = length - 1;
                int index;
                if (table == null) {
                    value += -position;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    position++;
                    int next = index + 1;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += -table[position];
                    index = next;
                }
            }

            // Sets this adapter's own table and offset; the 2 stored here is what decryptString
            // reduces by 1 and by 2 to get its decodeString arguments.
            static void initDecodeTable() {
                decodeTable = new byte[]{};
                decodeOffset = 2;
            }
        };
        // Update adapter whose SQL is decoded through a substitution table. It shares cache keys
        // 1645692776, 653101950 and 274625570 with deleteAllStatement, whose decoder has the same
        // shape, so the helpers are resolved once for both.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            public static byte[] decodeTable = null;
            public static int decodeOffset = 0;
            private static int callCounterA;
            private static int callCounterB;
            private static int flowA;
            private static int flowB;
            private static boolean useBytes;
            private static boolean useChars;
            private static int cipherMask;
            private static char[] alphabet;

            static {
                initDecodeTable();
                callCounterA = 0;
                callCounterB = 1;
                flowA = 0;
                flowB = 1;
                // Both flags are private and set only here, so decryptString takes its
                // encoded-bytes branch; the chars and codes branches below it are reached only if
                // useBytes is false.
                useBytes = true;
                useChars = true;
                cipherMask = 736383889;
                // Substitution table: decryptString runs each entry through a reflective char
                // helper into a new array and indexes that converted copy, so alphabet itself is
                // never changed.
                alphabet = new char[]{};
            }

            // Decodes an encoded literal through the alphabet table; the result goes to out[0].
            private static void decryptString(int offset, String chars, int[] codes, String encoded, Object[] out) {
                // Three stages: convert the alphabet table entry by entry, derive an int key from
                // cipherMask through a helper, then map each encoded value v to table[v + offset]
                // - key. The input is read from its last element to its first, so the first output
                // char comes from the last input element.
                try {
                    byte[] encodedBytes = (byte[]) (encoded != null ? encoded.getBytes("") : encoded);
                    Object charsValue;
                    if ((chars != null ? 13 : 12) != 12) {
                        int flow = callCounterA + 45;
                        callCounterB = flow % 128;
                        if (flow % 2 == 0) {
                            chars.toCharArray();
                            try {
                                throw null;
                            } catch (Throwable t) {
                                throw t;
                            }
                        }
                        charsValue = chars.toCharArray();
                    } else {
                        charsValue = chars;
                    }
                    char[] inputChars = (char[]) charsValue;
                    DecodeCursor cursor = new DecodeCursor();
                    // A null alphabet skips the conversion and leaves table null, so any lookup
                    // below would throw; after initialization alphabet is non-null.
                    char[] table = alphabet;
                    if (table != null) {
                        int tableLength = table.length;
                        char[] decodedTable = new char[tableLength];
                        // The conversion runs on every call rather than once, so its cost is the
                        // alphabet length times the number of decodes.
                        for (int i = 0; i < tableLength; i++) {
                            char tableChar = table[i];
                            char decoded;
                            try {
                                Object[] args = {(int) tableChar};
                                Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                Object method = cache.get(1645692776);
                                if (method == null) {
                                    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                    Class target = (Class) ReflectiveLoader.invokeWithArgs(48
                                            - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                            (char) (47809 - KeyEvent.keyCodeFromString("")),
                                            (KeyEvent.getMaxKeyCode() >> 16) + 1613);
                                    byte byteA = (byte) -1;
                                    byte byteB = (byte) (byteA + 1);
                                    Object[] nameOut = new Object[1];
                                    decodeString(byteA, byteB, (byte) (byteB + 1), nameOut);
                                    method = target.getMethod((String) nameOut[0], int.class);
                                    cache.put(1645692776, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            decodedTable[i] = decoded;
                        }
                        table = decodedTable;
                    }
                    // The key comes from a helper given only cipherMask, so it is the same for
                    // every char of every string this adapter decodes.
                    int mask = cipherMask;
                    int key;
                    try {
                        Object[] args = {mask};
                        Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                        Object method = cache.get(653101950);
                        if (method == null) {
                            Class target = (Class) ReflectiveLoader.invokeWithArgs(View.getDefaultSize(0, 0) + 47,
                                    (char) (26299 - ExpandableListView.getPackedPositionType(0L)),
                                    (ViewConfiguration.getWindowTouchSlop() >> 8) + 1753);
                            byte byteA = (byte) -1;
                            byte byteB = (byte) (byteA + 1);
                            Object[] nameOut = new Object[1];
                            decodeString(byteA, byteB, (byte) byteB, nameOut);
                            method = target.getMethod((String) nameOut[0], int.class);
                            cache.put(653101950, method);
                        }
                        key = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    if ((useBytes ? 45 : 46) != 46) {
                        char[] result = new char[cursor.length = encodedBytes.length];
                        cursor.index = 0;
                        while (true) {
                            int index = cursor.index;
                            int remaining = cursor.length;
                            if (index < remaining) {
                                int flow = callCounterB + 1;
                                callCounterA = flow % 128;
                                if (flow % 2 != 0) {
                                    result[index] = (char) (table[encodedBytes[remaining / 0 - index] + offset] / key);
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = cursor;
                                        args[0] = cursor;
                                        Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                        Object method = cache.get(274625570);
                                        if (method == null) {
                                            method = ((Class) ReflectiveLoader.invokeWithArgs((ViewConfiguration.getPressedStateDuration()
                                                    >> 16) + 47, (char) (ViewConfiguration.getScrollBarSize() >> 8),
                                                    (ViewConfiguration.getLongPressTimeout() >> 16) + 2601))
                                                    .getMethod("", Object.class, Object.class);
                                            cache.put(274625570, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                        continue;
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                }
                                // remaining - 1 - index walks the encoded bytes backwards: with
                                // five bytes, output position 0 reads byte 4 and position 4 reads
                                // byte 0. Java bytes are signed, so v + offset must fall within
                                // the converted table for every byte.
                                remaining--;
                                result[index] = (char) (table[encodedBytes[remaining - index] + offset] - key);
                                // As elsewhere, cursor.index is advanced only by the helper under
                                // key 274625570, called with the cursor in both slots; continue
                                // re-tests the bound.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                    Object method = cache.get(274625570);
                                    if (method == null) {
                                        method = ((Class) ReflectiveLoader.invokeWithArgs(TextUtils.lastIndexOf("",
                                                '0') + 48, (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                                2601 - Color.blue(0))).getMethod("", Object.class, Object.class);
                                        cache.put(274625570, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                            }
                            String text = new String(result);
                            int flow = callCounterB + 55;
                            callCounterA = flow % 128;
                            int parity = flow % 2;
                            out[0] = text;
                            return;
                        }
                    }
                    // Same reversed walk over the chars argument, except that offset is subtracted
                    // from each char before the lookup instead of added.
                    if (useChars) {
                        char[] result = new char[cursor.length = inputChars.length];
                        cursor.index = 0;
                        while (true) {
                            int index = cursor.index;
                            int remaining = cursor.length;
                            if (index < remaining) {
                                int flow = callCounterB + 73;
                                callCounterA = flow % 128;
                                if ((flow % 2 != 0 ? 13 : 41) != 13) {
                                    remaining--;
                                    result[index] = (char) (table[inputChars[remaining - index] - offset] - key);
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = cursor;
                                        args[0] = cursor;
                                        Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                        Object method = cache.get(274625570);
                                        if (method == null) {
                                            method = ((Class) ReflectiveLoader.invokeWithArgs(Color.green(0) + 47,
                                                    (char) (ViewConfiguration.getScrollBarSize() >> 8),
                                                    View.MeasureSpec.getSize(0) + 2601))
                                                    .getMethod("", Object.class, Object.class);
                                            cache.put(274625570, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                        continue;
                                    } catch (Throwable t) {
                                        Throwable cause = t.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw t;
                                    }
                                }
                                result[index] = (char) (table[inputChars[remaining >> 1 << index] >>> offset] << key);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                    Object method = cache.get(274625570);
                                    if (method == null) {
                                        int classArg = (ViewConfiguration.getWindowTouchSlop() >> 8) + 47;
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        method = ((Class) ReflectiveLoader.invokeWithArgs(classArg,
                                                (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                                2601 - TextUtils.getOffsetAfter("", 0)))
                                                .getMethod("", Object.class, Object.class);
                                        cache.put(274625570, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                            }
                            out[0] = new String(result);
                            return;
                        }
                    }
                    // Fallback over the int codes array, read from last to first with offset
                    // subtracted; unlike the branches above it advances its own index, so no
                    // helper call is needed.
                    int index = 0;
                    char[] result = new char[cursor.length = codes.length];
                    while (true) {
                        cursor.index = index;
                        index = cursor.index;
                        int remaining = cursor.length;
                        if (index >= remaining) {
                            break;
                        }
                        remaining--;
                        result[index] = (char) (table[codes[remaining - index] - offset] - key);
                        index++;
                    }
                    out[0] = new String(result);
                } catch (Throwable t) {
                    throw rethrowUnchecked(t);
                }
            }

            // Room calls bind once per entity when this adapter runs; the entity is cast and
            // passed to bindEntity.
            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                int flow = flowB + 35;
                flowA = flow % 128;
                int check = flow % 2 != 0 ? 0 : 1;
                bindEntity(statement, (EventEntity) entity);
                if (check == 0) {
                    try {
                        int unused = 54 / 0;
                    } catch (Throwable t) {
                        throw t;
                    }
                }
            }

            // Binds seven parameters: id, data, status, created time, size and client entity id at
            // positions 1 to 6, then the id again at 7, so the statement text needs at least seven
            // placeholders with the seventh receiving the row key. data and status are bound as
            // SQL NULL when null.
            public void bindEntity(SupportSQLiteStatement statement, EventEntity entity) {
                statement.bindLong(1, entity.getId());
                String label = entity.getData();
                int zero = 0;
                if ((label == null ? 0 : 1) != 0) {
                    statement.bindString(2, entity.getData());
                } else {
                    int flow = flowB + 113;
                    flowA = flow % 128;
                    int parity = flow % 2;
                    statement.bindNull(2);
                }
                if ((entity.getStatus() != null ? 1 : zero) != 1) {
                    int flow = flowB + 79;
                    flowA = flow % 128;
                    int parity = flow % 2;
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getStatus());
                }
                statement.bindLong(4, entity.getCreatedTime());
                statement.bindLong(5, entity.getSize());
                statement.bindLong(6, entity.getClientEntityId());
                statement.bindLong(7, entity.getId());
            }

            // Passes null for chars and codes, so only the encoded argument supplies input, which
            // matches the bytes branch decryptString takes while useBytes is true. The offset is
            // 127 plus the value of a framework call.
            @Override
            public String createQuery() {
                int flow = flowB + 1;
                flowA = flow % 128;
                int parity = flow % 2;
                int offset = KeyEvent.getDeadChar(0, 0) + 127;
                Object[] out = new Object[1];
                decryptString(offset, null, null,
                        "",
                        out);
                String s = ((String) out[0]).intern();
                int flow2 = flowB + 111;
                flowA = flow2 % 128;
                if ((flow2 % 2 != 0 ? 58 : 78) != 58) {
                    return s;
                }
                try {
                    throw null;
                } catch (Throwable t) {
                    throw t;
                }
            }

            // Decodes a method name from decodeTable into out[0].
            private static void decodeString(byte offset, short count, byte base, Object[] out) {
                // Length is 2 * count + 1 and the first byte 121 - 2 * base; later bytes subtract
                // decodeTable entries from offset + 5 on. Both calls here pass count 0, so each
                // name is one byte.
                byte[] table = decodeTable;
                int position = offset + 4;
                int value = 121 - base * 2;
                int length = count * 2 + 1;
                byte[] bytes = new byte[length];
                int last = length - 1;
                int index;
                if (table == null) {
                    value = last + -position;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    position++;
                    int next = index + 1;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += -table[position];
                    index = next;
                }
            }

            // Sets only this adapter's own table and offset, leaving the same-named fields of the
            // other classes untouched.
            static void initDecodeTable() {
                decodeTable = new byte[]{};
                decodeOffset = 79;
            }
        };
        // Shared statement for updateName. Its SQL is decoded with the seed-and-mix scheme also
        // used by deleteByIdStatement and the findByOwner Callable, which share helper keys
        // -1198817668 and -770973913, so the first of them to run resolves those Methods for all
        // three.
        this.updateNameStatement = new SharedSQLiteStatement(database) {
            public static byte[] decodeTable = null;
            public static int decodeOffset;
            private static int callCounterA;
            private static int callCounterB;
            private static int flowA;
            private static int flowB;
            private static long cipherKey;

            static {
                decodeOffset = 0;
                initDecodeTable();
                callCounterA = 0;
                callCounterB = 1;
                flowA = 0;
                flowB = 1;
                // cipherKey feeds both stages of decryptString: XORed with a fixed long it seeds
                // DecodeState4.transform, and unchanged it is the third argument of every
                // per-character helper call.
                cipherKey = 1741544863792683805L;
            }

            // Decodes an encoded literal keyed by cipherKey; the result goes to out[0].
            private static void decryptString(String input, int shift, Object[] out) {
                // DecodeState4.transform builds the working array whose first four chars act only
                // as a seed: the loop starts at index 4, mixes each char with result[index % 4],
                // and the output is built from index 4 on. For index 9 the helper gets result[9] ^
                // result[1], position 5 and cipherKey, and its char replaces result[9].
                try {
                    int flow = callCounterB + 63;
                    callCounterA = flow % 128;
                    Object inputValue;
                    if (flow % 2 != 0) {
                        int check;
                        try {
                            int unused = 42 / 0;
                            check = input != null ? 0 : 1;
                        } catch (Throwable t) {
                            throw t;
                        }
                        if (check != 0) {
                            inputValue = input;
                        } else {
                            inputValue = input.toCharArray();
                        }
                    } else if (input == null) {
                        inputValue = input;
                    } else {
                        inputValue = input.toCharArray();
                    }
                    char[] inputChars = (char[]) inputValue;
                    DecodeState4 state = new DecodeState4();
                    char[] result = DecodeState4.transform(cipherKey ^ 0xf5cd30080ba53f56L, inputChars, shift);
                    state.index = 4;
                    while (true) {
                        int index = state.index;
                        if ((index < result.length ? 0 : 1) != 1) {
                            // The seed slots 0..3 are never overwritten because the loop starts at
                            // 4, so every char is mixed with the untouched seed rather than with
                            // earlier decoded output.
                            int position = state.offset = index - 4;
                            long mixed = result[index] ^ result[index % 4];
                            long positionValue = position;
                            long key = cipherKey;
                            Map<Integer, Object> cache;
                            char decoded;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = positionValue;
                                args[0] = mixed;
                                cache = ReflectiveLoader.intKeyedCache;
                                Object method = cache.get(-1198817668);
                                if (method == null) {
                                    Class target = (Class) ReflectiveLoader.invokeWithArgs(46
                                            - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                            (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 46912),
                                            1091 - Color.argb(0, 0, 0, 0));
                                    // decodeOffset is 251 after initialization and 251 & 5 is 1,
                                    // so byteA is 1 and byteB is 0; decodeString then gets count 0
                                    // and builds a one-byte name.
                                    byte byteA = (byte) (decodeOffset & 5);
                                    byte byteB = (byte) (byteA - 1);
                                    Object[] nameOut = new Object[1];
                                    decodeString(byteA, byteB, (byte) byteB, nameOut);
                                    String methodName = (String) nameOut[0];
                                    Class[] paramTypes = new Class[3];
                                    Class<Long> longType = long.class;
                                    paramTypes[0] = longType;
                                    paramTypes[1] = longType;
                                    paramTypes[2] = longType;
                                    method = target.getMethod(methodName, paramTypes);
                                    cache.put(-1198817668, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            result[index] = decoded;
                            // The loop bound is re-tested only after this helper runs, and nothing
                            // else changes state.index, so the loop ends only because the helper
                            // advances it.
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = cache.get(-770973913);
                                if (method == null) {
                                    int classArg = 54 - TextUtils.indexOf("", "");
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    Class target = (Class) ReflectiveLoader.invokeWithArgs(classArg,
                                            (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 6093),
                                            TextUtils.lastIndexOf("", '0') + 336);
                                    byte byteA = (byte) 0;
                                    byte byteB = (byte) byteA;
                                    Object[] nameOut = new Object[1];
                                    decodeString(byteA, byteB, (byte) byteB, nameOut);
                                    method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(-770973913, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                        }
                        // Drops the four seed chars from the output, so a transform result shorter
                        // than four chars would make the length negative and throw.
                        String text = new String(result, 4, result.length - 4);
                        int flow2 = callCounterB + 87;
                        callCounterA = flow2 % 128;
                        int parity = flow2 % 2;
                        out[0] = text;
                        return;
                    }
                } catch (Throwable t) {
                    throw rethrowUnchecked(t);
                }
            }

            // Room asks for this text when it compiles the statement. Color.rgb(0, 0, 0) is opaque
            // black, 0xFF000000, which is -16777216 as an int, so shift works out to -16777215 +
            // 16777216 = 1. The result is interned.
            @Override
            public String createQuery() {
                int flow = flowB + 83;
                flowA = flow % 128;
                int parity = flow % 2;
                Color.argb(0, 0, 0, 0);
                int shift = -16777215 - Color.rgb(0, 0, 0);
                Object[] out = new Object[1];
                decryptString("",
                        shift, out);
                String result = ((String) out[0]).intern();
                int flow2 = flowA + 47;
                flowB = flow2 % 128;
                int parity2 = flow2 % 2;
                return result;
            }

            // Decodes a method name from decodeTable into out[0].
            private static void decodeString(short base, int offset, int count, Object[] out) {
                // Length is 1 - 2 * count and the first byte 68 - 3 * base. Unlike the decoders
                // that raise position before reading, this one reads decodeTable at 4 - 2 * offset
                // first and raises position afterwards; both calls here pass count 0, so only the
                // first byte is built.
                int length = 1 - count * 2;
                byte[] table = decodeTable;
                int value = 68 - base * 3;
                int position = 4 - offset * 2;
                byte[] bytes = new byte[length];
                int last = length - 1;
                int index;
                if (table == null) {
                    value += -position;
                    position++;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    int next = index + 1;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += -table[position];
                    position++;
                    index = next;
                }
            }

            // Sets this statement's own table and offset; decryptString reads the 251 through
            // decodeOffset & 5.
            static void initDecodeTable() {
                decodeTable = new byte[]{};
                decodeOffset = 251;
            }
        };
        // Shared statement for deleteById, with one long parameter. Its SQL is decoded by the same
        // seed-and-mix scheme as updateNameStatement, keyed by this class's own cipherKey.
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            public static byte[] decodeTable = null;
            public static int decodeOffset = 0;
            private static int callCounterA;
            private static int callCounterB;
            private static int flowA;
            private static int flowB;
            private static long cipherKey;

            static {
                initDecodeTable();
                callCounterA = 0;
                callCounterB = 1;
                flowA = 0;
                flowB = 1;
                cipherKey = 514656675615029102L;
            }

            // Decodes an encoded literal keyed by cipherKey; the result goes to out[0].
            private static void decryptString(String input, int shift, Object[] out) {
                // Same seed-and-mix decode as updateNameStatement's, with this class's own
                // cipherKey; on the path that produces output, the four seed chars are dropped and
                // the rest become out[0].
                try {
                    int flow = callCounterB + 111;
                    callCounterA = flow % 128;
                    if ((flow % 2 != 0 ? 0 : 1) == 1) {
                        char[] inputChars = (char[]) (input != null ? input.toCharArray() : input);
                        DecodeState4 state = new DecodeState4();
                        char[] result = DecodeState4.transform(cipherKey ^ 0xf5cd30080ba53f56L, inputChars, shift);
                        state.index = 4;
                        int flow2 = callCounterA + 37;
                        callCounterB = flow2 % 128;
                        int parity = flow2 % 2;
                        while (true) {
                            int index = state.index;
                            if ((index < result.length ? 19 : 84) != 19) {
                                String text = new String(result, 4, result.length - 4);
                                int flow3 = callCounterB + 103;
                                callCounterA = flow3 % 128;
                                if (flow3 % 2 == 0) {
                                    out[0] = text;
                                    return;
                                }
                                try {
                                    throw null;
                                } catch (Throwable t) {
                                    throw t;
                                }
                            }
                            int flow3 = callCounterB + 59;
                            callCounterA = flow3 % 128;
                            int parity3 = flow3 % 2;
                            // state.offset holds the zero-based output position also passed to the
                            // helper; with index 6 it is 2, and the seed char mixed in is
                            // result[2].
                            int position = state.offset = index - 4;
                            long mixed = result[index] ^ result[index % 4];
                            long positionValue = position;
                            long key = cipherKey;
                            Map<Integer, Object> cache;
                            char decoded;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = positionValue;
                                args[0] = mixed;
                                cache = ReflectiveLoader.intKeyedCache;
                                Object method = cache.get(-1198817668);
                                if (method == null) {
                                    int classArg = 46 - (android.os.Process.myTid() >> 22);
                                    char charArg = (char) (46912 - (ViewConfiguration.getLongPressTimeout() >> 16));
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    Class target = (Class) ReflectiveLoader.invokeWithArgs(classArg, charArg,
                                            1092 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                    byte byteA = (byte) decodeTable[1];
                                    byte byteB = (byte) -byteA;
                                    Object[] nameOut = new Object[1];
                                    decodeString(byteA, byteB, (byte) (byteB + 1), nameOut);
                                    String methodName = (String) nameOut[0];
                                    Class[] paramTypes = new Class[3];
                                    Class<Long> longType = long.class;
                                    paramTypes[0] = longType;
                                    paramTypes[1] = longType;
                                    paramTypes[2] = longType;
                                    method = target.getMethod(methodName, paramTypes);
                                    cache.put(-1198817668, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            result[index] = decoded;
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = cache.get(-770973913);
                                if (method == null) {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class target = (Class) ReflectiveLoader.invokeWithArgs((maxVolume > 0.0F ? 1
                                            : maxVolume == 0.0F ? 0 : -1) + 53, (char) (6094 - Color.red(0)),
                                            TextUtils.lastIndexOf("", '0', 0, 0) + 336);
                                    byte byteA = decodeTable[1];
                                    byte byteB = (byte) -byteA;
                                    Object[] nameOut = new Object[1];
                                    decodeString((byte) (byteA - 1), byteB, (byte) (byteB + 1), nameOut);
                                    method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(-770973913, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                        }
                    }
                    try {
                        throw null;
                    } catch (Throwable t) {
                        throw t;
                    }
                } catch (Throwable t) {
                    throw rethrowUnchecked(t);
                }
            }

            // Both branches make the same call with the same shift: TypedValue.complexToFloat(0)
            // turns a zero complex value into 0.0, so its sign, the shift, is 0. The interned text
            // is returned.
            @Override
            public String createQuery() {
                int flow = flowB + 47;
                flowA = flow % 128;
                Object query;
                if ((flow % 2 != 0 ? 42 : 67) != 67) {
                    KeyEvent.keyCodeFromString("");
                    float complexToFloat = TypedValue.complexToFloat(0);
                    int shift = complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1;
                    Object[] out = new Object[1];
                    decryptString("",
                            shift, out);
                    query = out[0];
                } else {
                    KeyEvent.keyCodeFromString("");
                    float complexToFloat = TypedValue.complexToFloat(0);
                    int shift = complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1;
                    Object[] out = new Object[1];
                    decryptString("",
                            shift, out);
                    query = out[0];
                }
                return ((String) query).intern();
            }

            // Decodes a method name from decodeTable into out[0].
            private static void decodeString(byte base, byte offset, int count, Object[] out) {
                // Length is 1 - 3 * count and the first byte 68 - 3 * base. Unlike most decoders
                // here it adds decodeTable entries instead of subtracting them, reading from
                // offset + 5 on, and stops once index reaches length.
                int length = 1 - count * 3;
                byte[] table = decodeTable;
                int position = offset + 4;
                int value = 68 - base * 3;
                byte[] bytes = new byte[length];
                int index;
                if (table == null) {
                    value += position;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    position++;
                    bytes[index] = (byte) value;
                    if (++index == length) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value = table[position] + value;
                }
            }

            // Sets this statement's own table and offset, separate from the fields of the other
            // classes.
            static void initDecodeTable() {
                decodeTable = new byte[]{};
                decodeOffset = 16;
            }
        };
        // Shared statement that countSince executes with one long parameter. Its SQL comes from
        // the same substitution-table decoder as updateAdapter, with this class's own cipherMask,
        // alphabet and counters but the same helper cache keys.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            public static byte[] decodeTable = null;
            public static int decodeOffset;
            private static int callCounterA;
            private static int callCounterB;
            private static int flowA;
            private static int flowB;
            private static boolean useBytes;
            private static boolean useChars;
            private static int cipherMask;
            private static char[] alphabet;

            static {
                decodeOffset = 0;
                initDecodeTable();
                callCounterA = 0;
                callCounterB = 1;
                flowA = 0;
                flowB = 1;
                useBytes = true;
                useChars = true;
                cipherMask = 736383890;
                alphabet = new char[]{};
            }

            // Decodes an encoded literal through the alphabet table; the result goes to out[0].
            private static void decryptString(int offset, String chars, int[] codes, String encoded, Object[] out) {
                // Same three stages as the update adapter's decoder: convert the alphabet, derive
                // the key from cipherMask, then map input values through the converted table from
                // last to first. useBytes is true after initialization, so the encoded-bytes
                // branch runs and returns.
                try {
                    Object encodedValue = encoded;
                    if ((encoded != null ? 1 : 0) == 1) {
                        int flow = callCounterB + 7;
                        callCounterA = flow % 128;
                        int parity = flow % 2;
                        encodedValue = encoded.getBytes("");
                    }
                    byte[] encodedBytes = (byte[]) encodedValue;
                    char[] inputChars = (char[]) ((chars != null ? 1 : 0) != 0 ? chars.toCharArray() : chars);
                    DecodeCursor cursor = new DecodeCursor();
                    char[] table = alphabet;
                    if (table != null) {
                        int tableLength = table.length;
                        char[] decodedTable = new char[tableLength];
                        int i = 0;
                        while (true) {
                            if ((i < tableLength ? 1 : 0) != 1) {
                                table = decodedTable;
                                break;
                            }
                            int flow = callCounterB + 115;
                            callCounterA = flow % 128;
                            int parity = flow % 2;
                            char tableChar = table[i];
                            char decoded;
                            try {
                                Object[] args = {(int) tableChar};
                                Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                Object method = cache.get(1645692776);
                                if (method == null) {
                                    Class target = (Class) ReflectiveLoader.invokeWithArgs(46
                                            - ExpandableListView.getPackedPositionChild(0L),
                                            (char) (47809 - (ViewConfiguration.getPressedStateDuration() >> 16)),
                                            View.resolveSizeAndState(0, 0, 0) + 1613);
                                    // decodeOffset is 219 after initialization and 219 & 5 is 1,
                                    // so byteA is 1 and byteB is 0; decodeString gets count 0 and
                                    // builds a one-byte name.
                                    byte byteA = (byte) (decodeOffset & 5);
                                    byte byteB = (byte) (byteA - 1);
                                    Object[] nameOut = new Object[1];
                                    decodeString(byteA, byteB, (byte) byteB, nameOut);
                                    method = target.getMethod((String) nameOut[0], int.class);
                                    cache.put(1645692776, method);
                                }
                                decoded = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                            decodedTable[i] = decoded;
                            i++;
                        }
                    }
                    int mask = cipherMask;
                    int key;
                    try {
                        Object[] args = {mask};
                        Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                        Object method = cache.get(653101950);
                        if (method == null) {
                            Class target = (Class) ReflectiveLoader.invokeWithArgs(47
                                    - TextUtils.indexOf("", "", 0), (char) (26299 - Color.green(0)),
                                    View.combineMeasuredStates(0, 0) + 1753);
                            byte byteA = (byte) 0;
                            byte byteB = (byte) byteA;
                            Object[] nameOut = new Object[1];
                            decodeString(byteA, byteB, (byte) byteB, nameOut);
                            method = target.getMethod((String) nameOut[0], int.class);
                            cache.put(653101950, method);
                        }
                        key = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    if ((useBytes ? 93 : 11) != 11) {
                        char[] result = new char[cursor.length = encodedBytes.length];
                        cursor.index = 0;
                        while (true) {
                            int index = cursor.index;
                            int remaining = cursor.length;
                            if (index < remaining) {
                                remaining--;
                                // With four encoded bytes, output position 1 reads byte 2:
                                // remaining starts at 4, is reduced to 3, and 3 - 1 is 2.
                                result[index] = (char) (table[encodedBytes[remaining - index] + offset] - key);
                                // cursor.index advances only inside the helper under key
                                // 274625570; the counter update after the call does not touch it.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                    Object method = cache.get(274625570);
                                    if (method == null) {
                                        method = ((Class) ReflectiveLoader.invokeWithArgs(47
                                                - (ViewConfiguration.getWindowTouchSlop() >> 8),
                                                (char) Drawable.resolveOpacity(0, 0),
                                                2601 - (ViewConfiguration.getKeyRepeatDelay() >> 16)))
                                                .getMethod("", Object.class, Object.class);
                                        cache.put(274625570, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                                int flow = callCounterB + 29;
                                callCounterA = flow % 128;
                                int parity = flow % 2;
                                continue;
                            }
                            out[0] = new String(result);
                            return;
                        }
                    }
                    if (useChars) {
                        char[] result = new char[cursor.length = inputChars.length];
                        cursor.index = 0;
                        while (true) {
                            int index = cursor.index;
                            int remaining = cursor.length;
                            if ((index < remaining ? 31 : 78) != 31) {
                                out[0] = new String(result);
                                return;
                            }
                            remaining--;
                            result[index] = (char) (table[inputChars[remaining - index] - offset] - key);
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                Object method = cache.get(274625570);
                                if (method == null) {
                                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                    method = ((Class) ReflectiveLoader.invokeWithArgs((elapsedCpuTime < 0L ? -1
                                            : elapsedCpuTime == 0L ? 0 : 1) + 46, (char) TextUtils.getOffsetAfter("", 0),
                                            (ViewConfiguration.getLongPressTimeout() >> 16) + 2601))
                                            .getMethod("", Object.class, Object.class);
                                    cache.put(274625570, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                        }
                    }
                    char[] result = new char[cursor.length = codes.length];
                    int index = 0;
                    while (true) {
                        cursor.index = index;
                        index = cursor.index;
                        int remaining = cursor.length;
                        if (index >= remaining) {
                            break;
                        }
                        remaining--;
                        result[index] = (char) (table[codes[remaining - index] - offset] - key);
                        index++;
                    }
                    out[0] = new String(result);
                } catch (Throwable t) {
                    throw rethrowUnchecked(t);
                }
            }

            // Room asks for this text when compiling the statement; the branch is picked by the
            // parity of flowA + 97, and chars and codes are null in both, so input comes only from
            // the encoded argument.
            @Override
            public String createQuery() {
                int flow = flowA + 97;
                flowB = flow % 128;
                Object query;
                if ((flow % 2 == 0 ? 77 : 18) != 77) {
                    View.resolveSize(0, 0);
                    int offset = ExpandableListView.getPackedPositionGroup(0L) + 127;
                    Object[] out = new Object[1];
                    decryptString(offset, null, null,
                            "",
                            out);
                    query = out[0];
                } else {
                    View.resolveSize(0, 0);
                    int offset = 64 / ExpandableListView.getPackedPositionGroup(0L);
                    Object[] out = new Object[1];
                    decryptString(offset, null, null,
                            "",
                            out);
                    query = out[0];
                }
                return ((String) query).intern();
            }

            // Decodes a method name from decodeTable into out[0].
            private static void decodeString(short base, byte count, int offset, Object[] out) {
                // Length is 1 - 3 * count and the first byte 121 - 2 * base; later bytes add
                // decodeTable entries from 3 * offset + 4 on. Both calls here pass count 0, so the
                // loop returns after one byte.
                int length = 1 - count * 3;
                int position = offset * 3 + 4;
                byte[] table = decodeTable;
                int value = 121 - base * 2;
                byte[] bytes = new byte[length];
                int index;
                if (table == null) {
                    value = position + length;
                    index = 0;
                    position++;
                } else {
                    index = 0;
                }
                while (true) {
                    int next = index + 1;
                    bytes[index] = (byte) value;
                    if (next == length) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += table[position];
                    index = next;
                    position++;
                }
            }

            // Sets this statement's own table and the 219 that decryptString masks with 5.
            static void initDecodeTable() {
                decodeTable = new byte[]{};
                decodeOffset = 219;
            }
        };
    }

    // Decodes an encoded literal, optionally rotated and reversed; the result goes to out[0].
    private static void decryptString(String input, int length, int offset, boolean reverse, int rotation,
            Object[] out) {
        // Shift, substitute, rotate and reverse scheme with the same shape as the delete
        // adapter's; here the substitution helper receives rotationSeed as its mask. Output length
        // is the length argument, so input must supply at least that many chars, and a positive
        // rotation must not exceed length.
        try {
            Object inputValue;
            if (input != null) {
                int flow = callCounterB + 79;
                callCounterA = flow % 128;
                if ((flow % 2 != 0 ? 5 : 15) == 5) {
                    input.toCharArray();
                    try {
                        throw null;
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                inputValue = input.toCharArray();
            } else {
                inputValue = input;
            }
            char[] inputChars = (char[]) inputValue;
            CharCursor cursor = new CharCursor();
            char[] result = new char[length];
            cursor.index = 0;
            while (true) {
                int index = cursor.index;
                if ((index < length ? 19 : 32) != 32) {
                    // Stores input + offset in the result slot and the raw char in cursor.current;
                    // the helper below turns the shifted value and rotationSeed into the final
                    // char for this slot.
                    char shifted = result[index] = (char) (offset + (cursor.current = inputChars[index]));
                    int mask = rotationSeed;
                    Map<Integer, Object> cache;
                    char decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = mask;
                        args[0] = (int) shifted;
                        cache = ReflectiveLoader.intKeyedCache;
                        Object method = cache.get(138400530);
                        if (method == null) {
                            Class target = (Class) ReflectiveLoader.invokeWithArgs((ViewConfiguration.getFadingEdgeLength()
                                    >> 16) + 47, (char) (48 - AndroidCharacter.getMirror('0')),
                                    1137 - View.MeasureSpec.getSize(0));
                            byte byteA = (byte) 0;
                            byte byteB = (byte) byteA;
                            Object[] nameOut = new Object[1];
                            // Both decodeString calls in this class pass count 0, so each name is
                            // a single byte built from base and decodeTable is never indexed.
                            decodeString(byteA, byteB, (byte) byteB, nameOut);
                            String methodName = (String) nameOut[0];
                            Class[] paramTypes = new Class[2];
                            paramTypes[1] = paramTypes[0] = int.class;
                            method = target.getMethod(methodName, paramTypes);
                            cache.put(138400530, method);
                        }
                        decoded = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    result[index] = decoded;
                    // No statement in this loop changes cursor.index except the helper under key
                    // 1026471188, so the loop ends only because that helper advances it; continue
                    // re-tests the bound.
                    try {
                        Object[] args = new Object[2];
                        args[1] = cursor;
                        args[0] = cursor;
                        Object method = cache.get(1026471188);
                        if (method == null) {
                            int classArg = 47 - TextUtils.getTrimmedLength("");
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class target = (Class) ReflectiveLoader.invokeWithArgs(classArg,
                                    (char) (46731
                                    - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                                    (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 1660);
                            byte byteA = (byte) 0;
                            byte byteB = (byte) byteA;
                            Object[] nameOut = new Object[1];
                            decodeString(byteA, byteB, (byte) (byteB + 1), nameOut);
                            method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                            cache.put(1026471188, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                }
                // With length 6 and rotation 1, chars a b c d e f become b c d e f a: copy[0]
                // moves to the last slot and copy[1..5] move to 0..4.
                if (rotation > 0) {
                    cursor.rotation = rotation;
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    int shift = cursor.rotation;
                    System.arraycopy(copy, 0, result, length - shift, shift);
                    int shift2 = cursor.rotation;
                    System.arraycopy(copy, shift2, result, 0, length - shift2);
                }
                // When reverse is true the rotated array is mirrored, so rotation always happens
                // before reversal; count and findByQuery pass true and findByOwner passes false.
                if (reverse) {
                    int flow = callCounterB + 33;
                    callCounterA = flow % 128;
                    int parity = flow % 2;
                    char[] reversed = new char[length];
                    cursor.index = 0;
                    while (true) {
                        int position = cursor.index;
                        if (position < length) {
                            int flow2 = callCounterB + 91;
                            callCounterA = flow2 % 128;
                            if ((flow2 % 2 != 0 ? 17 : 54) != 17) {
                                // Takes the char from the mirrored position length - 1 - position;
                                // with length 3, position 0 reads index 2.
                                reversed[position] = result[length - position - 1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cursor;
                                    args[0] = cursor;
                                    Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                    Object method = cache.get(1026471188);
                                    if (method == null) {
                                        int classArg = 95 - AndroidCharacter.getMirror('0');
                                        float minVolume = AudioTrack.getMinVolume();
                                        float pointLength = PointF.length(0.0F, 0.0F);
                                        Class target = (Class) ReflectiveLoader.invokeWithArgs(classArg,
                                                (char) (46731 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                                                1660 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                                        byte byteA = (byte) 0;
                                        byte byteB = (byte) byteA;
                                        Object[] nameOut = new Object[1];
                                        decodeString(byteA, byteB, (byte) (byteB + 1), nameOut);
                                        method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                        cache.put(1026471188, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable t) {
                                    Throwable cause = t.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw t;
                                }
                            }
                            reversed[position] = result[length >>> position >> 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = cursor;
                                args[0] = cursor;
                                Map<Integer, Object> cache = ReflectiveLoader.intKeyedCache;
                                Object method = cache.get(1026471188);
                                if (method == null) {
                                    int classArg = ExpandableListView.getPackedPositionType(0L) + 47;
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class target = (Class) ReflectiveLoader.invokeWithArgs(classArg,
                                            (char) (46732 - (currentThreadTimeMillis < -1L ? -1
                                            : currentThreadTimeMillis == -1L ? 0 : 1)),
                                            (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1660);
                                    byte byteA = (byte) 0;
                                    byte byteB = (byte) byteA;
                                    Object[] nameOut = new Object[1];
                                    decodeString(byteA, byteB, (byte) (byteB + 1), nameOut);
                                    method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(1026471188, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                        }
                        result = reversed;
                        break;
                    }
                }
                out[0] = new String(result);
                return;
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Deletes all given entities in one write transaction: handleMultiple binds each entity's id
     * through the delete adapter and runs the compiled statement once per entity. The Object
     * return follows the Kotlin suspend convention for a Java implementation, carrying either the
     * result or the suspension marker.
     */
    @Override
    public Object deleteAll(EventEntity[] entities, Continuation<? super Unit> continuation) {
        DisplayCardDaoImpl self = this;
        // true selects Room's transaction dispatcher for the Callable; the transaction itself is
        // opened inside compute.
        Object result = CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() {
                return compute();
            }

            public Unit compute() {
                // Begin, mark successful, end in finally: if handleMultiple throws for any entity,
                // setTransactionSuccessful is skipped and endTransaction rolls the whole batch
                // back, so no partial delete is kept.
                self.database.beginTransaction();
                try {
                    self.deleteAdapter.handleMultiple(entities);
                    self.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    self.database.endTransaction();
                }
            }
        }, continuation);
        // The Callable may not have run yet when this line executes; the counter update does not
        // depend on the delete.
        int flow = lastIndexB + 61;
        lastIndexA = flow % 128;
        int parity = flow % 2;
        return result;
    }

    /**
     * Runs a read query with no parameters and yields the first column of the first row as an
     * Integer, or null when there is no row or that value is NULL. The query object is acquired
     * here but released inside the Callable, after the cursor is closed.
     */
    @Override
    public Object count(Continuation<? super Integer> continuation) {
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        TextUtils.lastIndexOf("", '0', 0);
        TextUtils.indexOf("", "");
        // length, offset and rotation are derived from framework calls, and reverse is true, so
        // decryptString both rotates and mirrors this statement text.
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int length = 27 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int offset = 131 - (ViewConfiguration.getScrollBarSize() >> 8);
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int rotation = 8 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
        Object[] out;
        Object[] results = out = new Object[1];
        decryptString("",
                length, offset, true, rotation, out);
        // acquire takes a pooled RoomSQLiteQuery sized for zero bind arguments; it must be
        // released exactly once, which compute does in its finally.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(((String) results[0]).intern(), 0);
        // false selects Room's query dispatcher, and the signal lets CoroutinesRoom cancel the
        // read when the caller's coroutine is cancelled.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        DisplayCardDaoImpl self = this;
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable() {
            public Integer compute() {
                RoomDatabase db = self.database;
                RoomSQLiteQuery query = statement;
                Integer integer = null;
                // The cursor is read in place, with maybeCopy false and no cancellation signal of
                // its own.
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    // Yields null rather than 0 for an empty result, because moveToFirst is false
                    // then; a NULL first column is also returned as null.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : integer;
                } finally {
                    // Both steps run whether reading succeeded or threw, so the pooled query goes
                    // back to the pool on every path.
                    cursor.close();
                    statement.release();
                }
            }

            @Override
            public Object call() {
                return compute();
            }
        }, continuation);
        int flow = lastIndexA + 115;
        lastIndexB = flow % 128;
        int parity = flow % 2;
        return result;
    }

    /**
     * Runs deleteAllStatement with n bound to parameter 1 inside a write transaction and yields
     * the number of rows it changed, as reported by executeUpdateDelete.
     */
    @Override
    public Object countSince(long n, Continuation<? super Integer> continuation) {
        DisplayCardDaoImpl self = this;
        Object result = CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Object call() {
                return compute();
            }

            public Integer compute() {
                // acquire hands out the shared compiled statement, or a fresh one if it is already
                // in use; release in finally returns it even when the update throws, after the
                // transaction has ended.
                SupportSQLiteStatement statement = self.deleteAllStatement.acquire();
                statement.bindLong(1, n);
                self.database.beginTransaction();
                Integer integer;
                try {
                    // executeUpdateDelete returns the changed-row count, which is boxed into
                    // Integer and becomes the coroutine result once the transaction commits.
                    integer = statement.executeUpdateDelete();
                    self.database.setTransactionSuccessful();
                } finally {
                    self.database.endTransaction();
                    self.deleteAllStatement.release(statement);
                }
                return integer;
            }
        }, continuation);
        int flow = lastIndexA + 21;
        lastIndexB = flow % 128;
        int parity = flow % 2;
        return result;
    }

    /**
     * Reads every row matched by a one-parameter query, with n bound as a long, into a list of new
     * EventEntity objects; the column names used for mapping are decoded inside the Callable.
     */
    @Override
    public Object findByOwner(long n, Continuation<? super List<EventEntity>> continuation) {
        ViewConfiguration.getKeyRepeatTimeout();
        View.resolveSize(0, 0);
        KeyEvent.getDeadChar(0, 0);
        // length, offset and rotation come from framework calls; PointF.length(0, 0) is 0, so
        // rotation is 3, and reverse is false, so this statement text is only rotated.
        int length = 46 - View.resolveSizeAndState(0, 0, 0);
        int offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 140;
        float pointLength = PointF.length(0.0F, 0.0F);
        int rotation = 3 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] out;
        Object[] results = out = new Object[1];
        decryptString("",
                length, offset, false, rotation, out);
        // One bind slot, filled before the Callable is built; compute releases the query on every
        // path.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(((String) results[0]).intern(), 1);
        statement.bindLong(1, n);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        DisplayCardDaoImpl self = this;
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable() {
            // The Callable's statics include its own cipherKey, used to decode the six column
            // names it looks up.
            public static byte[] decodeTable = null;
            public static int decodeOffset = 0;
            private static int callCounterA;
            private static int callCounterB;
            private static int flowA;
            private static int flowB;
            private static long cipherKey;

            static {
                initDecodeTable();
                callCounterA = 0;
                callCounterB = 1;
                flowA = 0;
                flowB = 1;
                cipherKey = 7672404435927217082L;
            }

            // Decodes an encoded column name keyed by cipherKey; the result goes to out[0].
            private static void decryptString(String input, int shift, Object[] out) {
                // Same seed-and-mix decode as the shared statements', keyed by this Callable's
                // cipherKey; each call produces one column name for getColumnIndexOrThrow.
                try {
                    Object inputValue;
                    if ((input != null ? 1 : 0) != 1) {
                        inputValue = input;
                    } else {
                        int flow = callCounterB + 69;
                        callCounterA = flow % 128;
                        int parity = flow % 2;
                        inputValue = input.toCharArray();
                    }
                    char[] inputChars = (char[]) inputValue;
                    DecodeState4 state = new DecodeState4();
                    char[] result = DecodeState4.transform(cipherKey ^ 0xf5cd30080ba53f56L, inputChars, shift);
                    state.index = 4;
                    while (true) {
                        int index = state.index;
                        if ((index < result.length ? 1 : 0) != 1) {
                            String text = new String(result, 4, result.length - 4);
                            int flow = callCounterB + 101;
                            callCounterA = flow % 128;
                            int parity = flow % 2;
                            out[0] = text;
                            return;
                        }
                        int position = state.offset = index - 4;
                        long mixed = result[index] ^ result[index % 4];
                        long positionValue = position;
                        long key = cipherKey;
                        Map<Integer, Object> cache;
                        char decoded;
                        try {
                            Object[] args = new Object[3];
                            args[2] = key;
                            args[1] = positionValue;
                            args[0] = mixed;
                            cache = ReflectiveLoader.intKeyedCache;
                            Object method = cache.get(-1198817668);
                            if (method == null) {
                                Class target = (Class) ReflectiveLoader.invokeWithArgs((ViewConfiguration.getDoubleTapTimeout()
                                        >> 16) + 46, (char) (View.getDefaultSize(0, 0) + 46912),
                                        1091 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                                byte byteA = (byte) 0;
                                byte byteB = (byte) byteA;
                                Object[] nameOut = new Object[1];
                                // count is 0 here and in the second helper lookup below, so the
                                // name is one byte and decodeTable is not indexed.
                                decodeString(byteA, byteB, (byte) (byteB + 1), nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] paramTypes = new Class[3];
                                Class<Long> longType = long.class;
                                paramTypes[0] = longType;
                                paramTypes[1] = longType;
                                paramTypes[2] = longType;
                                method = target.getMethod(methodName, paramTypes);
                                cache.put(-1198817668, method);
                            }
                            decoded = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        result[index] = decoded;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = cache.get(-770973913);
                            if (method == null) {
                                Class target = (Class) ReflectiveLoader.invokeWithArgs((ViewConfiguration.getFadingEdgeLength()
                                        >> 16) + 54, (char) (6094 - (ViewConfiguration.getTouchSlop() >> 8)),
                                        335 - View.getDefaultSize(0, 0));
                                byte byteA = (byte) 0;
                                byte byteB = (byte) byteA;
                                Object[] nameOut = new Object[1];
                                decodeString(byteA, byteB, (byte) byteB, nameOut);
                                method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                cache.put(-770973913, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                    }
                } catch (Throwable t) {
                    throw rethrowUnchecked(t);
                }
            }

            // Resolves six column indexes by decoded name, then builds one EventEntity per row.
            // Each exit closes the cursor and releases the query: the lookup catch before
            // rethrowing, the end of rows before returning the list, and any row failure by
            // breaking to the close, release and throw tail.
            public List<EventEntity> compute() {
                try {
                    Cursor cursor = DBUtil.query(self.database, statement, false, null);
                    int idIndex;
                    int labelIndex;
                    int detailIndex;
                    int createdAtIndex;
                    int stateIndex;
                    int updatedAtIndex;
                    List<EventEntity> list;
                    Throwable error;
                    try {
                        // Each column name is decoded with its own shift; getColumnIndexOrThrow
                        // throws IllegalArgumentException when the cursor lacks that column, which
                        // lands in the catch below.
                        int shift = ViewConfiguration.getPressedStateDuration() >> 16;
                        Object[] out = new Object[1];
                        decryptString("", shift, out);
                        idIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) out[0]).intern());
                        int shift2 = ViewConfiguration.getLongPressTimeout() >> 16;
                        Object[] out2 = new Object[1];
                        decryptString("", shift2, out2);
                        labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) out2[0]).intern());
                        // Color.rgb(0, 0, 0) is -16777216 as an int, so shift3 is 0.
                        int shift3 = Color.rgb(0, 0, 0) + 16777216;
                        Object[] out3 = new Object[1];
                        decryptString("", shift3, out3);
                        detailIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) out3[0]).intern());
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // SystemClock.elapsedRealtime() counts milliseconds since boot and is
                        // positive on a running device, so its sign is 1 and shift4 is 0.
                        int shift4 = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) - 1;
                        Object[] out4 = new Object[1];
                        decryptString("",
                                shift4, out4);
                        createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) out4[0]).intern());
                        float minVolume = AudioTrack.getMinVolume();
                        // AudioTrack.getMinVolume() returns 0.0, so shift5 is 0.
                        int shift5 = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
                        Object[] out5 = new Object[1];
                        decryptString("", shift5, out5);
                        stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) out5[0]).intern());
                        int shift6 = View.resolveSize(0, 0);
                        Object[] out6 = new Object[1];
                        decryptString("",
                                shift6, out6);
                        updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) out6[0]).intern());
                        // Presized to the cursor's row count, so the list does not grow while rows
                        // are added.
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable t) {
                        error = t;
                        cursor.close();
                        statement.release();
                        throw error;
                    }
                    while (true) {
                        int check;
                        try {
                            // moveToNext returning false ends the rows: the branch below closes
                            // the cursor, releases the query and returns the list.
                            check = cursor.moveToNext() ? 22 : 39;
                        } catch (Throwable t) {
                            error = t;
                            break;
                        }
                        if (check != 22) {
                            cursor.close();
                            statement.release();
                            int flow = flowA + 77;
                            flowB = flow % 128;
                            int parity = flow % 2;
                            return list;
                        }
                        int flow = flowA + 51;
                        flowB = flow % 128;
                        int parity = flow % 2;
                        long id;
                        String label;
                        // A NULL label column gives a null label rather than an empty string; the
                        // labelNull block handles that case and labelRead skips it for non-NULL
                        // values.
                        labelRead: {
                            labelNull: {
                                try {
                                    id = cursor.getLong(idIndex);
                                    if ((cursor.isNull(labelIndex) ? 95 : 60) == 95) {
                                        break labelNull;
                                    }
                                    label = cursor.getString(labelIndex);
                                } catch (Throwable t) {
                                    error = t;
                                    break;
                                }
                                int flow2 = flowB + 119;
                                flowA = flow2 % 128;
                                int parity2 = flow2 % 2;
                                try {
                                    break labelRead;
                                } catch (Throwable t) {
                                    error = t;
                                    break;
                                }
                            }
                            int flow2 = flowB + 37;
                            flowA = flow2 % 128;
                            int parity2 = flow2 % 2;
                            try {
                                if (parity2 != 0) {
                                    int unused = 41 / 0;
                                }
                                label = null;
                            } catch (Throwable t) {
                                error = t;
                                break;
                            }
                        }
                        // detail follows the same rule: NULL in the column becomes null, anything
                        // else is read with getString.
                        String detail;
                        detailRead: {
                            try {
                                if ((cursor.isNull(detailIndex) ? 24 : 81) == 81) {
                                    detail = cursor.getString(detailIndex);
                                    break detailRead;
                                }
                            } catch (Throwable t) {
                                error = t;
                                break;
                            }
                            int flow3 = flowB + 103;
                            flowA = flow3 % 128;
                            int parity3 = flow3 % 2;
                            try {
                                detail = null;
                            } catch (Throwable t) {
                                error = t;
                                break;
                            }
                        }
                        try {
                            // createdAt, state and updatedAt are read as primitives without a NULL
                            // check, and the six values go to the EventEntity constructor in the
                            // order the columns were looked up.
                            long createdAt = cursor.getLong(createdAtIndex);
                            int state = cursor.getInt(stateIndex);
                            long updatedAt = cursor.getLong(updatedAtIndex);
                            list.add(new EventEntity(id, label, detail, createdAt, state, updatedAt));
                        } catch (Throwable t) {
                            error = t;
                            break;
                        }
                    }
                    // Reached only by a break that has set error; closing and releasing before the
                    // throw keeps the cursor and pooled query from being left open after a failed
                    // row.
                    cursor.close();
                    statement.release();
                    throw error;
                } catch (Throwable t) {
                    // Lets the caught Throwable leave compute unwrapped, since compute declares no
                    // checked exceptions.
                    throw rethrowUnchecked(t);
                }
            }

            // Room calls this on its query dispatcher; on the path that returns, the list from
            // compute becomes the coroutine result.
            @Override
            public Object call() {
                int flow = flowB + 65;
                flowA = flow % 128;
                if ((flow % 2 != 0 ? 89 : 15) == 15) {
                    List<EventEntity> list = compute();
                    int flow2 = flowA + 53;
                    flowB = flow2 % 128;
                    int parity = flow2 % 2;
                    return list;
                }
                compute();
                try {
                    throw null;
                } catch (Throwable t) {
                    throw t;
                }
            }

            // Decodes a method name from decodeTable into out[0].
            private static void decodeString(short offset, byte count, int base, Object[] out) {
                // Length is 2 * count + 1 and the first byte 68 - 3 * base; later bytes add
                // decodeTable entries from 3 * offset + 4 on. Both calls here pass count 0, so
                // only the first byte is built.
                byte[] table = decodeTable;
                int length = count * 2 + 1;
                int value = 68 - base * 3;
                int position = offset * 3 + 4;
                byte[] bytes = new byte[length];
                int last = length - 1;
                int index;
                if (table == null) {
                    int previous = position;
                    index = 0;
                    position++;
                    value += previous;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    byte next = table[position];
                    index++;
                    position++;
                    value += next;
                }
            }

            // Sets this Callable's own table and offset, separate from the same-named fields
            // elsewhere.
            static void initDecodeTable() {
                decodeTable = new byte[]{};
                decodeOffset = 251;
            }
        }, continuation);
        // result is whatever CoroutinesRoom.execute returned for the suspend call, either the list
        // or the suspension marker; the counter update does not depend on it.
        int flow = lastIndexB + 15;
        lastIndexA = flow % 128;
        if ((flow % 2 != 0 ? 1 : 0) != 1) {
            return result;
        }
        try {
            int unused = 7 / 0;
            return result;
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Inserts all entities in one write transaction through the insert adapter, which binds six
     * parameters per entity; any failure skips setTransactionSuccessful, so the whole batch is
     * rolled back.
     */
    @Override
    public Object insertAll(EventEntity[] entities, Continuation<? super Unit> continuation) {
        DisplayCardDaoImpl self = this;
        Object result = CoroutinesRoom.execute(database, true, new Callable() {
            public Unit compute() {
                self.database.beginTransaction();
                try {
                    // insert compiles the statement on first use by calling the adapter's
                    // createQuery, then binds and executes it once per entity.
                    self.insertAdapter.insert(entities);
                    self.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    self.database.endTransaction();
                }
            }

            @Override
            public Object call() {
                return compute();
            }
        }, continuation);
        int flow = lastIndexB + 81;
        lastIndexA = flow % 128;
        if ((flow % 2 != 0 ? 31 : 81) != 31) {
            return result;
        }
        try {
            int unused = 13 / 0;
            return result;
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Reads rows from a two-parameter query, s at position 1 and n at position 2, and maps them to
     * EventEntity objects the same way findByOwner does, but with column names decoded by the
     * key-and-table scheme. The result of CoroutinesRoom.execute is returned directly.
     */
    @Override
    public Object findByQuery(String s, int n, Continuation<? super List<EventEntity>> continuation) {
        Color.rgb(0, 0, 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        ViewConfiguration.getKeyRepeatTimeout();
        // length, offset and rotation are derived from framework calls, and reverse is true, so
        // the text is rotated and then mirrored.
        int length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 44;
        int offset = 131 - ImageFormat.getBitsPerPixel(0);
        int rotation = 19 - TextUtils.indexOf("", "", 0, 0);
        Object[] out;
        Object[] results = out = new Object[1];
        decryptString("",
                length, offset, true, rotation, out);
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(((String) results[0]).intern(), 2);
        // A null s is bound as SQL NULL; the two branches differ otherwise only in which counter
        // they update.
        if ((s == null ? 32 : 0) != 0) {
            int flow = lastIndexA + 97;
            lastIndexB = flow % 128;
            if (flow % 2 == 0) {}
            statement.bindNull(1);
        } else {
            statement.bindString(1, s);
            int flow = lastIndexB + 97;
            lastIndexA = flow % 128;
            int parity = flow % 2;
        }
        // n is widened from int to long for bindLong.
        statement.bindLong(2, n);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        DisplayCardDaoImpl self = this;
        // Its decoder shares cache keys -650920114, -680532654, 1901467060 and 1127733360 with the
        // insert adapter's, so the helper Methods are resolved once for both.
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            public static byte[] decodeTable = null;
            public static int decodeOffset = 0;
            private static int callCounterA;
            private static int callCounterB;
            private static int flowA;
            private static int flowB;
            private static long cipherKey;
            private static int cipherMask;
            private static char cipherChar;

            static {
                initDecodeTable();
                callCounterA = 0;
                callCounterB = 1;
                flowA = 0;
                flowB = 1;
                // cipherKey and cipherMask equal the insert adapter's values but cipherChar
                // differs, and cipherChar is XORed into the low 16 bits of every output char, so
                // the two decoders give different output for identical arguments.
                cipherKey = 6694461978395101134L;
                cipherMask = 1486440398;
                cipherChar = '\ub155';
            }

            // Decodes an encoded column name with the key and table strings; the result goes to out[0].
            private static void decryptString(String input, char keyChar, String key, String table, int shift,
                    Object[] out) {
                // Same per-character key-and-table decode as the insert adapter's: copies of the
                // key and table are adjusted by keyChar and shift, two helpers pick positions from
                // state, and each output char is state.current XOR the input char XOR the three
                // static values. The loop advances state.index itself.
                try {
                    int flow = callCounterA + 55;
                    callCounterB = flow % 128;
                    int parity = flow % 2;
                    char[] tableChars = (char[]) ((table != null ? 34 : 93) != 34 ? table : table.toCharArray());
                    Object keyValue;
                    if ((key != null ? 90 : 55) != 90) {
                        keyValue = key;
                    } else {
                        int flow2 = callCounterA + 121;
                        callCounterB = flow2 % 128;
                        if (flow2 % 2 == 0) {
                            key.toCharArray();
                            try {
                                throw null;
                            } catch (Throwable t) {
                                throw t;
                            }
                        }
                        keyValue = key.toCharArray();
                    }
                    char[] keyChars = (char[]) keyValue;
                    Object inputValue;
                    if ((input != null ? 0 : 1) != 1) {
                        int flow2 = callCounterA + 75;
                        callCounterB = flow2 % 128;
                        int parity2 = flow2 % 2;
                        inputValue = input.toCharArray();
                    } else {
                        inputValue = input;
                    }
                    char[] inputChars = (char[]) inputValue;
                    CipherState state = new CipherState();
                    int keyLength = keyChars.length;
                    char[] keyCopy = new char[keyLength];
                    int tableLength = tableChars.length;
                    char[] tableCopy = new char[tableLength];
                    System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
                    System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
                    keyCopy[0] ^= keyChar;
                    tableCopy[2] += (char) shift;
                    int inputLength = inputChars.length;
                    char[] result = new char[inputLength];
                    state.index = 0;
                    while ((state.index < inputLength ? 0 : 1) != 1) {
                        Map<Integer, Object> cache;
                        int firstIndex;
                        try {
                            Object[] args = {state};
                            cache = ReflectiveLoader.intKeyedCache;
                            Object method = cache.get(-650920114);
                            if (method == null) {
                                Class target = (Class) ReflectiveLoader.invokeWithArgs(47
                                        - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        (char) View.combineMeasuredStates(0, 0), (KeyEvent.getMaxKeyCode() >> 16) + 663);
                                byte byteA = (byte) 0;
                                Object[] nameOut = new Object[1];
                                // The arguments resolve to count 0, base 6 and offset -1, so
                                // decodeString builds a one-byte name without reading decodeTable.
                                decodeString(byteA, (byte) (byteA | 6), (byte) -1, nameOut);
                                method = target.getMethod((String) nameOut[0], Object.class);
                                cache.put(-650920114, method);
                            }
                            firstIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        int secondIndex;
                        try {
                            Object[] args = {state};
                            Object method = cache.get(-680532654);
                            if (method == null) {
                                int classArg = android.os.Process.getGidForName("") + 47;
                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                Class target = (Class) ReflectiveLoader.invokeWithArgs(classArg,
                                        (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                        + 1), View.getDefaultSize(0, 0) + 187);
                                byte byteA = (byte) 0;
                                byte byteB = (byte) (byteA + 2);
                                Object[] nameOut = new Object[1];
                                decodeString(byteA, byteB, (byte) (byteB - 3), nameOut);
                                method = target.getMethod((String) nameOut[0], Object.class);
                                cache.put(-680532654, method);
                            }
                            secondIndex = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        int mixed = keyCopy[state.index % 4] * 32718;
                        char tableChar = tableCopy[firstIndex];
                        try {
                            Object[] args = new Object[3];
                            args[2] = (int) tableChar;
                            args[1] = mixed;
                            args[0] = state;
                            Object method = cache.get(1901467060);
                            if (method == null) {
                                Class target = (Class) ReflectiveLoader.invokeWithArgs((ViewConfiguration.getMaximumDrawingCacheSize()
                                        >> 24) + 47,
                                        (char) (30898 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
                                        1043 - MotionEvent.axisFromString(""));
                                byte byteA = (byte) 0;
                                byte byteB = (byte) (byteA + 3);
                                Object[] nameOut = new Object[1];
                                decodeString(byteA, byteB, (byte) (byteB - 4), nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] paramTypes = new Class[3];
                                paramTypes[0] = Object.class;
                                paramTypes[2] = paramTypes[1] = int.class;
                                method = target.getMethod(methodName, paramTypes);
                                cache.put(1901467060, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        int mixedSecond = keyCopy[secondIndex] * 32718;
                        char tableCharSecond = tableCopy[firstIndex];
                        char mixedChar;
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) tableCharSecond;
                            args[0] = mixedSecond;
                            Object method = cache.get(1127733360);
                            if (method == null) {
                                Class target = (Class) ReflectiveLoader.invokeWithArgs((ViewConfiguration.getFadingEdgeLength()
                                        >> 16) + 47, (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 47809),
                                        View.MeasureSpec.getSize(0) + 1613);
                                byte byteA = (byte) 0;
                                byte byteB = (byte) byteA;
                                Object[] nameOut = new Object[1];
                                decodeString(byteA, byteB, (byte) (byteB - 1), nameOut);
                                String methodName = (String) nameOut[0];
                                Class[] paramTypes = new Class[2];
                                paramTypes[1] = paramTypes[0] = int.class;
                                method = target.getMethod(methodName, paramTypes);
                                cache.put(1127733360, method);
                            }
                            mixedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        tableCopy[secondIndex] = mixedChar;
                        char current = keyCopy[secondIndex] = state.current;
                        int index = state.index;
                        // The XOR order differs from the insert adapter's, but XOR is associative
                        // and commutative, so the same values give the same char.
                        result[index] = (char) (int) (current ^ inputChars[index] ^ (cipherKey ^ 0x5ce781b3589947ceL)
                                ^ (int) (cipherMask ^ 0x5ce781b3589947ceL)
                                ^ (char) (int) (cipherChar ^ 0x5ce781b3589947ceL));
                        state.index = index + 1;
                    }
                    String text = new String(result);
                    int flow2 = callCounterB + 111;
                    callCounterA = flow2 % 128;
                    int parity2 = flow2 % 2;
                    out[0] = text;
                } catch (Throwable t) {
                    throw rethrowUnchecked(t);
                }
            }

            // Room calls this on its query dispatcher, and the list from compute becomes the
            // coroutine result.
            @Override
            public Object call() {
                int flow = flowB + 95;
                flowA = flow % 128;
                List<EventEntity> list;
                if ((flow % 2 != 0 ? 1 : 0) != 1) {
                    list = compute();
                } else {
                    list = compute();
                    try {
                        int unused = 34 / 0;
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                return list;
            }

            // Same close-and-release rule as findByOwner's compute: the lookup catch, the end of
            // rows and a failing row each close the cursor and release the query before leaving.
            public List<EventEntity> compute() {
                try {
                    Cursor cursor = DBUtil.query(self.database, statement, false, null);
                    int idIndex;
                    int labelIndex;
                    int detailIndex;
                    int createdAtIndex;
                    int stateIndex;
                    int updatedAtIndex;
                    List<EventEntity> list;
                    Throwable error;
                    try {
                        // Each column name gets its own keyChar and shift, computed from framework
                        // calls, and the six results are looked up in the same order as in
                        // findByOwner.
                        char keyChar = (char) (TextUtils.indexOf("", "", 0) + 19121);
                        int shift = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                        Object[] out;
                        Object[] results = out = new Object[1];
                        decryptString("", keyChar, "", "", shift, out);
                        idIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) results[0]).intern());
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        char keyChar2 = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)
                                + 51988);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        int shift2 = 1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                        Object[] out2;
                        Object[] results2 = out2 = new Object[1];
                        decryptString("", keyChar2, "", "", shift2, out2);
                        labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) results2[0]).intern());
                        char keyChar3 = (char) (View.getDefaultSize(0, 0) + 33805);
                        int shift3 = View.MeasureSpec.getSize(0);
                        Object[] out3 = new Object[1];
                        decryptString("", keyChar3, "", "", shift3, out3);
                        detailIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) out3[0]).intern());
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        char keyChar4 = (char) (1
                                - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
                        long globalActionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
                        int shift4 = (globalActionKeyTimeout2 < 0L ? -1 : globalActionKeyTimeout2 == 0L ? 0 : 1) - 1;
                        Object[] out4 = new Object[1];
                        decryptString("", keyChar4,
                                "", "", shift4, out4);
                        createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) out4[0]).intern());
                        long elapsedCpuTime2 = android.os.Process.getElapsedCpuTime();
                        char keyChar5 = (char) (43521 - (elapsedCpuTime2 < 0L ? -1 : elapsedCpuTime2 == 0L ? 0 : 1));
                        int shift5 = ViewConfiguration.getMaximumFlingVelocity() >> 16;
                        Object[] out5 = new Object[1];
                        decryptString("", keyChar5, "", "", shift5, out5);
                        stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) out5[0]).intern());
                        // Color.rgb(0, 0, 0) is -16777216, so keyChar6 is -16713700 + 16777216 =
                        // 63516.
                        char keyChar6 = (char) (-16713700 - Color.rgb(0, 0, 0));
                        int shift6 = TextUtils.getTrimmedLength("");
                        Object[] out6;
                        Object[] results6 = out6 = new Object[1];
                        decryptString("",
                                keyChar6, "", "", shift6, out6);
                        updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) results6[0]).intern());
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable t) {
                        error = t;
                        cursor.close();
                        statement.release();
                        throw error;
                    }
                    int flow = flowB + 63;
                    flowA = flow % 128;
                    int parity = flow % 2;
                    while (true) {
                        // rowDone is left only when moveToNext returns false, which leads to the
                        // close, release and return below; a failure inside a row breaks the outer
                        // loop instead and reaches the throwing tail.
                        rowDone: {
                            long id;
                            String label;
                            labelRead: {
                                try {
                                    if ((cursor.moveToNext() ? 0 : 1) != 0) {
                                        break rowDone;
                                    }
                                    id = cursor.getLong(idIndex);
                                    if ((cursor.isNull(labelIndex) ? 1 : 0) != 0) {
                                        label = null;
                                        break labelRead;
                                    }
                                    label = cursor.getString(labelIndex);
                                } catch (Throwable t) {
                                    error = t;
                                    break;
                                }
                                int flow2 = flowB + 87;
                                flowA = flow2 % 128;
                                int parity2 = flow2 % 2;
                            }
                            try {
                                // detail is null for a NULL column; createdAt, state and updatedAt
                                // are read as primitives with no NULL check.
                                String detail = cursor.isNull(detailIndex) ? null : cursor.getString(detailIndex);
                                long createdAt = cursor.getLong(createdAtIndex);
                                int state = cursor.getInt(stateIndex);
                                long updatedAt = cursor.getLong(updatedAtIndex);
                                list.add(new EventEntity(id, label, detail, createdAt, state, updatedAt));
                                continue;
                            } catch (Throwable t) {
                                error = t;
                                break;
                            }
                        }
                        cursor.close();
                        statement.release();
                        return list;
                    }
                    cursor.close();
                    statement.release();
                    throw error;
                } catch (Throwable t) {
                    throw rethrowUnchecked(t);
                }
            }

            // Decodes a method name from decodeTable into out[0].
            private static void decodeString(int count, short base, byte offset, Object[] out) {
                // Length is 3 * count + 1 and the first byte 106 - base; later bytes subtract
                // decodeTable entries from offset + 5 on. Every call here passes count 0, so each
                // name is one byte.
                int value = 106 - base;
                byte[] table = decodeTable;
                int length = count * 3 + 1;
                int position = offset + 4;
                byte[] bytes = new byte[length];
                int last = length - 1;
                int index;
                if (table == null) {
                    value += -position;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    position++;
                    bytes[index] = (byte) value;
                    int next = index + 1;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += -table[position];
                    index = next;
                }
            }

            // Sets this Callable's own table and offset, separate from the same-named fields
            // elsewhere.
            static void initDecodeTable() {
                decodeTable = new byte[]{};
                decodeOffset = 138;
            }
        }, continuation);
    }

    /**
     * Runs updateNameStatement with string, or SQL NULL, at position 1 and n at position 2 inside
     * a write transaction and yields Unit; the changed-row count from executeUpdateDelete is
     * discarded.
     */
    @Override
    public Object updateName(long n, String string, Continuation<? super Unit> continuation) {
        DisplayCardDaoImpl self = this;
        Object result = CoroutinesRoom.execute(database, true, new Callable() {
            public Unit compute() {
                // Parameters are bound before the transaction begins; release in finally returns
                // the shared statement after the transaction ends, whether or not the update
                // succeeded.
                SupportSQLiteStatement statement = self.updateNameStatement.acquire();
                String value = string;
                if (value == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value);
                }
                statement.bindLong(2, n);
                self.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    self.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    self.database.endTransaction();
                    self.updateNameStatement.release(statement);
                }
            }

            @Override
            public Object call() {
                return compute();
            }
        }, continuation);
        int flow = lastIndexB + 21;
        lastIndexA = flow % 128;
        int parity = flow % 2;
        return result;
    }

    /**
     * Runs deleteByIdStatement with n at position 1 in a write transaction and yields the number
     * of rows it removed.
     */
    @Override
    public Object deleteById(long n, Continuation<? super Integer> continuation) {
        DisplayCardDaoImpl self = this;
        Object result = CoroutinesRoom.execute(database, true, new Callable() {
            public Integer compute() {
                SupportSQLiteStatement statement = self.deleteByIdStatement.acquire();
                statement.bindLong(1, n);
                self.database.beginTransaction();
                Integer integer;
                try {
                    // The boxed count is returned only when setTransactionSuccessful has run; a
                    // thrown update leaves integer unassigned and propagates after the finally
                    // block.
                    integer = statement.executeUpdateDelete();
                    self.database.setTransactionSuccessful();
                } finally {
                    self.database.endTransaction();
                    self.deleteByIdStatement.release(statement);
                }
                return integer;
            }

            @Override
            public Object call() {
                return compute();
            }
        }, continuation);
        int flow = lastIndexB + 45;
        lastIndexA = flow % 128;
        int parity = flow % 2;
        return result;
    }

    /**
     * Tells Room this DAO needs no type converters by returning the immutable empty list; the
     * counter updates around it change no result.
     */
    public static List<Class<?>> getRequiredConverters() {
        int flow = lastIndexB + 123;
        lastIndexA = flow % 128;
        int parity = flow % 2;
        List list = Collections.emptyList();
        int flow2 = lastIndexB + 11;
        lastIndexA = flow2 % 128;
        int parity2 = flow2 % 2;
        return list;
    }

    /**
     * Sets the enclosing class's decodeTable and decodeOffset; it runs from the static block
     * before the counters are assigned.
     */
    static void initDecodeTable() {
        decodeTable = new byte[]{};
        decodeOffset = 238;
    }

    // Decodes a method name from decodeTable into out[0].
    private static void decodeString(short count, short offset, int base, Object[] out) {
        // Length is 1 - 2 * count and the first byte base + 109; later bytes add decodeTable
        // entries starting at 3 * offset + 4. Both calls in decryptString pass count 0, so the
        // loop stores one byte and returns before reading the table.
        int position = offset * 3 + 4;
        int value = base + 109;
        int length = 1 - count * 2;
        byte[] table = decodeTable;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            value = position + value;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            int next = index + 1;
            if (index == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            value += table[position];
            position++;
            index = next;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Throws the argument as T; erasure removes the cast, so checked exceptions leave without
        // being declared. Callers write throw rethrowUnchecked(t) so the compiler sees the path
        // end; the method itself never returns normally.
        throw (T) thrown;
    }
}
