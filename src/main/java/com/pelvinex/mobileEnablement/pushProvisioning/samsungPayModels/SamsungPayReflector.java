/*
 * Builds a lookup from the integer constants declared on the Samsung Pay SDK classes to the names
 * of the fields that hold them, so a numeric SDK code can be turned back into a readable name.
 * getInstance creates one instance lazily, and its constructor scans SpaySdk, PaymentManager,
 * CardManager, MstManager and WatchManager by reflection. getFieldName then only reads the
 * resulting SparseArray. The field-name prefix and log text come from decodeString, which
 * assembles strings from a character table and a key, both obtained through methods cached in
 * ReflectionCache. The static counters are shared by every method that touches them, stepped
 * modulo 128 on each call, and their parity picks between branches.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.samsung.android.sdk.samsungpay.v2.SpaySdk;
import com.samsung.android.sdk.samsungpay.v2.WatchManager;
import com.samsung.android.sdk.samsungpay.v2.card.CardManager;
import com.samsung.android.sdk.samsungpay.v2.payment.MstManager;
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager;
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache;
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.RangeHolder;
import com.pelvinex.mobileFoundation.dataProvider.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public final class SamsungPayReflector {
    /**
     * Used only by decodeString, which alternates it with opBase; each is derived from the other
     * plus a step and reduced modulo 128.
     */
    private static int opCursor;
    /**
     * Starts at 1. decodeString reads it to derive opCursor and writes it back from opCursor.
     */
    private static int opBase = 1;
    /**
     * Lazily created singleton, assigned only inside the synchronized getInstance.
     */
    private static SamsungPayReflector instance;
    /**
     * Passed to a cached method whose Integer result becomes the key that shifts each decoded
     * character.
     */
    private static int seedKey = 272712610;
    /**
     * Consulted only when useDirectOrder is false: false selects the int codes input and true
     * selects the characters of text.
     */
    private static boolean useForwardOrder = true;
    /**
     * lastState and stateOffset are stepped alternately by getInstance, cacheFieldNames and
     * getFieldName, each kept in 0..127 by the modulo, and the parity of the new value chooses
     * between branches.
     */
    private static int lastState;
    private static int stateOffset = 1;
    /**
     * Checked first by decodeString: when true, the result is built from the bytes of encoded and
     * both codes and text are ignored.
     */
    private static boolean useDirectOrder = true;
    /**
     * Source characters for decoding. Each decode maps every entry through a cached method into a
     * fresh copy, so this array itself is left unchanged.
     */
    private static char[] charTable = {};
    /**
     * Maps a constant value to a field name. The constructor fills it once, and afterwards it is
     * only read through getFieldName.
     */
    private SparseArray<String> keyNames = new SparseArray<>();

    /**
     * Scans five SDK classes in this order. SparseArray.put replaces an existing key, so a value
     * declared in more than one class ends up named after the field from the class scanned last.
     */
    private SamsungPayReflector() {
        cacheFieldNames(SpaySdk.class);
        cacheFieldNames(PaymentManager.class);
        cacheFieldNames(CardManager.class);
        cacheFieldNames(MstManager.class);
        cacheFieldNames(WatchManager.class);
    }

    /**
     * Synchronized on the class, so two concurrent first calls cannot both construct an instance
     * and repeat the SDK scan.
     */
    public static synchronized SamsungPayReflector getInstance() {
        int counter = stateOffset + 45;
        lastState = counter % 128;
        createInstance: {
            // With an even counter, an existing instance is returned at once; when none exists,
            // control falls through to the construction below.
            if (counter % 2 == 0) {
                if (instance != null) {
                    break createInstance;
                }
            } else {
                SamsungPayReflector current = instance;
                int trap = 19 / 0;
                if (current != null) {
                    break createInstance;
                }
            }
            // Reached when no instance exists yet; the constructor performs the full reflective
            // scan while the class lock is held.
            instance = new SamsungPayReflector();
            int created = stateOffset + 121;
            lastState = created % 128;
            int createdParity = created % 2;
        }
        // Both paths meet here, so the counter advances once more before the instance is returned.
        SamsungPayReflector current = instance;
        int next = stateOffset + 121;
        lastState = next % 128;
        int nextParity = next % 2;
        return current;
    }

    // Maps the int constants of the given SDK class to their field names.
    private void cacheFieldNames(Class<? extends SpaySdk> cls) {
        // getDeclaredFields lists the fields a class declares itself, regardless of visibility,
        // but none inherited from SpaySdk, which is why the constructor passes each class
        // separately.
        int counter = lastState + 97;
        stateOffset = counter % 128;
        Field[] declaredFields;
        int length;
        int index;
        if (counter % 2 == 0) {
            declaredFields = cls.getDeclaredFields();
            length = declaredFields.length;
            index = 1;
        } else {
            declaredFields = cls.getDeclaredFields();
            length = declaredFields.length;
            index = 0;
        }
        // Fields are visited in whatever order reflection returns them, which is not specified;
        // when two fields share a value, the one visited last wins.
        while (index < length) {
            Field field = declaredFields[index];
            String name = field.getName();
            // This offset is added to each input code before it indexes the character table, so it
            // decides which decoded prefix is produced.
            int prefixOffset = TextUtils.indexOf("", "", 0) + 127;
            Object[] prefix = new Object[1];
            // decodeString runs again for every field, so the prefix is rebuilt on each pass
            // instead of being held in a field.
            decodeString(null, prefixOffset, null, "", prefix);
            // intern yields the canonical instance of the decoded prefix, and only fields whose
            // names start with it are examined further.
            if (name.startsWith(((String) prefix[0]).intern())) {
                int matchCounter = stateOffset + 125;
                lastState = matchCounter % 128;
                if (matchCounter % 2 != 0) {
                    field.getType();
                    throw null;
                }
                // Only fields of primitive type int are recorded, matching the int keys of
                // keyNames.
                if (field.getType() == int.class) {
                    int intCounter = lastState + 43;
                    stateOffset = intCounter % 128;
                    int intParity = intCounter % 2;
                    try {
                        // Passing null reads the value as a static field. An instance field would
                        // make getInt throw and an inaccessible one raises IllegalAccessException;
                        // both are caught below and the scan continues.
                        int value = field.getInt(null);
                        // An existing entry for the same value is overwritten, so two constants
                        // that both equal 3 leave only the later field's name.
                        this.keyNames.put(value, field.getName());
                    } catch (Exception e) {
                        Logger logger = Logger.INSTANCE;
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        // The message offset depends on the sign of the zoom controls timeout,
                        // which is first mapped to -1, 0 or 1.
                        int messageOffset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 126;
                        Object[] message = new Object[1];
                        decodeString(null, messageOffset, null, "", message);
                        // The failure's localized message is appended to the decoded text; a null
                        // message shows up as the word null in the log.
                        logger.log(((String) message[0]).intern() + e.getLocalizedMessage());
                    }
                }
            }
            // Moves on by one field on every pass, whether or not the field matched.
            index++;
            int loopCounter = stateOffset + 1;
            lastState = loopCounter % 128;
            int loopParity = loopCounter % 2;
        }
    }

    // Decodes an obfuscated string into out[0].
    private static void decodeString(int[] codes, int offset, String text, String encoded, Object[] out) {
        // The input comes from one of three sources, picked by useDirectOrder and useForwardOrder:
        // the bytes of encoded, the int codes, or the characters of text. Each output character is
        // read from the input back to front, offset, looked up in the mapped table and shifted by
        // a key. The result goes into out[0] because the method returns nothing.
        try {
            int startCounter = opBase + 79;
            opCursor = startCounter % 128;
            int startParity = startCounter % 2;
            byte[] bytes = encoded != null ? encoded.getBytes("") : null;
            char[] chars;
            // text is converted only when given; otherwise chars stays null, which matters only on
            // the text path.
            if (text != null) {
                int textCounter = opCursor + 95;
                opBase = textCounter % 128;
                int textParity = textCounter % 2;
                chars = text.toCharArray();
            } else {
                chars = null;
            }
            // rangeHolder holds the loop bounds, and this same object is passed to the cached
            // two-argument method inside the loops.
            RangeHolder rangeHolder = new RangeHolder();
            char[] table = charTable;
            // Each charTable entry is passed through a cached one-int method, and the Characters
            // it returns form a new table used for this call only.
            if (table != null) {
                int length = table.length;
                char[] decodedTable = new char[length];
                for (int k = 0; k < length; k++) {
                    char entry = table[k];
                    char charValue;
                    try {
                        Object[] args = {(int) entry};
                        Map<Integer, Object> cache = ReflectionCache.methodCache;
                        // Methods are cached in ReflectionCache.methodCache under a fixed int key.
                        // On a miss, the class is loaded through ReflectionCache.loadClass with
                        // arguments computed from platform calls, and the method is looked up and
                        // stored, so later calls skip the lookup.
                        Object method = cache.get(-1910298459);
                        if (method == null) {
                            method = ((Class<?>) ReflectionCache.loadClass(View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 10323),
                                    (KeyEvent.getMaxKeyCode() >> 16) + 50)).getMethod("", int.class);
                            cache.put(-1910298459, method);
                        }
                        // The method is static, so it is invoked with a null receiver, and its
                        // result is unboxed from Character.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException, so the cause is rethrown to surface the
                        // original error; other throwables pass through unchanged.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    decodedTable[k] = charValue;
                }
                table = decodedTable;
            }
            // The key comes from the cached method applied to seedKey and is fetched again on
            // every call.
            int seed = seedKey;
            int key;
            try {
                Object[] args = {seed};
                Map<Integer, Object> cache = ReflectionCache.methodCache;
                Object method = cache.get(-1910179295);
                if (method == null) {
                    int classKey = -1 - ImageFormat.getBitsPerPixel(0);
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    method = ((Class<?>) ReflectionCache.loadClass(classKey,
                            (char) (10324 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)),
                            (ViewConfiguration.getScrollBarSize() >> 8) + 50)).getMethod("", int.class);
                    cache.put(-1910179295, method);
                }
                key = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            if (useDirectOrder) {
                // Assigning bytes.length to rangeHolder.high sizes the result and sets the loop's
                // upper bound in one step.
                char[] result = new char[rangeHolder.high = bytes.length];
                rangeHolder.low = 0;
                while (true) {
                    int low = rangeHolder.low;
                    int high = rangeHolder.high;
                    if (low < high) {
                        // The local copy of high is decremented and index high minus low is read,
                        // so the input is taken from its end: for length 3, low 0 reads index 2,
                        // low 1 reads index 1 and low 2 reads index 0.
                        high--;
                        // The byte plus offset indexes the table and key is subtracted from the
                        // entry; a sum below zero or past the table's end throws
                        // ArrayIndexOutOfBoundsException.
                        result[low] = (char) (table[bytes[high - low] + offset] - key);
                        try {
                            Object[] args = new Object[2];
                            // This loop never advances rangeHolder.low itself; it hands
                            // rangeHolder to the cached two-argument method and then re-reads both
                            // bounds.
                            args[1] = rangeHolder;
                            args[0] = rangeHolder;
                            Map<Integer, Object> cache = ReflectionCache.methodCache;
                            Object method = cache.get(1404578146);
                            if (method == null) {
                                method = ((Class<?>) ReflectionCache.loadClass(TextUtils.getTrimmedLength(""),
                                        (char) (10323 - TextUtils.getTrimmedLength("")),
                                        View.MeasureSpec.getMode(0) + 50)).getMethod("", Object.class, Object.class);
                                cache.put(1404578146, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                    }
                    // Reached once low is no longer below high; an empty input skips the loop and
                    // yields an empty string.
                    out[0] = new String(result);
                    return;
                }
            }
            // Reached only when useDirectOrder is false; a false useForwardOrder selects the int
            // codes input.
            if (!useForwardOrder) {
                char[] result = new char[rangeHolder.high = codes.length];
                rangeHolder.low = 0;
                while (true) {
                    int low = rangeHolder.low;
                    int high = rangeHolder.high;
                    if (low >= high) {
                        break;
                    }
                    int codeCounter = opBase + 1;
                    opCursor = codeCounter % 128;
                    int codeParity = codeCounter % 2;
                    high--;
                    // Here offset is subtracted from the code instead of added. Codes 10, 11, 12
                    // with offset 10 index table positions 2, 1, 0 for output positions 0, 1, 2.
                    result[low] = (char) (table[codes[high - low] - offset] - key);
                    // Unlike the other paths, this loop advances low itself and stores it back in
                    // rangeHolder.
                    low++;
                    rangeHolder.low = low;
                }
                out[0] = new String(result);
                return;
            }
            // Remaining case, reached when useForwardOrder is true: text must be non-null here,
            // because chars.length is read.
            char[] result = new char[rangeHolder.high = chars.length];
            rangeHolder.low = 0;
            while (true) {
                int low = rangeHolder.low;
                int high = rangeHolder.high;
                if (low < high) {
                    int charCounter = opBase + 79;
                    opCursor = charCounter % 128;
                    // On an even counter, chars is read back to front with offset subtracted, and
                    // advancing rangeHolder is left to the cached method.
                    if (charCounter % 2 == 0) {
                        high--;
                        result[low] = (char) (table[chars[high - low] - offset] - key);
                        try {
                            Object[] args = new Object[2];
                            args[1] = rangeHolder;
                            args[0] = rangeHolder;
                            Map<Integer, Object> cache = ReflectionCache.methodCache;
                            Object method = cache.get(1404578146);
                            if (method == null) {
                                method = ((Class<?>) ReflectionCache.loadClass(ViewConfiguration.getScrollBarSize() >> 8,
                                        (char) (10323 - TextUtils.getTrimmedLength("")),
                                        50 - View.resolveSizeAndState(0, 0, 0)))
                                        .getMethod("", Object.class, Object.class);
                                cache.put(1404578146, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable th) {
                            Throwable cause = th.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw th;
                        }
                    }
                    result[low] = (char) (table[chars[high % 0 >>> low] / offset] + key);
                    try {
                        Object[] args = new Object[2];
                        args[1] = rangeHolder;
                        args[0] = rangeHolder;
                        Map<Integer, Object> cache = ReflectionCache.methodCache;
                        Object method = cache.get(1404578146);
                        if (method == null) {
                            method = ((Class<?>) ReflectionCache.loadClass(View.resolveSize(0, 0),
                                    (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 10323),
                                    50 - TextUtils.getOffsetBefore("", 0))).getMethod("", Object.class, Object.class);
                            cache.put(1404578146, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                }
                out[0] = new String(result);
                return;
            }
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves through sneakyThrow, so the signature needs no
            // throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the name the constructor's scan recorded for a constant value; SparseArray.get gives
     * null when no matching field held that value.
     */
    public String getFieldName(int key) {
        int counter = lastState + 37;
        stateOffset = counter % 128;
        String name;
        if (counter % 2 == 0) {
            name = this.keyNames.get(key);
            int trap = 25 / 0;
        } else {
            name = this.keyNames.get(key);
        }
        return name;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at run time, so the original throwable is
        // thrown unchanged. The RuntimeException return type lets callers write throw
        // sneakyThrow(e), which satisfies the compiler's flow analysis.
        throw (T) thrown;
    }
}
