package app.tango.internal;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Map;

public final class PinningSetup {
    static int counter = 1;
    static int counter2 = 0;
    private static int nextIndexA = 0;
    private static int nextIndexB = 1;
    private static char[] originalChars = {};

    public static PinConfig setup(PinningRequest request) {
        Iterable iterable = com.welrorel.protection.functional.addErrorHandler.protection(com.welrorel.protection.functional.createDefaultErrorHandlerMap.Protection(CertificateMapper.INSTANCE, request.input));
        PinConfigBuilder builder = PinConfigBuilder.create();
        int[] iArr = {};
        Object[] objArr = new Object[1];
        decodeString(false, "", iArr, objArr);
        PinConfigBuilder configured = builder.addAll(((String) objArr[0]).intern(), CollectionBuilder.create().addAll(iterable).build());
        request.output.accept(new PinConfigBuilderHolder(configured));
        PinConfig config = configured.build();
        int i = counter2 + 49;
        counter = i % 128;
        int i1 = i % 2;
        return config;
    }

    // Decodes an obfuscated string into out[0]; params holds offset, length, shift and rotation.
    private static void decodeString(boolean reverse, String encoded, int[] params, Object[] out) {
        try {
            byte[] modes = (byte[]) (encoded != null ? encoded.getBytes("") : encoded);
            MutableIndex cursor = new MutableIndex();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = originalChars;
            if (source != null) {
                int sourceLength = source.length;
                char[] decoded = new char[sourceLength];
                int i4 = 0;
                while (i4 < sourceLength) {
                    int i5 = nextIndexB + 85;
                    nextIndexA = i5 % 128;
                    if (i5 % 2 != 0) {
                        char c = source[i4];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Map<Integer, Object> map = ClassResolver.methodCache;
                            Object method = map.get(76239099);
                            if (method == null) {
                                int i6 = 19 - (android.os.Process.myTid() >> 22);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                method = ((Class) ClassResolver.resolve(i6,
                                        1652 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                        (char) (TextUtils.getTrimmedLength("") + 8182))).getMethod("", int.class);
                                map.put(76239099, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        decoded[i4] = charValue;
                        i4 += 0;
                    } else {
                        char c = source[i4];
                        char charValue;
                        try {
                            Object[] args = {(int) c};
                            Map<Integer, Object> map = ClassResolver.methodCache;
                            Object method = map.get(76239099);
                            if (method == null) {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                method = ((Class) ClassResolver.resolve(19
                                        - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                        (ViewConfiguration.getEdgeSlop() >> 16) + 1651,
                                        (char) (8182 - KeyEvent.getDeadChar(0, 0)))).getMethod("", int.class);
                                map.put(76239099, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        decoded[i4] = charValue;
                        i4++;
                    }
                }
                source = decoded;
            }
            char[] chars = new char[length];
            System.arraycopy(source, offset, chars, 0, length);
            if ((modes != null ? 0 : 1) != 1) {
                int i4 = nextIndexB + 33;
                int i5 = nextIndexA = i4 % 128;
                char[] result;
                char previous;
                if ((i4 % 2 != 0 ? 33 : 53) != 33) {
                    result = new char[length];
                    cursor.value = 0;
                    previous = '\0';
                } else {
                    result = new char[length];
                    cursor.value = 1;
                    previous = '\u0001';
                }
                int i6 = i5 + 1;
                nextIndexB = i6 % 128;
                int i7 = i6 % 2;
                while (true) {
                    int position = cursor.value;
                    if (position < length) {
                        if (modes[position] == 1) {
                            char current = chars[position];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Map<Integer, Object> map = ClassResolver.methodCache;
                                Object method = map.get(76805615);
                                if (method == null) {
                                    Class resolved = (Class) ClassResolver.resolve(19
                                            - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                            TextUtils.indexOf("", "", 0) + 1423,
                                            (char) (7168 - (ViewConfiguration.getJumpTapTimeout() >> 16)));
                                    Class[] types = new Class[2];
                                    types[1] = types[0] = int.class;
                                    method = resolved.getMethod("", types);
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
                            result[position] = charValue;
                        } else {
                            char current = chars[position];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Map<Integer, Object> map = ClassResolver.methodCache;
                                Object method = map.get(-1999664948);
                                if (method == null) {
                                    Class resolved = (Class) ClassResolver.resolve(Gravity.getAbsoluteGravity(0,
                                            0) + 48, 2035 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                            (char) Color.green(0));
                                    Class[] types = new Class[2];
                                    types[1] = types[0] = int.class;
                                    method = resolved.getMethod("", types);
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
                            result[position] = charValue;
                        }
                        previous = result[cursor.value];
                        // advances the cursor
                        try {
                            Object[] args = new Object[2];
                            args[1] = cursor;
                            args[0] = cursor;
                            Map<Integer, Object> map = ClassResolver.methodCache;
                            Object method = map.get(-5180952);
                            if (method == null) {
                                int i8 = (ViewConfiguration.getScrollBarSize() >> 8) + 34;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                method = ((Class) ClassResolver.resolve(i8,
                                        (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1442,
                                        (char) (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                        .getMethod("", Object.class, Object.class);
                                map.put(-5180952, method);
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
                    chars = result;
                    break;
                }
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int i4 = length - rotation;
                System.arraycopy(copy, 0, chars, i4, rotation);
                System.arraycopy(copy, rotation, chars, 0, i4);
            }
            if (reverse) {
                char[] reversed = new char[length];
                cursor.value = 0;
                int i4 = nextIndexB + 121;
                nextIndexA = i4 % 128;
                int i5 = i4 % 2;
                while (true) {
                    int c = cursor.value;
                    if ((c < length ? 1 : 0) == 0) {
                        break;
                    }
                    int i6 = nextIndexA + 87;
                    nextIndexB = i6 % 128;
                    int i7 = i6 % 2;
                    reversed[c] = chars[length - c - 1];
                    c++;
                    cursor.value = c;
                }
                chars = reversed;
            }
            if (shift > 0) {
                int i4 = nextIndexA + 37;
                nextIndexB = i4 % 128;
                int i5 = i4 % 2;
                int i6 = 0;
                while (true) {
                    cursor.value = i6;
                    i6 = cursor.value;
                    if (i6 >= length) {
                        break;
                    }
                    chars[i6] -= params[2];
                    i6++;
                }
            }
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Iterable buildIterable(Certificate certificate) {
        com.welrorel.protection.functional.isSubclassErrorHandlingOn buildIterable = ((com.welrorel.protection.functional.lambda$createDefaultErrorHandlerMap$6) com.welrorel.protection.functional.lambda$protection$3.protection(new CertificateEncoder(certificate),
                CertificateEncodingException.class).getToken()).Protection()
                .Protection(BytesMapper.INSTANCE).Protection(ResultMapper.INSTANCE);
        int i = counter + 9;
        counter2 = i % 128;
        if ((i % 2 != 0 ? 34 : 71) != 34) {
            return buildIterable;
        }
        throw null;
    }

    static void applyDecoded(PinConfigBuilder builder, String str) {
        int i = counter + 45;
        counter2 = i % 128;
        int i2 = i % 2;
        final Object[] objArr = new Object[1];
        decodeString(true, "", new int[0], objArr);
        builder.add(((String) objArr[0]).intern(), str);
        int i3 = counter2 + 13;
        counter = i3 % 128;
        int i4 = i3 % 2;
    }

    static Iterable access$3300(Certificate certificate) {
        int i = counter + 77;
        counter2 = i % 128;
        int i1 = i % 2 != 0 ? 0 : 1;
        Iterable iterable = buildIterable(certificate);
        if (i1 == 0) {
            int i2 = 98 / 0;
        }
        return iterable;
    }

    static void access$3400(PinConfigBuilder builder, String str) {
        int i = counter + 89;
        counter2 = i % 128;
        int i1 = i % 2 != 0 ? 76 : 54;
        applyDecoded(builder, str);
        if (i1 != 76) {
            int i2 = counter2 + 19;
            counter = i2 % 128;
            int i3 = i2 % 2;
            return;
        }
        throw null;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
