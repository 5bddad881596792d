package com.welrorel.protection.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.tango.common.HiddenClasses;
import app.tango.common.Promise;

import com.welrorel.protection.functional.Try;
import com.welrorel.protection.functional.Wrappers;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Executor;

public final class ContextChecks implements com.welrorel.protection.functional.Supplier {
    public static byte[] encodedBytes = null;
    public static int encodingSeed;
    // Counters that only steer the opaque branches below.
    private static int opaqueState;
    private static int opaqueIndex;
    private final com.welrorel.protection.functional.Supplier<Try<Boolean, Exception>> firstCheck;
    private final com.welrorel.protection.functional.Supplier<Try<Boolean, Exception>> secondCheck;
    private final com.welrorel.protection.functional.Supplier<Try<Boolean, Exception>> thirdCheck;
    private final Executor executor;

    static {
        encodingSeed = 0;
        initEncoding();
        opaqueState = 0;
        opaqueIndex = 1;
    }

    public ContextChecks(Context context, Executor executor) {
        this.firstCheck = Wrappers.catching(new FirstCheckSupplier(context), Exception.class);
        this.secondCheck = Wrappers.catching(new SecondCheckSupplier(context), Exception.class);
        this.thirdCheck = Wrappers.catching(new ThirdCheckSupplier(context), Exception.class);
        this.executor = executor;
    }

    static Boolean runSecondCheck(Context context) {
        try {
            int start = opaqueIndex + 83 - 1;
            int next = (start & ~0) + (start | 0xffffffff);
            opaqueState = next % 128;
            int branch = next % 2 != 0 ? 63 : 57;
            boolean flagged = false;
            if (branch != 63) {
                int outcome;
                try {
                    Object[] args = new Object[2];
                    args[1] = 257292287;
                    args[0] = context;
                    // The hidden method is resolved once and then cached.
                    Map<Integer, Object> cache = HiddenClasses.methodCache;
                    Object method = cache.get(-1919711104);
                    if (method == null) {
                        Class hiddenClass = (Class) HiddenClasses.load(29 - ImageFormat.getBitsPerPixel(0),
                                358 - (ViewConfiguration.getEdgeSlop() >> 16),
                                (char) (41972 - (KeyEvent.getMaxKeyCode() >> 16)));
                        byte key = (byte) (encodingSeed & 5);
                        byte keyCopy = (byte) key;
                        Object[] name = new Object[1];
                        decodeString(key, keyCopy, (byte) keyCopy, name);
                        method = hiddenClass.getMethod((String) name[0], Context.class, int.class);
                        cache.put(-1919711104, method);
                    }
                    outcome = ((Integer) ((Method) method).invoke(null, args)).intValue() != 257292287 ? 81 : 46;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                if (outcome != 46) {
                    int index = opaqueIndex;
                    int low = index & 0x15;
                    int high = -(-(index | 0x15));
                    int mixed = ((low | high) << 1) - (high ^ low);
                    opaqueState = mixed % 128;
                    int parity = mixed % 2;
                    flagged = true;
                } else {
                    int current = opaqueState;
                    int sum = (current ^ 0x64) + ((current & 0x64) << 1);
                    int mixed = ((sum | 0xffffffff) << 1) - ~sum;
                    opaqueIndex = mixed % 128;
                    int parity = mixed % 2;
                }
                Boolean result = flagged;
                int current = opaqueState;
                int sum = ((current | 0x2a) << 1) - (current ^ 0x2a);
                int mixed = (sum & ~0) + (sum | 0xffffffff);
                opaqueIndex = mixed % 128;
                int parity = mixed % 2;
                return result;
            }
            try {
                Object[] args = new Object[2];
                args[1] = 257292287;
                args[0] = context;
                Map<Integer, Object> cache = HiddenClasses.methodCache;
                Object method = cache.get(-1919711104);
                if (method == null) {
                    Class hiddenClass = (Class) HiddenClasses.load(TextUtils.indexOf("", '0', 0, 0) + 31,
                            358 - Color.alpha(0), (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 41972));
                    byte key = (byte) (encodingSeed & 5);
                    byte keyCopy = (byte) key;
                    Object[] name = new Object[1];
                    decodeString(key, keyCopy, (byte) keyCopy, name);
                    method = hiddenClass.getMethod((String) name[0], Context.class, int.class);
                    cache.put(-1919711104, method);
                }
                ((Integer) ((Method) method).invoke(null, args)).intValue();
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    final void fillThirdCheck(Promise<Try<Boolean, Exception>> promise) {
        int next = opaqueState + 27;
        opaqueIndex = next % 128;
        int parity = next % 2;
        promise.accept(this.thirdCheck.get());
        int after = opaqueState + 125;
        opaqueIndex = after % 128;
        if ((after % 2 == 0 ? 1 : 0) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    static Boolean runFirstCheck(Context context) {
        try {
            int state = opaqueState;
            int doubled = (state ^ 0x15 | state & 0x15) << 1;
            int negated = -(~state & 0x15 | state & ~0x15);
            int next = (doubled & negated) + (negated | doubled);
            opaqueIndex = next % 128;
            int branch = next % 2 == 0 ? 31 : 73;
            boolean flagged = false;
            if (branch != 73) {
                try {
                    Object[] args = new Object[2];
                    args[1] = 257292287;
                    args[0] = context;
                    Map<Integer, Object> cache = HiddenClasses.methodCache;
                    Object method = cache.get(1769633683);
                    if (method == null) {
                        Class hiddenClass = (Class) HiddenClasses.load(19 - View.MeasureSpec.getSize(0),
                                View.getDefaultSize(0, 0) + 339, (char) (35251 - TextUtils.lastIndexOf("", '0', 0, 0)));
                        byte key = (byte) 0;
                        byte keyCopy = (byte) key;
                        Object[] name = new Object[1];
                        decodeString(key, keyCopy, (byte) keyCopy, name);
                        method = hiddenClass.getMethod((String) name[0], Context.class, int.class);
                        cache.put(1769633683, method);
                    }
                    ((Integer) ((Method) method).invoke(null, args)).intValue();
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            int outcome;
            try {
                Object[] args = new Object[2];
                args[1] = 257292287;
                args[0] = context;
                Map<Integer, Object> cache = HiddenClasses.methodCache;
                Object method = cache.get(1769633683);
                if (method == null) {
                    float complexToFloat = TypedValue.complexToFloat(0);
                    Class hiddenClass = (Class) HiddenClasses.load((complexToFloat > 0.0F ? 1
                            : complexToFloat == 0.0F ? 0 : -1) + 19,
                            (ViewConfiguration.getDoubleTapTimeout() >> 16) + 339,
                            (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 35252));
                    byte key = (byte) 0;
                    byte keyCopy = (byte) key;
                    Object[] name = new Object[1];
                    decodeString(key, keyCopy, (byte) keyCopy, name);
                    method = hiddenClass.getMethod((String) name[0], Context.class, int.class);
                    cache.put(1769633683, method);
                }
                outcome = ((Integer) ((Method) method).invoke(null, args)).intValue() != 257292287 ? 1 : 0;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (outcome != 0) {
                int current = opaqueState;
                int stepped = current + 21 - 1 - 1;
                opaqueIndex = stepped % 128;
                int parity = stepped % 2;
                int sum = (current ^ 0x5b) + ((current & 0x5b) << 1);
                opaqueIndex = sum % 128;
                int sumParity = sum % 2;
                flagged = true;
            } else {
                int current = opaqueState;
                int common = current & 0x6b;
                int either = -(-(current ^ 0x6b | common));
                int sum = (common ^ either) + ((either & common) << 1);
                opaqueIndex = sum % 128;
                int parity = sum % 2;
            }
            Boolean result = flagged;
            int current = opaqueState;
            int sum = (current & 0x1e) + (current | 0x1e) - 1;
            opaqueIndex = sum % 128;
            int parity = sum % 2;
            return result;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private com.welrorel.protection.model.CheckResults collect() {
        Promise<Try<Boolean, Exception>> firstResult = new Promise<>();
        this.executor.execute(new FirstResultTask(this, firstResult));
        Promise<Try<Boolean, Exception>> secondResult = new Promise<>();
        this.executor.execute(new SecondResultTask(this, secondResult));
        Promise<Try<Boolean, Exception>> thirdResult = new Promise<>();
        this.executor.execute(new ThirdResultTask(this, thirdResult));
        com.welrorel.protection.model.CheckResults results = new com.welrorel.protection.model.CheckResults(firstResult,
                secondResult, thirdResult);
        int state = opaqueState;
        int sum = ((state | 0x14) << 1) - (state ^ 0x14);
        int next = (sum & ~0) + (sum | 0xffffffff);
        opaqueIndex = next % 128;
        if ((next % 2 == 0 ? 63 : 40) != 40) {
            try {
                int trap = 61 / 0;
                return results;
            } catch (Throwable e) {
                throw e;
            }
        }
        return results;
    }

    @Override
    public final Object get() {
        int state = opaqueState;
        int x = state & ~5 | ~state & 5;
        int carry = (state & 5) << 1;
        int next = (x & carry) + (carry | x);
        opaqueIndex = next % 128;
        int parity = next % 2;
        com.welrorel.protection.model.CheckResults results = collect();
        int index = opaqueIndex;
        int common = index & 0x1b;
        int diff = (index | 0x1b) & ~common;
        int shifted = common << 1;
        int after = ((diff | shifted) << 1) - (diff ^ shifted);
        opaqueState = after % 128;
        int afterParity = after % 2;
        return results;
    }

    private static Boolean runThirdCheck(Context context) {
        try {
            int state = opaqueState;
            int common = state & 5;
            int next = ((state | 5) & ~common) + (common << 1);
            opaqueIndex = next % 128;
            int branch = next % 2 == 0 ? 8 : 65;
            int zero = 0;
            if (branch != 8) {
                int outcome;
                try {
                    Object[] args = new Object[2];
                    args[1] = 257292287;
                    args[0] = context;
                    Map<Integer, Object> cache = HiddenClasses.methodCache;
                    Object method = cache.get(1600708664);
                    if (method == null) {
                        float maxVolume = AudioTrack.getMaxVolume();
                        Class hiddenClass = (Class) HiddenClasses.load(34
                                - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                TextUtils.getCapsMode("", 0, 0) + 278, (char) (10897 - View.MeasureSpec.getMode(0)));
                        byte key = (byte) (encodingSeed & 5);
                        byte keyCopy = (byte) key;
                        Object[] name = new Object[1];
                        decodeString(key, keyCopy, (byte) keyCopy, name);
                        method = hiddenClass.getMethod((String) name[0], Context.class, int.class);
                        cache.put(1600708664, method);
                    }
                    outcome = ((Integer) ((Method) method).invoke(null, args)).intValue() != 257292287 ? 1 : 0;
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                boolean flagged;
                if (outcome != 0) {
                    int current = opaqueState;
                    int x = current & ~0x4d | ~current & 0x4d;
                    int carry = (current & 0x4d) << 1;
                    int sum = (x ^ carry) + ((x & carry) << 1);
                    opaqueIndex = sum % 128;
                    int parity = sum % 2;
                    int doubled = (current ^ 0x4d | current & 0x4d) << 1;
                    int negated = -(~current & 0x4d | current & ~0x4d);
                    int mixed = ((doubled | negated) << 1) - (negated ^ doubled);
                    opaqueIndex = mixed % 128;
                    int mixedParity = mixed % 2;
                    flagged = true;
                } else {
                    int index = opaqueIndex;
                    int sum = (index & ~0x31 | ~index & 0x31) + ((index & 0x31) << 1);
                    opaqueState = sum % 128;
                    int parity = sum % 2;
                    flagged = false;
                }
                Boolean result = flagged;
                int index = opaqueIndex;
                int low = index & 0x45;
                int high = index ^ 0x45 | low;
                int after = (low ^ high) + ((high & low) << 1);
                opaqueState = after % 128;
                if ((after % 2 != 0 ? 1 : zero) != 1) {
                    return result;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            try {
                Object[] args = new Object[2];
                args[1] = 257292287;
                args[0] = context;
                Map<Integer, Object> cache = HiddenClasses.methodCache;
                Object method = cache.get(1600708664);
                if (method == null) {
                    int first = Color.alpha(0) + 33;
                    int second = 278 - TextUtils.getCapsMode("", 0, 0);
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Class hiddenClass = (Class) HiddenClasses.load(first, second,
                            (char) (10897 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)));
                    byte key = (byte) (encodingSeed & 5);
                    byte keyCopy = (byte) key;
                    Object[] name = new Object[1];
                    decodeString(key, keyCopy, (byte) keyCopy, name);
                    method = hiddenClass.getMethod((String) name[0], Context.class, int.class);
                    cache.put(1600708664, method);
                }
                ((Integer) ((Method) method).invoke(null, args)).intValue();
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    private void fillFirstCheck(Promise<Try<Boolean, Exception>> promise) {
        int index = opaqueIndex;
        int common = index & 0x51;
        int diff = (index | 0x51) & ~common;
        int doubled = -(-(common << 1));
        int next = (diff & doubled) + (diff | doubled);
        opaqueState = next % 128;
        if ((next % 2 != 0 ? 67 : 61) == 61) {
            promise.accept(this.firstCheck.get());
            return;
        }
        promise.accept(this.firstCheck.get());
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    final void fillSecondCheck(Promise<Try<Boolean, Exception>> promise) {
        int next = opaqueIndex + 35 - 1 + 0 - 1;
        opaqueState = next % 128;
        int parity = next % 2;
        promise.accept(this.secondCheck.get());
        int index = opaqueIndex;
        int doubled = (index | 0x71) << 1;
        int negated = -(~index & 0x71 | index & ~0x71);
        int after = (doubled ^ negated) + ((negated & doubled) << 1);
        opaqueState = after % 128;
        int afterParity = after % 2;
    }

    // Rebuilds an obfuscated method name from the seed values and the encoded bytes.
    private static void decodeString(short seed, short offsetSeed, short lengthSeed, Object[] out) {
        byte[] data = encodedBytes;
        int index = 11 - offsetSeed * 7;
        int length = 10 - lengthSeed * 2;
        int value = seed * 23 + 80;
        byte[] chars = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            index++;
            value = last + -value + 1;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            chars[position] = (byte) value;
            if (position == last) {
                out[0] = new String(chars, 0);
                return;
            }
            position++;
            byte delta = data[index];
            index++;
            value = value + -delta + 1;
        }
    }

    static void initEncoding() {
        encodedBytes = new byte[]{};
        encodingSeed = 147;
    }

    static Boolean callThirdCheck(Context context) {
        return runThirdCheck(context);
    }

    static void callFillFirstCheck(ContextChecks checks, Promise<Try<Boolean, Exception>> promise) {
        checks.fillFirstCheck(promise);
    }

    // Lets checked throwables pass through methods that do not declare them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
