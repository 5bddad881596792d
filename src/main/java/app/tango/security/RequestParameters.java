/*
 * Builds the Parameters map for a protection model. createChildren starts a ParameterBuilder, puts
 * two required entries, then hands the builder to three receivers for optional values; the access$
 * methods run the matching private apply method on a builder. Every key comes from decodeString,
 * which slices the shared encodedChars table, passes each char through reflectively loaded
 * helpers, and can then rotate, reverse and shift the chars before handing the string back in
 * result[0]. Two pairs of static counters are advanced on most calls, and the parity of each new
 * sum chooses between branches.
 */
package app.tango.security;

import app.tango.internal.ReflectionCache;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.util.Map;

public final class RequestParameters {
    /**
     * Each update adds a constant to one decode counter and stores the sum modulo 128 in the
     * other, so once updated both stay within 0..127.
     */
    private static int decodeSeed;
    private static int decodeState = 1;
    /**
     * flowSeed and flowState play the same role for the builder methods; they are package-private,
     * so other classes in this package can change them too.
     */
    static int flowSeed = 1;
    static int flowState;
    /**
     * Shared character table that every key is cut from, by offset and length.
     */
    private static char[] encodedChars = {};

    /**
     * Puts the failure token's ErrorHandler value under a decoded key; both branches make the same
     * decodeString call, so the parity test only advances flowState.
     */
    private static void applyFailureToken(ParameterBuilder builder,
            com.welrorel.protection.model.internalFailureToken token) {
        int i = flowSeed + 121;
        flowState = i % 128;
        Object key;
        if ((i % 2 != 0 ? 85 : 50) != 85) {
            int[] params = {};
            Object[] result = new Object[1];
            decodeString(false, "", params, result);
            key = result[0];
        } else {
            int[] params = {};
            Object[] result = new Object[1];
            decodeString(false, "", params, result);
            key = result[0];
        }
        // intern returns the canonical String for this text, so equal keys share one instance.
        builder.put(((String) key).intern(), token.ErrorHandler);
    }

    /**
     * Puts the model's protection ErrorHandler and its ValueMapper-mapped ErrorHandler under
     * decoded keys, lets three optional model values add entries, then builds the result.
     */
    public static Parameters createChildren(com.welrorel.protection.model.lambda$protection$3 model) {
        ParameterBuilder builder = ParameterBuilder.create();
        int[] params = {};
        Object[] result = new Object[1];
        // This is the only key in the class decoded with reverse set to true.
        decodeString(true, "", params, result);
        ParameterBuilder builder1 = builder.put(((String) result[0]).intern(), model.protection.ErrorHandler);
        int[] params1 = {};
        Object[] result1 = new Object[1];
        decodeString(false, "", params1, result1);
        // Each put returns the builder that the next step uses, so the entries are chained onto
        // the previous result.
        ParameterBuilder builder2 = builder1.put(((String) result1[0]).intern(),
                ValueMapper.map(model.ErrorHandler).value);
        // Optional values are added only when present.
        model.getToken.protection(new SelectionReceiver(builder2));
        // FailureTokenReceiver gets the same builder2 instance, so any entry it puts lands in the
        // same map.
        model.Protection.protection(new FailureTokenReceiver(builder2));
        model.BuildConfig.protection(new DrawableReceiver(builder2));
        // build runs only after all three receivers have been given the builder, so any optional
        // entries they put are included.
        Parameters parameters = builder2.build();
        int i = flowSeed + 115;
        flowState = i % 128;
        if ((i % 2 != 0 ? 76 : 98) != 76) {
            return parameters;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Decodes a string from the shared char table and stores it in result[0].
    private static void decodeString(boolean reverse, String flags, int[] params, Object[] result) {
        // The whole body sits inside one try, so a checked exception raised by reflection or by
        // getBytes leaves through rethrowUnchecked.
        try {
            Object flagSource = flags;
            if (flags != null) {
                int i = decodeSeed + 107;
                decodeState = i % 128;
                int i1 = i % 2;
                flagSource = flags.getBytes("");
            }
            // flagBytes is null only when flags is null, and then the per-char decoding stage is
            // skipped.
            byte[] flagBytes = (byte[]) flagSource;
            Counter counter = new Counter();
            // params holds, in order, the offset and length of the slice, the amount to subtract
            // from each char, and the rotation count.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = encodedChars;
            // When the table is present, each char is passed through a one-int helper and the
            // returned Character is stored in a new array, so encodedChars itself is never
            // changed.
            if (chars != null) {
                int charCount = chars.length;
                char[] mapped = new char[charCount];
                for (int i4 = 0; i4 < charCount; i4++) {
                    char c = chars[i4];
                    char charValue;
                    try {
                        Object[] args = {(int) c};
                        Map<Integer, Object> map = ReflectionCache.methodCache;
                        // The Method is looked up once and kept in ReflectionCache.methodCache
                        // under a fixed integer key, so later calls skip loadClass and getMethod.
                        Object method = map.get(76239099);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(Color.alpha(0) + 19,
                                    (byte) KeyEvent.getModifierMetaStateMask() + 1652,
                                    (char) (Drawable.resolveOpacity(0, 0) + 8182))).getMethod("", int.class);
                            map.put(76239099, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Method.invoke wraps the helper's exception in InvocationTargetException;
                        // the cause is rethrown so the caller sees the helper's own exception.
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    mapped[i4] = charValue;
                }
                chars = mapped;
            }
            char[] selected = new char[length];
            // Throws IndexOutOfBoundsException if offset plus length runs past the end of the
            // table.
            System.arraycopy(chars, offset, selected, 0, length);
            if (flagBytes != null) {
                char[] decoded = new char[length];
                counter.index = 0;
                char previous = '\0';
                while (true) {
                    int index = counter.index;
                    if (index < length) {
                        int i4 = decodeState + 39;
                        decodeSeed = i4 % 128;
                        // The flag byte at the current index chooses which of two two-int helpers
                        // decodes the char; the parity of the counter sum decides whether that
                        // byte is compared with 0 or with 1.
                        if ((i4 % 2 != 0 ? 1 : 0) != 0 ? flagBytes[index] == 0 : flagBytes[index] == 1) {
                            char current = selected[index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                // The helper gets the current char and the previously decoded
                                // char, in that order.
                                args[0] = (int) current;
                                Map<Integer, Object> map = ReflectionCache.methodCache;
                                Object method = map.get(76805615);
                                if (method == null) {
                                    Class decoderClass = (Class) ReflectionCache.loadClass(19
                                            - (ViewConfiguration.getTouchSlop() >> 8), 1423 - Color.red(0),
                                            (char) (Drawable.resolveOpacity(0, 0) + 7168));
                                    Class[] parameterTypes = new Class[2];
                                    parameterTypes[1] = parameterTypes[0] = int.class;
                                    method = decoderClass.getMethod("", parameterTypes);
                                    map.put(76805615, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            decoded[index] = charValue;
                        } else {
                            char current = selected[index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Map<Integer, Object> map = ReflectionCache.methodCache;
                                Object method = map.get(-1999664948);
                                if (method == null) {
                                    Class decoderClass = (Class) ReflectionCache.loadClass(47
                                            - TextUtils.lastIndexOf("", '0'),
                                            (ViewConfiguration.getLongPressTimeout() >> 16) + 2035,
                                            (char) (ViewConfiguration.getLongPressTimeout() >> 16));
                                    Class[] parameterTypes = new Class[2];
                                    parameterTypes[1] = parameterTypes[0] = int.class;
                                    method = decoderClass.getMethod("", parameterTypes);
                                    map.put(-1999664948, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            decoded[index] = charValue;
                        }
                        // previous becomes the output just written, so the char at index n depends
                        // on the decoded char at n-1; the first char is paired with '\0'.
                        previous = decoded[counter.index];
                        try {
                            // Advances the counter.
                            Object[] args = new Object[2];
                            args[1] = counter;
                            args[0] = counter;
                            Map<Integer, Object> map = ReflectionCache.methodCache;
                            Object method = map.get(-5180952);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass(34 - View.combineMeasuredStates(0, 0),
                                        1442 - (ViewConfiguration.getScrollBarSize() >> 8),
                                        (char) TextUtils.getOffsetBefore("", 0)))
                                        .getMethod("", Object.class, Object.class);
                                map.put(-5180952, method);
                            }
                            ((Method) method).invoke(null, args);
                            // The loop reads counter.index again at the top and ends only once it
                            // reaches length.
                            continue;
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                    }
                    // The decoded array replaces the slice, so the stages below work on decoded
                    // chars.
                    selected = decoded;
                    break;
                }
            }
            // Rotates left by rotation places: with length 5 and rotation 2, abcde becomes cdeab;
            // a rotation larger than length gives a negative index and throws.
            if ((rotation > 0 ? 73 : 78) != 78) {
                char[] copy = new char[length];
                System.arraycopy(selected, 0, copy, 0, length);
                int i4 = length - rotation;
                System.arraycopy(copy, 0, selected, i4, rotation);
                System.arraycopy(copy, rotation, selected, 0, i4);
            }
            if ((reverse ? 22 : 29) == 22) {
                char[] reversed = new char[length];
                int i4 = 0;
                while (true) {
                    counter.index = i4;
                    i4 = counter.index;
                    if (i4 >= length) {
                        break;
                    }
                    int i5 = decodeState + 3;
                    decodeSeed = i5 % 128;
                    if ((i5 % 2 != 0 ? 0 : 1) != 1) {
                        reversed[i4] = selected[length >>> i4 << 1];
                        i4--;
                        continue;
                    }
                    // Mirrors the array: with length 4, index 0 takes selected[3] and index 3
                    // takes selected[0].
                    reversed[i4] = selected[length - i4 - 1];
                    i4++;
                }
                selected = reversed;
            }
            if ((shift > 0 ? 65 : 10) != 10) {
                int i4 = 0;
                while (true) {
                    counter.index = i4;
                    i4 = counter.index;
                    if (i4 >= length) {
                        break;
                    }
                    // Char arithmetic wraps in 16 bits, so 'a' (97) shifted by 2 becomes '_' (95).
                    selected[i4] -= params[2];
                    i4++;
                }
            }
            // The stages run in a fixed order: slice, map, per-char decode, rotate, reverse,
            // shift.
            String decodedString = new String(selected);
            int i4 = decodeState + 63;
            decodeSeed = i4 % 128;
            if ((i4 % 2 != 0 ? 1 : 0) != 1) {
                // The method returns void, so the string reaches the caller only through
                // result[0].
                result[0] = decodedString;
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked itself throws; the throw keyword only lets this line end the catch
            // block.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Puts the selection, converted by SelectionInfoMapper, under a decoded key; both branches
     * decode the same way.
     */
    private static void applySelected(ParameterBuilder builder, SelectionInfo selection) {
        int i = flowSeed + 37;
        flowState = i % 128;
        int i1 = i % 2 != 0 ? 77 : 65;
        int i2 = 1;
        Object key;
        if (i1 != 77) {
            int[] params = {};
            Object[] result = new Object[1];
            decodeString(false, "", params, result);
            key = result[0];
        } else {
            int[] params = {};
            Object[] result = new Object[1];
            decodeString(false, "", params, result);
            key = result[0];
        }
        builder.put(((String) key).intern(), SelectionInfoMapper.map(selection).value);
        // This update reads flowState and writes flowSeed, the reverse of the first update, so the
        // two counters feed each other.
        int i3 = flowState + 81;
        flowSeed = i3 % 128;
        if ((i3 % 2 == 0 ? 0 : i2) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Puts the value DrawableInfoMapper makes from drawableInfo under a decoded key.
     */
    private static void applyDrawable(ParameterBuilder builder, DrawableInfo drawableInfo) {
        int i = flowSeed + 13;
        flowState = i % 128;
        int i1 = i % 2;
        int[] params = {};
        Object[] result = new Object[1];
        decodeString(false, "", params, result);
        builder.put(((String) result[0]).intern(),
                DrawableInfoMapper.map(drawableInfo).value);
        int i2 = flowSeed + 11;
        flowState = i2 % 128;
        if ((i2 % 2 == 0 ? 0 : 1) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Package-level entry that runs the private applySelected with the same arguments.
     */
    static void access$3300(ParameterBuilder builder, SelectionInfo selection) {
        int i = flowSeed + 83;
        flowState = i % 128;
        int i1 = i % 2 != 0 ? 0 : 1;
        applySelected(builder, selection);
        if (i1 == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Package-level entry that runs the private applyFailureToken with the same arguments.
     */
    static void access$3400(ParameterBuilder builder, com.welrorel.protection.model.internalFailureToken token) {
        int i = flowSeed + 11;
        flowState = i % 128;
        int i1 = i % 2 != 0 ? 0 : 1;
        applyFailureToken(builder, token);
        if (i1 != 0) {
            int i2 = flowSeed + 17;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Package-level entry that runs the private applyDrawable with the same arguments.
     */
    static void access$3500(ParameterBuilder builder, DrawableInfo drawableInfo) {
        int i = flowSeed + 35;
        flowState = i % 128;
        int i1 = i % 2 != 0 ? 24 : 67;
        applyDrawable(builder, drawableInfo);
        if (i1 != 67) {
            try {
                int i2 = 69 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int i2 = flowSeed + 3;
        flowState = i2 % 128;
        int i3 = i2 % 2;
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable, checked or
        // not, propagates unchanged; the RuntimeException return type lets callers write throw
        // rethrowUnchecked(e).
        throw (T) thrown;
    }
}
