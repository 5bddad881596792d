/*
 * Declares the callbacks a provisioning screen receives for activity results, spinner-screen
 * outcomes and card-provisioning outcomes. The nested static helper has two methods that forward
 * to two of those callbacks. A bit mask argument chooses which parameters get defaults, and a
 * trailing object argument must be null. On every call the helper steps static counters modulo
 * 128; these counters are shared by all callers with no synchronization. When the trailing
 * argument is not null, the helpers throw UnsupportedOperationException with a message built by
 * decode. decode transforms the input two chars at a time over 16 rounds, calling methods that are
 * loaded by reflection and cached in ReflectionCache.cache.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache;
import com.pelvinex.mobileEnablement.pushProvisioning.VPError;
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType;
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.ResultCallback;
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CountHolder;
import com.pelvinex.mobileFoundation.dataProvider.NetworkError;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Represents the provisioning view.
 *
 */

public interface ProvisioningView {

    void onActivityResultUI(VPError result);

    void onActivityResult(int i, Intent intent, boolean z, boolean z2);

    void onSpinnerResumeCalled(ResultCallback resultCallback);

    /**
     * notifySpinnerScreenFailure calls this and passes a null error when bit 2 of its mask is set.
     */
    void onSpinnerScreenFailure(VPErrorType errorType, NetworkError error);

    /**
     * notifyVcehCardProvisionSuccess forwards to this and may replace the flag with a value
     * derived from a counter.
     */
    void onVCEHCardProvisionSuccess(final boolean useVcehDalviRix);

    void onVCEHCardProvisionFailure(final VPErrorType errorType, final NetworkError error);

    /**
     * In both helpers, i is a bit mask in which a set bit marks an argument to be filled with its
     * default value. The obj argument must be null for the call to reach the view.
     */
    final class ViewHelper {
        /**
         * Paired with errorCode: each step writes one counter from the other plus a constant,
         * modulo 128, so both stay within 0 to 127.
         */
        private static int cycleState = 1;
        /**
         * Set once in the static block. keyCharA and keyCharB are XORed with a long constant in
         * decode and truncated to char before they enter the mixing sums. keyCharD and keyCharE
         * are passed as the fourth argument of the reflective call.
         */
        private static char keyCharA;
        private static char keyCharB;
        private static char keyCharD;
        private static char keyCharE;
        /**
         * Paired counters for decode, stepped modulo 128 once per block and once per round.
         */
        private static int decodeStateLow = 1;
        private static int decodeStateHigh;
        private static int errorCode;

        static {
            keyCharA = '\u5f2d';
            keyCharB = '\ud341';
            keyCharD = '\uba82';
            keyCharE = '\ud695';

        }

        public static void notifySpinnerScreenFailure(ProvisioningView provisioningView, VPErrorType vPErrorType, NetworkError networkError, int i, Object obj) {
            // Example: with errorCode at its initial 0 this gives 91, so cycleState becomes 91.
            int i2 = errorCode + 91;
            cycleState = i2 % 128;
            boolean z = i2 % 2 == 0;
            // Only a null obj reaches the view; any other value ends in the
            // UnsupportedOperationException below.
            if (obj == null) {
                // Bit 2 of the mask marks networkError as omitted, so it is replaced with null
                // before forwarding.
                if ((i & 2) != 0) {
                    networkError = null;
                    // Continuing the example, cycleState 91 plus 97 is 188, which leaves errorCode
                    // at 60.
                    int i4 = cycleState + 97;
                    errorCode = i4 % 128;
                }
                provisioningView.onSpinnerScreenFailure(vPErrorType, networkError);
                return;
            }
            int i3 = 97 + KeyEvent.getDeadChar(0, 0);
            Object[] objArr = new Object[1];
            decode("", i3, objArr);
            // intern returns the canonical String instance for the decoded message.
            String str = ((String) objArr[0]).intern();
            throw new UnsupportedOperationException(str);
        }

        public static void notifyVcehCardProvisionSuccess(ProvisioningView provisioningView, boolean z, int i, Object obj) {
            boolean z2;
            // From the initial cycleState of 1 this gives 54, which is even, so z2 is true and the
            // forwarding branch runs.
            int i2 = cycleState + 53;
            errorCode = i2 % 128;
            if (i2 % 2 != 0) {
                z2 = false;
            } else {
                z2 = true;
            }
            if (z2) {
                if (obj == null) {
                    // Bit 1 marks z as omitted. Its replacement is true when errorCode plus 89 is
                    // even; for example, errorCode 54 gives 143, which is odd, so z becomes false.
                    if ((i & 1) != 0) {
                        int i3 = errorCode + 89;
                        cycleState = i3 % 128;
                        if (i3 % 2 == 0) {
                            z = true;
                        } else {
                            z = false;
                        }
                    }
                    provisioningView.onVCEHCardProvisionSuccess(z);
                    return;
                }
                // ImageFormat.getBitsPerPixel(0) returns -1 for the unknown format, so the length
                // passed to decode is 101.
                int bitsPerPixel = ImageFormat.getBitsPerPixel(0) + 102;
                Object[] objArr = new Object[1];
                decode("", bitsPerPixel, objArr);
                String str = ((String) objArr[0]).intern();
                throw new UnsupportedOperationException(str);
            }
            try {
                Object obj2 = null;
                obj2.hashCode();
            } catch (Throwable th) {
                throw th;
            }
        }

        // Decodes an encoded string of the given length and stores it in out[0].
        private static void decode(String encoded, int length, Object[] out) {
            try {
                // The source is read two chars at a time, so its length must be even for block[1]
                // to stay in range.
                char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                CountHolder countHolder = new CountHolder();
                // decoded is as long as the source, and only its first length chars become the
                // result.
                char[] decoded = new char[source.length];
                // countHolder.total is the read position. Nothing in this method advances it
                // except the reflective call made after each block, which receives the holder as
                // both arguments, so the outer loop depends on that call to end.
                countHolder.total = 0;
                char[] block = new char[2];
                while (true) {
                    int position = countHolder.total;
                    // The test is equivalent to position < source.length. Once all input is used,
                    // the first length chars are returned through out[0].
                    if ((position < source.length ? 23 : 56) != 23) {
                        out[0] = new String(decoded, 0, length);
                        return;
                    }
                    int i1 = decodeStateLow + 5;
                    decodeStateHigh = i1 % 128;
                    int i2 = i1 % 2;
                    block[0] = source[position];
                    position++;
                    block[1] = source[position];
                    // Each two-char block goes through 16 rounds. sum starts at 58224 and drops by
                    // 40503 each round, so it is 17721 after the first round.
                    int sum = 58224;
                    int round = 0;
                    while (true) {
                        // After round 16 the block is written back at the current position, and
                        // the cached method is invoked to move on to the next block.
                        if ((round < 16 ? 57 : 41) != 57) {
                            int index = countHolder.total;
                            decoded[index] = block[0];
                            decoded[index + 1] = block[1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = countHolder;
                                args[0] = countHolder;
                                Map<Integer, Object> cache = ReflectionCache.cache;
                                // Method lookups are cached in ReflectionCache.cache under fixed
                                // integer keys, so the class load and getMethod run only when the
                                // key is missing.
                                Object method = cache.get(-531082141);
                                if (method == null) {
                                    // These platform calls return fixed values: PointF.length(0,
                                    // 0) is 0, Color.green(0) is 0 and AudioTrack.getMinVolume()
                                    // is 0.0. The lookup arguments are therefore 0, 10323 and 50.
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    int lengthSign = pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1;
                                    char key = (char) (Color.green(0) + 10323);
                                    float minVolume = AudioTrack.getMinVolume();
                                    method = ((Class) ReflectionCache.loadClass(lengthSign, key,
                                            (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 50))
                                            .getMethod("", Object.class, Object.class);
                                    cache.put(-531082141, method);
                                }
                                ((Method) method).invoke(null, args);
                                break;
                            } catch (Throwable t) {
                                Throwable cause = t.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw t;
                            }
                        }
                        char right = block[1];
                        char left = block[0];
                        // By Java precedence this groups as (left + sum) ^ ((left << 4) + k),
                        // where k is the low 16 bits of keyCharA XOR the long constant.
                        int mixed = left + sum ^ (left << 4) + (char) (int) (keyCharA ^ 0x34d6e6be9adf7449L);
                        int shifted = left >>> 5;
                        char keyD = keyCharD;
                        Map<Integer, Object> cache;
                        char newRight;
                        try {
                            // right, mixed, shifted and keyCharD are passed in that order to the
                            // reflective method. Its char result becomes the new right half.
                            Object[] args = new Object[4];
                            args[3] = (int) keyD;
                            args[2] = shifted;
                            args[1] = mixed;
                            args[0] = (int) right;
                            cache = ReflectionCache.cache;
                            Object method = cache.get(1019102401);
                            if (method == null) {
                                int mode = View.MeasureSpec.getMode(0);
                                char key = (char) (KeyEvent.getDeadChar(0, 0) + 10323);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                // getElapsedCpuTime is positive in a running process, so the third
                                // argument comes to 50.
                                Class decoderClass = (Class) ReflectionCache.loadClass(mode, key,
                                        (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 49);
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = decoderClass.getMethod("", parameterTypes);
                                cache.put(1019102401, method);
                            }
                            newRight = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        // The left half is then updated the same way from the new right half,
                        // using keyCharB in the mix and keyCharE as the fourth argument.
                        block[1] = newRight;
                        char currentLeft = block[0];
                        int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (keyCharB ^ 0x34d6e6be9adf7449L);
                        int shiftedRight = newRight >>> 5;
                        char keyE = keyCharE;
                        char newLeft;
                        try {
                            Object[] args = new Object[4];
                            args[3] = (int) keyE;
                            args[2] = shiftedRight;
                            args[1] = mixedRight;
                            args[0] = (int) currentLeft;
                            // This uses the same cache key as the right-half step, so after that
                            // step has run this lookup normally finds the method already cached.
                            Object method = cache.get(1019102401);
                            if (method == null) {
                                Class decoderClass = (Class) ReflectionCache.loadClass(Color.alpha(0),
                                        (char) ((ViewConfiguration.getTapTimeout() >> 16) + 10323),
                                        49 - TextUtils.lastIndexOf("", '0', 0, 0));
                                Class[] parameterTypes = new Class[4];
                                Class<Integer> intType = int.class;
                                parameterTypes[0] = intType;
                                parameterTypes[1] = intType;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = intType;
                                method = decoderClass.getMethod("", parameterTypes);
                                cache.put(1019102401, method);
                            }
                            newLeft = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            Throwable cause = t.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw t;
                        }
                        block[0] = newLeft;
                        // Over 16 rounds the decrements total 648048, so sum ends at -589824.
                        sum -= 40503;
                        round++;
                        int i9 = decodeStateLow + 39;
                        decodeStateHigh = i9 % 128;
                        int i10 = i9 % 2;
                    }
                }
            } catch (Throwable thrown) {
                // Any failure, checked or not, leaves through rethrow unchanged.
                throw rethrow(thrown);
            }
        }

        /**
         * The cast to T is unchecked and erased, so the original Throwable is thrown as it is, and
         * callers need no throws clause. The RuntimeException return type exists only so callers
         * can write throw rethrow(...).
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
