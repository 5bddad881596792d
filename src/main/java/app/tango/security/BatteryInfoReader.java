/*
 * Reads the battery charge percentage together with a flag taken from the sticky battery
 * broadcast. The constructor decodes a system service name and a broadcast action with decode,
 * then keeps the BatteryManager and the last sticky Intent for that action. getBatteryStatus
 * advances a shared static counter and calls readBatteryState, which packs capacity property 4 and
 * a comparison of one decoded int extra into a BatteryStatus. decode runs a 16-round transform
 * over two-character blocks, and its per-round step is a static method looked up by reflection and
 * cached in ReflectionCache.methodCache. The static counters are shared by all instances and are
 * updated without synchronization.
 */
package app.tango.security;

import app.tango.internal.ReflectionCache;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Map;

public final class BatteryInfoReader {
    // Counters that pick the branch variants while decoding strings.
    private static int decodeCounter;
    /**
     * decodeCounter and decodeSeed feed each other: each is rewritten as the other plus a
     * constant, modulo 128, so both stay in 0..127.
     */
    private static int decodeSeed = 1;
    // Counters that pick the branch variants of the public entry point.
    private static int flowCounter;
    /**
     * Each round key is XORed with a fixed long constant and cut to a char before it is added into
     * the mixing term, while each sub key goes to the reflective step as its fourth argument.
     */
    private static char firstRoundSubKey = '\u962e';
    private static char firstRoundKey = '\ua0e3';
    private static char secondRoundSubKey = '\u7b6a';
    private static char secondRoundKey = '\u10e1';
    /**
     * On the first call getBatteryStatus computes 1 + 115 = 116, which is even, so it returns
     * readBatteryState's result directly and stores 116 in flowCounter.
     */
    private static int flowSeed = 1;
    private final BatteryManager batteryManager;
    /**
     * readBatteryState calls getIntExtra on this directly, so the sticky broadcast must have been
     * available when the constructor ran.
     */
    private final Intent stickyIntent;

    public BatteryInfoReader(Context context) {
        // Any fading edge length below 65536 shifts to 0, which gives a decode length of 14.
        int serviceNameLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 14;
        Object[] serviceName = new Object[1];
        // The one-element array serves as an out parameter: decode stores its String in slot 0.
        decode("", serviceNameLength, serviceName);
        this.batteryManager = (BatteryManager) context.getSystemService(((String) serviceName[0]).intern());
        // Any fade duration below 65536 shifts to 0, which gives a length of 37.
        int actionLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 37;
        Object[] actionResult = new Object[1];
        decode("",
                actionLength, actionResult);
        String action = ((String) actionResult[0]).intern();
        // A null receiver returns the current sticky broadcast without registering.
        this.stickyIntent = context.registerReceiver(null, new IntentFilter(action));
    }

    /**
     * Chooses one of two equivalent branches from flowCounter. Each branch reads capacity property
     * 4, decodes an extra key and sets matches to whether that extra equals the branch's expected
     * value.
     */
    private BatteryStatus readBatteryState() {
        int counter = flowCounter + 7;
        flowSeed = counter % 128;
        // Continuing the first call, flowCounter 116 + 7 = 123 is odd, so the variant is 59 and
        // the first branch runs.
        int variant = counter % 2 == 0 ? 76 : 59;
        boolean matches = true;
        int capacity;
        int nextCounter;
        if (variant != 76) {
            // Property 4 is the remaining capacity in percent.
            capacity = this.batteryManager.getIntProperty(4);
            Intent intent = this.stickyIntent;
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            // A zero quarter-second value converts to 0.0 degrees, whose sign is 0, so the key
            // length is 6.
            int keyLength = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 6;
            Object[] key = new Object[1];
            decode("", keyLength, key);
            // A missing extra returns the default -1, and any value other than 2 clears matches.
            if (intent.getIntExtra(((String) key[0]).intern(), -1) != 2) {
                matches = false;
            } else {
                // This advances flowSeed so the next getBatteryStatus call starts from a new
                // value.
                nextCounter = flowCounter + 97;
                flowSeed = nextCounter % 128;
                int parity = nextCounter % 2;
            }
        } else {
            capacity = this.batteryManager.getIntProperty(4);
            Intent intent = this.stickyIntent;
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(1);
            // One quarter second converts to a positive number of degrees, whose sign is 1, so the
            // key length is 34.
            int keyLength = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) * 34;
            Object[] key = new Object[1];
            decode("", keyLength, key);
            // Here the expected value is 5. A value of 5 selects 94, and anything else, including
            // the default -1, selects 97 and clears matches.
            if ((intent.getIntExtra(((String) key[0]).intern(), -1) == 5 ? 94 : 97) == 97) {
                matches = false;
            } else {
                nextCounter = flowCounter + 97;
                flowSeed = nextCounter % 128;
                int parity = nextCounter % 2;
            }
        }
        return new BatteryStatus(capacity, matches);
    }

    // Decodes an encoded string two characters at a time over 16 rounds; the result goes to out[0].
    private static void decode(String str, int length, Object[] out) {
        try {
            // If str is null, input stays null and the next length access throws a
            // NullPointerException, which the outer catch rethrows.
            char[] input = str != null ? str.toCharArray() : null;
            DecodeState state = new DecodeState();
            // The result keeps only the first length characters of output, so length must not be
            // larger than the input length.
            char[] output = new char[input.length];
            state.index = 0;
            char[] block = new char[2];
            while (true) {
                int index = state.index;
                // The loop stops when state.index reaches the input length. Nothing in this loop
                // increments state.index, so progress depends on the reflective call on state
                // below.
                if (index < input.length) {
                    int counter = decodeSeed + 99;
                    decodeCounter = counter % 128;
                    // On the first pass decodeSeed is 1, so the counter is 100, which is even.
                    // That selects variant 45, which reads two consecutive characters and starts
                    // at round 0.
                    int variant = counter % 2 != 0 ? 11 : 45;
                    // sum starts at 58224 and drops by 40503 after each round, so after the first
                    // round it is 17721 and after the second it is -22782.
                    int sum = 58224;
                    int round;
                    if (variant != 45) {
                        block[1] = input[index];
                        block[0] = input[index << 0];
                        round = 1;
                    } else {
                        block[0] = input[index];
                        index++;
                        block[1] = input[index];
                        round = 0;
                    }
                    while (round < 16) {
                        int roundCounter = decodeCounter + 113;
                        decodeSeed = roundCounter % 128;
                        int roundParity = roundCounter % 2;
                        char right = block[1];
                        char left = block[0];
                        // Addition binds tighter than XOR, so this is (left + sum) XOR ((left <<
                        // 4) + key char).
                        int mixed = left + sum ^ (left << 4) + (char) (int) (firstRoundKey ^ 0x461accc8a5678bfbL);
                        int shifted = left >>> 5;
                        char subKey = firstRoundSubKey;
                        char newRight;
                        Map<Integer, Object> cache;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) subKey;
                            args[2] = shifted;
                            args[1] = mixed;
                            args[0] = (int) right;
                            cache = ReflectionCache.methodCache;
                            Object method = cache.get(-1216033305);
                            // The method is resolved only once per cache key and then reused by
                            // every round and every later decode call.
                            if (method == null) {
                                Class<?> target = (Class<?>) ReflectionCache.loadClass(34 - TextUtils.indexOf("", "", 0),
                                        (ViewConfiguration.getLongPressTimeout() >> 16) + 1927,
                                        (char) (ViewConfiguration.getFadingEdgeLength() >> 16));
                                Class<?>[] parameterTypes = new Class<?>[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = target.getMethod("", parameterTypes);
                                cache.put(-1216033305, method);
                            }
                            // The cast requires the reflective step to return a boxed char.
                            newRight = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            // Reflection wraps the step's own exception, so the cause is rethrown
                            // when there is one and the caller sees the original error.
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The new right half is stored before the left half is computed, because
                        // the second half-round mixes newRight.
                        block[1] = newRight;
                        char oldLeft = block[0];
                        int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (secondRoundKey ^ 0x461accc8a5678bfbL);
                        int shiftedRight = newRight >>> 5;
                        char secondSubKey = secondRoundSubKey;
                        char newLeft;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) secondSubKey;
                            args[2] = shiftedRight;
                            args[1] = mixedRight;
                            args[0] = (int) oldLeft;
                            // Both half-rounds share one cache key, so after the first lookup this
                            // branch never reloads the class.
                            Object method = cache.get(-1216033305);
                            if (method == null) {
                                int classArg = (KeyEvent.getMaxKeyCode() >> 16) + 34;
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class<?> target = (Class<?>) ReflectionCache.loadClass(classArg,
                                        1928 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                        (char) KeyEvent.getDeadChar(0, 0));
                                Class<?>[] parameterTypes = new Class<?>[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = target.getMethod("", parameterTypes);
                                cache.put(-1216033305, method);
                            }
                            newLeft = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        block[0] = newLeft;
                        sum -= 40503;
                        round++;
                        int endCounter = decodeSeed + 51;
                        decodeCounter = endCounter % 128;
                        int endParity = endCounter % 2;
                    }
                    // The decoded pair is written at the position before the reflective call on
                    // state moves the index on.
                    int position = state.index;
                    output[position] = block[0];
                    output[position + 1] = block[1];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Map<Integer, Object> cache = ReflectionCache.methodCache;
                        Object method = cache.get(-162523820);
                        if (method == null) {
                            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                            int classArg = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 19;
                            int offsetArg = 1494 - TextUtils.lastIndexOf("", '0', 0, 0);
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            method = ((Class<?>) ReflectionCache.loadClass(classArg, offsetArg,
                                    (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 32371)))
                                    .getMethod("", Object.class, Object.class);
                            cache.put(-162523820, method);
                        }
                        ((Method) method).invoke(null, args);
                        // The outer loop restarts with whatever index state now holds.
                        continue;
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                out[0] = new String(output, 0, length);
                return;
            }
        } catch (Throwable throwable) {
            // Every failure, checked or not, leaves decode unchecked through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Advances flowCounter from flowSeed. When the sum is even, it returns the BatteryStatus that
     * readBatteryState builds.
     */
    public final BatteryStatus getBatteryStatus() {
        int counter = flowSeed + 115;
        flowCounter = counter % 128;
        if ((counter % 2 != 0 ? 34 : 96) == 96) {
            return readBatteryState();
        }
        readBatteryState();
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates unchanged, and the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
