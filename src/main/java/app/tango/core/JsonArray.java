/*
 * Holds an ordered list of JSON values and converts between that list and text. The JsonTokener
 * constructor parses bracketed, comma-separated input. The other constructors copy a Collection or
 * any Java array, passing each element through JsonValues.wrap, and add appends one validated
 * value. write streams the elements back out through JsonValues.writeValue, with optional newlines
 * and indentation, and toString relies on it for compact text. Parse and write error messages come
 * from the private decode routine, which rebuilds a string from an encoded input using a character
 * table, a reflectively obtained shift and a reflective index step. Several methods also step
 * shared static counters that choose between branch variants.
 */
package app.tango.core;

import app.tango.internal.ReflectionCache;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class JsonArray implements java.lang.Iterable<java.lang.Object> {
    // Counters that drive the opaque branch conditions.
    private static int decodeState;
    /**
     * decodeIndex and decodeState are touched only by decode. Each update is a sum reduced modulo
     * 128, so both stay within 0..127, and the parity of the sum picks which branch runs.
     */
    private static int decodeIndex = 1;
    /**
     * flowState and flowIndex are stepped the same way by size, add, iterator, toString and write.
     * The modulo keeps each value within 0..127.
     */
    private static int flowState = 1;
    private static int flowIndex;
    // Inputs of the string decoder.
    private static char[] decodeTable = {};
    /**
     * decode tries the byte source first, then the char source, and reaches the int codes only
     * when both flags are false. With both flags true, as initialised, the byte path is the one
     * taken.
     */
    private static boolean decodeFromChars = true;
    private static boolean decodeFromBytes = true;
    /**
     * Passed to a reflectively loaded method whose Integer result becomes the shift subtracted
     * from every decoded character.
     */
    private static int decodeKey = 446087443;
    /**
     * Backing list, kept in insertion order. The tokener constructor stores JsonValues.NULL for an
     * elided element, so each parsed position holds an entry.
     */
    private final java.util.ArrayList<java.lang.Object> values;

    public JsonArray() {
        this.values = new ArrayList<>();
    }

    private int size() {
        // Returns the backing list's current size while advancing the counters. For example,
        // flowIndex 0 gives flowState 33, and then flowIndex 40.
        int step = flowIndex + 33;
        flowState = step % 128;
        int parity = step % 2;
        int size = this.values.size();
        int nextStep = flowState + 7;
        flowIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return size;
    }

    // Decodes an encoded string and stores it in result[0].
    private static void decode(String chars, int[] codes, int offset, String bytes, Object[] result) {
        // Every failure, including checked exceptions from reflection, reaches the outer catch and
        // is rethrown unchecked through rethrow, so decode declares no exceptions.
        try {
            Object rawBytes = bytes;
            int step = decodeIndex + 21;
            decodeState = step % 128;
            // Only an even step does the decoding. The sources are prepared first: bytes becomes a
            // byte array, and chars becomes a char array when it is non-null.
            if (step % 2 == 0) {
                byte[] byteCodes = (byte[]) ((bytes != null ? 70 : 10) == 70 ? bytes.getBytes("") : rawBytes);
                Object rawChars;
                if ((chars != null ? 9 : 61) != 9) {
                    rawChars = chars;
                } else {
                    int charStep = decodeIndex + 41;
                    decodeState = charStep % 128;
                    int charParity = charStep % 2;
                    rawChars = chars.toCharArray();
                }
                char[] charCodes = (char[]) rawChars;
                // The state object carries index and length. It is shared with the reflective step
                // method so that method can advance index between iterations.
                DecodeState state = new DecodeState();
                char[] table = decodeTable;
                // When a table exists, it is replaced by a copy in which each char has been mapped
                // through a reflectively resolved static method that takes an int and returns a
                // Character.
                if ((table != null ? 0 : 1) == 0) {
                    int length = table.length;
                    char[] mapped = new char[length];
                    int tableStep = decodeState + 3;
                    decodeIndex = tableStep % 128;
                    int tableParity = tableStep % 2;
                    int index = 0;
                    while (index < length) {
                        int loopStep = decodeIndex + 77;
                        decodeState = loopStep % 128;
                        if (loopStep % 2 != 0) {
                            char c = table[index];
                            char charValue;
                            try {
                                Object[] args = {(int) c};
                                Map<Integer, Object> cache = ReflectionCache.methodCache;
                                // The Method object is looked up once under a fixed key in
                                // ReflectionCache.methodCache and reused on later calls. On a
                                // miss, the class is loaded by ReflectionCache.loadClass from
                                // arguments built out of platform calls.
                                Object method = cache.get(-1476249362);
                                if (method == null) {
                                    int classId = TextUtils.getTrimmedLength("") + 20;
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    method = ((Class) ReflectionCache.loadClass(classId,
                                            1847 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                            (char) (13607 - TextUtils.lastIndexOf("", '0', 0, 0))))
                                            .getMethod("", int.class);
                                    cache.put(-1476249362, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            mapped[index] = charValue;
                            index += 0;
                        } else {
                            char c = table[index];
                            char charValue;
                            try {
                                Object[] args = {(int) c};
                                Map<Integer, Object> cache = ReflectionCache.methodCache;
                                // This branch uses the same cache key as the other branch, so
                                // whichever branch runs first fills the cache for both.
                                Object method = cache.get(-1476249362);
                                if (method == null) {
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    method = ((Class) ReflectionCache.loadClass(21
                                            - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                            (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1846,
                                            (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 13608)))
                                            .getMethod("", int.class);
                                    cache.put(-1476249362, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            mapped[index] = charValue;
                            index++;
                        }
                    }
                    // From here on the mapped copy is used. The static decodeTable itself is left
                    // unchanged.
                    table = mapped;
                }
                // The shift comes from another cached reflective method applied to decodeKey. It
                // is subtracted from every table entry read below.
                int key = decodeKey;
                int shift;
                try {
                    Object[] args = {key};
                    Map<Integer, Object> cache = ReflectionCache.methodCache;
                    Object method = cache.get(-1927004317);
                    if (method == null) {
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        method = ((Class) ReflectionCache.loadClass(35
                                - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                1927 - TextUtils.getTrimmedLength(""), (char) (-1 - TextUtils.indexOf("", '0'))))
                                .getMethod("", int.class);
                        cache.put(-1927004317, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Byte path: the output is as long as the input, and input is read from the end
                // backwards. With length 3, index 0 reads element 2, index 1 reads element 1 and
                // index 2 reads element 0.
                if (decodeFromBytes) {
                    char[] out = new char[state.length = byteCodes.length];
                    state.index = 0;
                    while (true) {
                        int index = state.index;
                        int length = state.length;
                        if ((index < length ? 59 : 94) != 94) {
                            length--;
                            // Here offset is added to the byte before indexing the table, whereas
                            // the char and int paths subtract it.
                            out[index] = (char) (table[byteCodes[length - index] + offset] - shift);
                            try {
                                // The index is not advanced here. A cached reflective method
                                // receives the state object in both argument slots and moves it
                                // forward, and continue then re-reads state.index.
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Map<Integer, Object> cache = ReflectionCache.methodCache;
                                Object method = cache.get(1659753193);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionGroup(0L)
                                            + 36, View.combineMeasuredStates(0, 0) + 2231,
                                            (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)))
                                            .getMethod("", Object.class, Object.class);
                                    cache.put(1659753193, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                        // Reached once state.index is no longer below state.length, that is, after
                        // every output position has been visited.
                        result[0] = new String(out);
                        return;
                    }
                }
                // Char path: the parity of the step picks whether state.index starts at 1 or at 0.
                // The reverse walk is the same as on the byte path.
                if (decodeFromChars) {
                    int charsStep = decodeIndex + 101;
                    decodeState = charsStep % 128;
                    char[] out;
                    if (charsStep % 2 != 0) {
                        out = new char[state.length = charCodes.length];
                        state.index = 1;
                    } else {
                        out = new char[state.length = charCodes.length];
                        state.index = 0;
                    }
                    while (true) {
                        int index = state.index;
                        int length = state.length;
                        if ((index < length ? 1 : 0) != 0) {
                            int loopStep = decodeIndex + 103;
                            decodeState = loopStep % 128;
                            int loopParity = loopStep % 2;
                            length--;
                            // offset is subtracted from each char code before the table lookup,
                            // and shift is then subtracted from the character found there.
                            out[index] = (char) (table[charCodes[length - index] - offset] - shift);
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Map<Integer, Object> cache = ReflectionCache.methodCache;
                                Object method = cache.get(1659753193);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getTapTimeout()
                                            >> 16) + 36, TextUtils.getOffsetBefore("", 0) + 2231,
                                            (char) TextUtils.indexOf("", "", 0)))
                                            .getMethod("", Object.class, Object.class);
                                    cache.put(1659753193, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                        }
                        result[0] = new String(out);
                        return;
                    }
                }
                // Int path: the same reverse walk over codes, except that index is advanced
                // directly rather than through the reflective step method.
                char[] out = new char[state.length = codes.length];
                state.index = 0;
                while (true) {
                    int index = state.index;
                    int length = state.length;
                    if (index >= length) {
                        break;
                    }
                    int loopStep = decodeIndex + 93;
                    decodeState = loopStep % 128;
                    int loopParity = loopStep % 2;
                    length--;
                    out[index] = (char) (table[codes[length - index] - offset] - shift);
                    index++;
                    state.index = index;
                }
                result[0] = new String(out);
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable, checked or not, leave decode without a throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Validation through JsonValues.validate runs before the value is appended. The method returns
     * this so calls can be chained.
     */
    public final JsonArray add(java.lang.Object obj) {
        int i = flowState + 57;
        flowIndex = i % 128;
        if ((i % 2 != 0 ? 1 : 0) != 0) {
            JsonValues.validate(obj);
            this.values.add(obj);
            try {
                int i2 = 70 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            JsonValues.validate(obj);
            this.values.add(obj);
        }
        return this;
    }

    @Override
    public final Iterator<java.lang.Object> iterator() {
        // Returns the backing list's own iterator, so removing elements through it changes this
        // array.
        int i = flowIndex + 83;
        flowState = i % 128;
        Iterator<java.lang.Object> it;
        if ((i % 2 == 0 ? 69 : 64) != 69) {
            it = this.values.iterator();
        } else {
            it = this.values.iterator();
            try {
                int length = 86 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int i3 = flowState + 125;
        flowIndex = i3 % 128;
        int parity = i3 % 2;
        return it;
    }

    @Override
    public final java.lang.String toString() {
        java.lang.String str;
        // Produces the compact form from toJsonString. If serialisation fails with any Exception,
        // it returns null instead of throwing.
        int i = flowIndex + 97;
        flowState = i % 128;
        int parity = i % 2;
        try {
            str = toJsonString();
        } catch (java.lang.Exception unused) {
            return null;
        }
        int i3 = flowIndex + 41;
        flowState = i3 % 128;
        if ((i3 % 2 == 0 ? 67 : 44) != 67) {
            return str;
        }
        try {
            int i4 = 35 / 0;
            return str;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Parses one array from the tokener. The first token must be '[', an immediate '\0' token is
     * an error, and an immediate ']' yields an empty array. Elided elements become JsonValues.NULL
     * and a trailing comma before ']' is accepted, so [1,,2,] gives 1, NULL, 2.
     */
    public JsonArray(JsonTokener reader) {
        this();
        if (reader.nextToken() != '[') {
            // Each error message is produced by decode into result[0] and interned before being
            // passed to syntaxError. The exception that syntaxError returns is then thrown.
            int offset = TextUtils.indexOf("", '0') + 128;
            Object[] result = new Object[1];
            decode(null, null, offset,
                    "",
                    result);
            throw reader.syntaxError(((String) result[0]).intern());
        }
        char token = reader.nextToken();
        if (token == '\0') {
            float complexToFloat = TypedValue.complexToFloat(0);
            int offset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 127;
            Object[] result = new Object[1];
            decode(null, null, offset,
                    "",
                    result);
            throw reader.syntaxError(((String) result[0]).intern());
        }
        if (token != ']') {
            // back() returns the token just read to the tokener, so the loop can re-read it as the
            // start of the first element.
            reader.back();
            while (true) {
                // A comma where a value should start marks an empty slot. The comma is pushed back
                // so the separator check below consumes it.
                if (reader.nextToken() == ',') {
                    reader.back();
                    this.values.add(JsonValues.NULL);
                } else {
                    reader.back();
                    this.values.add(reader.nextValue());
                }
                // After each element: a '\0' token leaves the loop and reaches the error below,
                // ',' continues, ']' finishes parsing, and anything else is a syntax error.
                char token2 = reader.nextToken();
                if (token2 == '\0') {
                    break;
                }
                if (token2 != ',') {
                    if (token2 != ']') {
                        int offset = Color.argb(0, 0, 0, 0) + 127;
                        Object[] result = new Object[1];
                        decode(null, null, offset,
                                "",
                                result);
                        throw reader.syntaxError(((String) result[0]).intern());
                    }
                    return;
                }
                // A ']' right after a comma ends the array, which is how trailing commas are
                // accepted. A '\0' token here is an error.
                char token3 = reader.nextToken();
                if (token3 == '\0') {
                    int offset = 126 - TextUtils.indexOf("", '0', 0, 0);
                    Object[] result = new Object[1];
                    decode(null, null, offset,
                            "",
                            result);
                    throw reader.syntaxError(((String) result[0]).intern());
                }
                if (token3 == ']') {
                    return;
                }
                // Pushed back so the next iteration reads that token either as an element or as
                // another empty slot.
                reader.back();
            }
            int offset = 127 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            Object[] result = new Object[1];
            decode(null, null, offset,
                    "",
                    result);
            throw reader.syntaxError(((String) result[0]).intern());
        }
    }

    private java.lang.String toJsonString() {
        // Writes with indent factor 0 and starting indent 0, the compact form. The lock of the
        // writer's StringBuffer is held while writing and reading the text back.
        StringWriter stringWriter = new StringWriter();
        java.lang.String str;
        synchronized (stringWriter.getBuffer()) {
            str = write(stringWriter, 0, 0).toString();
        }
        return str;
    }

    public final Writer write(Writer writer, int i, int i2) {
        // Writes the array to writer and returns that same writer. i is the extra indent per
        // nesting level and i2 the current indent, so elements are indented by i2 + i; for
        // example, i = 2 and i2 = 4 give 6. On the '[' branch, one element is written right after
        // the bracket with indent i2, an empty array becomes "[]", and larger arrays are written
        // by the loop below.
        int step = flowIndex + 91;
        flowState = step % 128;
        int parity = step % 2;
        IOException failure;
        // The labelled blocks route control. Breaking writeSingle writes only element 0, breaking
        // closeArray goes straight to writing ']', and breaking writeFailed or the loop ends in a
        // JsonException that wraps the IOException.
        writeFailed: {
            closeArray: {
                writeSingle: {
                    int size;
                    int newIndent;
                    int index;
                    int needsComma;
                    try {
                        if ((parity == 0 ? 1 : 0) != 0) {
                            size = size();
                            writer.write(127);
                            if (size == 0) {
                                break writeSingle;
                            }
                        } else {
                            size = size();
                            writer.write(91);
                            if ((size == 1 ? 0 : 1) == 0) {
                                break writeSingle;
                            }
                        }
                        if (size == 0) {
                            break closeArray;
                        }
                        // newIndent is the indentation used for elements. needsComma stays 0 until
                        // the first element has been written, so a comma precedes every element
                        // except the first.
                        newIndent = i2 + i;
                        index = 0;
                        needsComma = 0;
                    } catch (IOException e) {
                        failure = e;
                        break writeFailed;
                    }
                    while (true) {
                        separator: {
                            try {
                                if (index >= size) {
                                    // After the last element, when i > 0, the closing bracket goes
                                    // on its own line, indented back to i2.
                                    if ((i > 0 ? 99 : 72) == 99) {
                                        writer.write(10);
                                    }
                                    JsonValues.indent(writer, i2);
                                    break closeArray;
                                }
                                if (needsComma != 0) {
                                    writer.write(44);
                                }
                                // With i <= 0 no newline is written, but the indent call below
                                // still runs with newIndent.
                                if (i <= 0) {
                                    break separator;
                                }
                            } catch (IOException e) {
                                failure = e;
                                break;
                            }
                            int newlineStep = flowIndex + 3;
                            flowState = newlineStep % 128;
                            int newlineParity = newlineStep % 2;
                            try {
                                writer.write(10);
                            } catch (IOException e) {
                                failure = e;
                                break;
                            }
                        }
                        try {
                            JsonValues.indent(writer, newIndent);
                        } catch (IOException e) {
                            failure = e;
                            break;
                        }
                        try {
                            // A failure while writing an element is rethrown as a JsonException
                            // whose message ends with that element's index, with the original
                            // exception kept as the cause.
                            JsonValues.writeValue(writer, this.values.get(index), i, newIndent);
                        } catch (Exception e3) {
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                StringBuilder sb = new StringBuilder();
                                int offset = KeyEvent.keyCodeFromString("") + 127;
                                Object[] result = new Object[1];
                                decode(null, null, offset,
                                        "",
                                        result);
                                String message = sb.append(((String) result[0]).intern()).append(index).toString();
                                throw new JsonException(message, e3);
                            } catch (IOException e) {
                                failure = e;
                                break;
                            }
                        }
                        int nextStep = flowIndex + 81;
                        flowState = nextStep % 128;
                        int nextParity = nextStep % 2;
                        try {
                            if (false) {
                                throw (IOException) null;
                            }
                            index++;
                            needsComma = 1;
                        } catch (IOException e) {
                            failure = e;
                            break;
                        }
                    }
                    break writeFailed;
                }
                try {
                    // Single-element path: the value is written with the caller's indent i2 and no
                    // newline, and the shared ']' write follows.
                    JsonValues.writeValue(writer, this.values.get(0), i, i2);
                } catch (Exception e3) {
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        int offset = Color.blue(0) + 127;
                        Object[] result = new Object[1];
                        decode(null, null, offset,
                                "",
                                result);
                        String message = ((String) result[0]).intern();
                        throw new JsonException(message, e3);
                    } catch (IOException e) {
                        failure = e;
                        break writeFailed;
                    }
                }
            }
            try {
                writer.write(93);
                return writer;
            } catch (IOException e) {
                failure = e;
            }
        }
        // IOExceptions from any writing step end up here, wrapped in JsonException.
        throw new JsonException(failure);
    }

    /**
     * Copies a Collection, wrapping each item through JsonValues.wrap into a list pre-sized to the
     * collection. A null collection gives an empty array.
     */
    public JsonArray(Collection<?> collection) {
        if (collection == null) {
            this.values = new ArrayList<>();
            return;
        }
        this.values = new ArrayList<>(collection.size());
        for (Object item : collection) {
            this.values.add(JsonValues.wrap(item));
        }
    }

    public JsonArray(java.lang.Object obj) {
        this();
        // Accepts any Java array, including primitive arrays, whose elements Array.get boxes. Each
        // wrapped element is appended through add so validation applies. A non-array object throws
        // JsonException, and a null argument fails at getClass.
        boolean array = obj.getClass().isArray();
        int i = 0;
        if (array) {
            int length = Array.getLength(obj);
            this.values.ensureCapacity(length);
            for (; i < length; i++) {
                add(JsonValues.wrap(Array.get(obj, i)));
            }
            return;
        }
        float maxVolume = AudioTrack.getMaxVolume();
        int offset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 126;
        Object[] result = new Object[1];
        decode(null, null, offset,
                "",
                result);
        String message = ((String) result[0]).intern();
        throw new JsonException(message);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the erased T means the throwable passes without a checked-exception
        // declaration. The RuntimeException return type lets callers write throw rethrow(x), so
        // the compiler treats the call as ending the path.
        throw (T) thrown;
    }
}
