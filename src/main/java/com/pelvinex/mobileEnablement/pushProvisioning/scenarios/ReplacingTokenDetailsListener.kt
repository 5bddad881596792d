/*
 * Wraps a VPTokenDetailsListener so that each getTokenDetails outcome, whether failure or success,
 * reaches the wrapped listener as a success whose response is built from the scenario string. The
 * scenario defaults to a string decoded at construction by a char-pair block routine. That routine
 * and the label decoder run their per-step helpers through methods that are looked up by
 * reflection and cached in ReflectionCache. Each callback first logs a line through
 * WalletLabelDecoder.printLine, then calls notifySuccess. The log line is prefixed by a
 * test-scenario name that labelFor chooses by comparing the scenario with a second decoded string.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.scenarios

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CountHolder
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.Counter
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder
import java.lang.reflect.Method

/**
 * The listener argument is handed straight to DelegatingTokenDetailsListener, and callbacks are
 * forwarded to it through the base class's delegate. The walletCode is used only to label log
 * lines.
 */
class ReplacingTokenDetailsListener(
    listener: VPTokenDetailsListener,
    val walletCode: VPSupportedWalletCode,
    val scenario: String = run {
        /**
         * The thread CPU time only decides how many decoded chars are kept. Its sign is subtracted
         * from 7, so any positive reading gives a length of 6.
         */
        val threadTime = SystemClock.currentThreadTimeMillis()
        val out = arrayOfNulls<Any>(1)
        /**
         * The decoded text comes back through the one-slot out array rather than as a return
         * value, and is interned before it is stored.
         */
        decodeString(
            "\uca03\uc56f\ua407\ub5e6\u8d1d\ue54a",
            7 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
            out
        )
        (out[0] as String).intern()
    }
) : DelegatingTokenDetailsListener(listener) {

    companion object {
        private val mixKey1: Char = '\u0b3d'
        private val shiftKey1: Char = '\ua8f8'
        private val mixKey2: Char = '\u806d'
        private val shiftKey2: Char = '\uc7b2'

        /**
         * Six encoded chars that decodeLabel reads from, starting at its offset argument; with the
         * arguments labelFor passes, all six are read.
         */
        private val encodedLabel: CharArray = charArrayOf(
            '\u9632', '\u9676', '\u96ab', '\u96e8', '\u973d', '\u9768'
        )
        /**
         * Passed unchanged to the reflected "r" helper for every char that decodeLabel produces.
         */
        private val labelKey: Long = 2290466190320731337L

        /**
         * Decodes a fixed label on every call, so each log line repeats the whole decoding. A
         * scenario equal to that label yields the GetTokenDetailsSuccessful name, and any other
         * value yields GetTokenDetailsSuccessfulWithSuspendStatus.
         */
        private fun labelFor(scenario: String): String {
            val complexValue = TypedValue.complexToFloat(0)
            // complexToFloat(0) is 0.0, so its sign adds 0 and the seed char is 37628.
            val seed = ((if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 37628).toChar()
            // Color.alpha(0) is 0 and View.getDefaultSize(0, 0) returns 0, so the slice has length
            // 6 at offset 0.
            val length = Color.alpha(0) + 6
            val offset = View.getDefaultSize(0, 0)
            val out = arrayOfNulls<Any>(1)
            decodeLabel(seed, length, offset, out)
            return when (scenario) {
                (out[0] as String).intern() -> "TestScenario:  ${VPTestScenario.GetTokenDetailsSuccessful.name}"

                else -> "TestScenario:  ${VPTestScenario.GetTokenDetailsSuccessfulWithSuspendStatus.name}"
            }
        }

        // Block decoder working on char pairs; the round helpers are resolved by reflection.
        private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
            // Works on two chars at a time and writes each decoded pair back to the same index in
            // result. The input therefore needs an even char count; the six-char default meets
            // this.
            val source = encoded.toCharArray()
            val holder = CountHolder()
            val result = CharArray(source.size)
            // The reflected "n" helper, called after each pair, is the only step that moves
            // holder.total forward. The loop relies on it to end.
            holder.total = 0
            val block = CharArray(2)
            while (holder.total < source.size) {
                block[0] = source[holder.total]
                block[1] = source[holder.total + 1]
                // The running sum starts at this value and drops by 40503 after each of the 16
                // rounds. Both the high and low updates in a round use the current sum.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val high = block[1]
                    val low = block[0]
                    // Combines the low char with the sum and with the low char shifted left by 4
                    // plus a key char. The key char comes from XOR-ing mixKey1 with the long
                    // constant and truncating the result to a char.
                    val mixedLow = (low.code + sum) xor
                        ((low.code shl 4) + (mixKey1.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    val shiftedLow = low.code ushr 5
                    val newHigh = try {
                        val args = arrayOf<Any?>(high.code, mixedLow, shiftedLow, shiftKey1.code)
                        // The helper Method is resolved once and stored under this key. Later
                        // rounds and later pairs reuse it without resolving the class again.
                        var method = ReflectionCache.methodCache[1019102401]
                        if (method == null) {
                            val helperClass = ReflectionCache.resolveClass(
                                ViewConfiguration.getWindowTouchSlop() shr 8,
                                (10323 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                                TextUtils.indexOf("", '0', 0, 0) + 51
                            ) as Class<*>
                            val intType = Int::class.javaPrimitiveType
                            method = helperClass.getMethod("l", intType, intType, intType, intType)
                            ReflectionCache.methodCache.put(1019102401, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps an exception thrown by the helper in an
                        // InvocationTargetException. Rethrowing the cause lets the helper's own
                        // exception reach the caller.
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // The high half must be replaced before mixedHigh is computed, because the low
                    // update below is driven by the new high value.
                    block[1] = newHigh
                    val currentLow = block[0]
                    val mixedHigh = (newHigh.code + sum) xor
                        ((newHigh.code shl 4) + (mixKey2.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    val shiftedHigh = newHigh.code ushr 5
                    val newLow = try {
                        val args = arrayOf<Any?>(currentLow.code, mixedHigh, shiftedHigh, shiftKey2.code)
                        // Uses the same cache key and method name "l" as the high update.
                        // Whichever lookup runs first supplies the Method for both updates.
                        var method = ReflectionCache.methodCache[1019102401]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val helperClass = ReflectionCache.resolveClass(
                                if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1,
                                (10323 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                                TextUtils.getCapsMode("", 0, 0) + 50
                            ) as Class<*>
                            val intType = Int::class.javaPrimitiveType
                            method = helperClass.getMethod("l", intType, intType, intType, intType)
                            ReflectionCache.methodCache.put(1019102401, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    block[0] = newLow
                    sum -= 40503
                    round++
                }
                // Stored only after all 16 rounds, so result holds only finished pairs.
                result[holder.total] = block[0]
                result[holder.total + 1] = block[1]
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[-531082141]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            KeyEvent.keyCodeFromString(""),
                            (Color.red(0) + 10323).toChar(),
                            View.MeasureSpec.getSize(0) + 50
                        ) as Class<*>).getMethod("n", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-531082141, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // Keeps only the first length chars. With a length of 6 and a six-char input, the
            // whole decoded string is kept.
            out[0] = String(result, 0, length)
        }

        // Decodes a slice of encodedLabel; the per-char helpers are resolved by reflection.
        private fun decodeLabel(seed: Char, length: Int, offset: Int, out: Array<Any?>) {
            // Runs in two passes. The first pass turns each encoded char into a long through the
            // "t" and "r" helpers, and the second narrows every long to a char.
            val counter = Counter()
            val decoded = LongArray(length)
            counter.count = 0
            while (counter.count < length) {
                val currentPosition = counter.count
                // The offset shifts the read window, so offset + length must stay within
                // encodedLabel's six entries.
                val lookupResult = encodedLabel[offset + currentPosition]
                // Expands one encoded char into a long. The "r" helper then combines that long
                // with the position, labelKey and seed.
                val expandedKey = try {
                    val args = arrayOf<Any?>(lookupResult.code)
                    var method = ReflectionCache.methodCache[-1910030340]
                    if (method == null) {
                        val trimmedLength = TextUtils.getTrimmedLength("")
                        val classSeed = (10323 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        val complexValue = TypedValue.complexToFloat(0)
                        method = (ReflectionCache.resolveClass(
                            trimmedLength,
                            classSeed,
                            50 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)
                        ) as Class<*>).getMethod("t", Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1910030340, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val position: Long = counter.count.toLong()
                val finalKey = try {
                    val args = arrayOf<Any?>(expandedKey, position, labelKey, seed.code)
                    var method = ReflectionCache.methodCache[-794533144]
                    if (method == null) {
                        val gid = android.os.Process.getGidForName("") + 1
                        val classSeed = (10323 - KeyEvent.keyCodeFromString("")).toChar()
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val helperClass = ReflectionCache.resolveClass(
                            gid,
                            classSeed,
                            51 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = helperClass.getMethod("r", longType, longType, longType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-794533144, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // The result is indexed by the position captured before the helpers ran. This
                // keeps the write position fixed even though helper "p" advances counter.
                decoded[currentPosition] = finalKey
                try {
                    val args = arrayOf<Any?>(counter, counter)
                    // Shares cache key -107435419 with the second pass, so helper "p" is resolved
                    // at most once across both loops.
                    var method = ReflectionCache.methodCache[-107435419]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            ViewConfiguration.getTouchSlop() shr 8,
                            (10322 - TextUtils.indexOf("", '0')).toChar(),
                            49 - TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>).getMethod("p", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-107435419, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            val chars = CharArray(length)
            // The counter is reset because the first pass left it at length.
            counter.count = 0
            while (counter.count < length) {
                // Keeps only the low 16 bits of each decoded long.
                chars[counter.count] = decoded[counter.count].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(counter, counter)
                    var method = ReflectionCache.methodCache[-107435419]
                    if (method == null) {
                        val absoluteGravity = Gravity.getAbsoluteGravity(0, 0)
                        val classSeed = (10323 - View.MeasureSpec.getSize(0)).toChar()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        method = (ReflectionCache.resolveClass(
                            absoluteGravity,
                            classSeed,
                            51 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        ) as Class<*>).getMethod("p", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-107435419, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            out[0] = String(chars)
        }
    }

    // Every path forwards a success to the delegate. Its response is built from scenario, not from
    // anything the SDK returned.
    private fun notifySuccess(sdk: VisaPushProvisioningInterface) {
        this.delegate.getTokenDetailsSuccess(
            sdk, VPTokenDetailsResponse(scenario)
        )
    }

    // The SDK error is only logged, with its code and description, and is not passed on. The
    // wrapped listener still receives a success.
    override fun getTokenDetailsFailure(sdk: VisaPushProvisioningInterface, error: VPError) {
        WalletLabelDecoder.printLine("${labelFor(scenario)} getTokenDetails:  replaced error  ${WalletLabelDecoder.labelFor(this.walletCode)} ${error.code} ${error.description}  with success  ${WalletLabelDecoder.labelFor(this.walletCode)} Token Status $scenario")
        notifySuccess(sdk)
    }

    override fun getTokenDetailsSuccess(
        sdk: VisaPushProvisioningInterface,
        response: VPTokenDetailsResponse
    ) {
        // Logs both the real token status and the scenario value that replaces it. The response
        // the SDK produced is then dropped.
        WalletLabelDecoder.printLine("${labelFor(scenario)} getTokenDetails:  replaced success  ${WalletLabelDecoder.labelFor(this.walletCode)} Token Status ${response.tokenStatus}  with success  ${WalletLabelDecoder.labelFor(this.walletCode)} Token Status $scenario")
        notifySuccess(sdk)
    }
}
