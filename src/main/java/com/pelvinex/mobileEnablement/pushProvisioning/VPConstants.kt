/*
 * Builds GENERIC_ERROR_DESCRIPTION once, when the companion is initialized, by running an encoded
 * char source through decode. decode adds an offset to each char, maps it through a reflected
 * static method that also takes decodeKey, advances a shared IndexHolder through a second
 * reflected method, then rotates and optionally reverses the buffer. The reflected methods are
 * cached in MethodRegistry.methodCache under fixed integer keys. initVars must run before decode,
 * because decode reads decodeKey.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache as MethodRegistry
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.IndexHolder
import java.lang.reflect.Method

private class VPConstants {
    companion object {
        private var flowCounter = 0
        private var flowSeed = 1
        private var initSeed = 1
        /**
         * Passed as the second argument to the per-char mapping method, and stays 0 until initVars
         * sets it.
         */
        private var decodeKey = 0
        @JvmField
        val GENERIC_ERROR_DESCRIPTION: String
        private var initCounter = 0

        init {
            // Must come before decode so that the mapping method receives the value set here
            // rather than 0.
            initVars()

            // Each parameter adds a shifted ViewConfiguration value to a constant or subtracts it
            // from one. The shift drops the low bits, so a value below 256 (or below 65536 for the
            // repeat timeout) leaves the constant unchanged.
            val shift = (ViewConfiguration.getWindowTouchSlop() shr 8) + 18
            val charOffset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 213
            val length = 82 - (ViewConfiguration.getScrollBarSize() shr 8)
            // decode returns its result through this one-slot array, and it fills slot 0 only on
            // success.
            val decodedBytes: Array<Any?> =
                arrayOfNulls(1)
            decode(shift, charOffset, "", true, length, decodedBytes)
            GENERIC_ERROR_DESCRIPTION =
                (decodedBytes[0] as String).intern()
            initCounter = (initSeed + 89) % 128
        }

        /**
         * Reads the first length chars of encoded, so encoded must hold at least that many chars.
         */
        private fun decode(shift: Int, charOffset: Int, encoded: String?, reverse: Boolean, length: Int, out: Array<Any?>) {
            val source: CharArray? = encoded?.toCharArray()
            // holder carries the loop index and the current char between this loop and the
            // reflected stepping method, which moves the index forward.
            val holder = IndexHolder()
            var result = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                val index = holder.index
                holder.sourceChar = source!![index]
                // Example: with charOffset 213 and a source char of code 10, the shifted char has
                // code 223 before it is mapped.
                val shifted = (charOffset + holder.sourceChar.code).toChar()
                result[index] = shifted
                val cache = MethodRegistry.methodCache
                val mapped: Char
                try {
                    var method = cache[2021316895]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val decoderClass = MethodRegistry.loadClass(
                            if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1,
                            (10323 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                            50 - TextUtils.getCapsMode("", 0, 0)
                        ) as Class<*>
                        method = decoderClass.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[2021316895] = method
                    }
                    // The mapped char overwrites the shifted one at the same index in result.
                    mapped = (method as Method).invoke(null, shifted.code, decodeKey) as Char
                } catch (e: Throwable) {
                    // Reflection wraps any exception the target throws, so the underlying cause is
                    // rethrown when there is one.
                    throw e.cause ?: e
                }
                result[index] = mapped
                try {
                    // The reversing loop uses the same cache key, so whichever loop loads the
                    // method first supplies the stepper to both.
                    var method = cache[133637980]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        method = (MethodRegistry.loadClass(
                            View.resolveSize(0, 0),
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 10323).toChar(),
                            49 - TextUtils.lastIndexOf("", '0')
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[133637980] = method
                    }
                    // advances holder.index
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                flowCounter = (flowSeed + 9) % 128
            }
            // Rotates left by shift. Example: with length 5 and shift 2, "abcde" is copied aside,
            // its first two chars go to the end and the rest move to the front, giving "cdeab".
            // shift must not exceed length.
            if (shift > 0) {
                flowCounter = (flowSeed + 123) % 128
                holder.shift = shift
                val rotated = CharArray(length)
                System.arraycopy(result, 0, rotated, 0, length)
                System.arraycopy(rotated, 0, result, length - holder.shift, holder.shift)
                System.arraycopy(rotated, holder.shift, result, 0, length - holder.shift)
            }
            // Fills reversed[i] with result[length - i - 1], and the index again advances only
            // through the reflected stepper.
            if (reverse) {
                flowCounter = (flowSeed + 55) % 128
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    val index = holder.index
                    reversed[index] = result[length - index - 1]
                    try {
                        val cache = MethodRegistry.methodCache
                        var method = cache[133637980]
                        if (method == null) {
                            val red = Color.red(0)
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = (MethodRegistry.loadClass(
                                red,
                                (10324 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                                TextUtils.getTrimmedLength("") + 50
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[133637980] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            val decoded = String(result)
            // With flowSeed at 1, check is 102, which is even, so the string is stored; an odd
            // check would throw NullPointerException instead.
            val check = flowSeed + 101
            flowCounter = check % 128
            if (check % 2 == 0) {
                out[0] = decoded
                return
            }
            throw NullPointerException()
        }

        private fun initVars() {
            decodeKey = 1957206827
        }
    }
}
