/*
 * Runs the owner's request through PushProvisioningViewModel.executeRequest as a two-state suspend
 * machine keyed on label. State 0 starts the request and hands back the suspension marker if the
 * request suspends, state 1 is the resume point and only rethrows a failed result, and any other
 * label throws IllegalStateException with a message built by decode. invoke goes through
 * runCoroutine, which has create copy owner into a fresh instance bound to the caller's
 * continuation and then runs invokeSuspend once. lastStep and nextStep steer branches by parity,
 * stepE and stepF do the same inside decode, and decode builds its string from the charArr table.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.TotalHolder

import java.lang.reflect.Method

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.CoroutineScope

import results.ResultUtils
import intrinsics.CoroutineIntrinsics

internal class StringDecryptCoroutine(
    private var owner: PushProvisioningViewModel,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Starts at 0; the only assignment in this class sets it to 1.
     */
    private var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val next = nextStep + 113
        lastStep = next % 128

        if (next % 2 == 0) {
            val suspended = CoroutineIntrinsics.getCoroutineSuspended()

            when (label) {
                0 -> {
                    ResultUtils.throwOnFailure(result)
                    // Set before the call because executeRequest gets this instance as its
                    // continuation; when it resumes, invokeSuspend runs again and must land in
                    // state 1 instead of sending the request a second time.
                    label = 1
                    // The identity comparison with the marker tells a suspended call apart from
                    // one that finished at once; in the second case control falls through to
                    // return Unit.
                    if (PushProvisioningViewModel.executeRequest(owner, this) === suspended) {
                        val step = lastStep + 27
                        nextStep = step % 128
                        if (step % 2 != 0) {
                            return suspended
                        }
                        95 / 0
                        return suspended
                    }
                }
                1 -> {
                    ResultUtils.throwOnFailure(result)
                }
                else -> {
                    val output = arrayOfNulls<Any>(1)
                    decode("", true, intArrayOf(), output)
                    throw IllegalStateException((output[0] as String).intern())
                }
            }
            val finalResult = Unit
            val tail = nextStep + 125
            lastStep = tail % 128
            if (tail % 2 != 0) {
                29 / 0
                return finalResult
            }
            return finalResult
        }
        CoroutineIntrinsics.getCoroutineSuspended()
        throw NullPointerException()
    }

    fun runCoroutine(scope: CoroutineScope, cont: Continuation<Unit>): Any? {
        val stepValue = lastStep + 125
        nextStep = stepValue % 128
        val isOdd = (stepValue % 2 != 0)
        // create takes the scope as value without keeping it, and the fresh instance starts at
        // label 0.
        val next = (create(scope, cont) as StringDecryptCoroutine).invokeSuspend(Result.success(Unit))
        if (!isOdd) {
            try {
                45 / 0
            } catch (e: Throwable) {
                throw e
            }
        }
        return next
    }

    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> {
        val c = StringDecryptCoroutine(owner, completion)

        val stepA = lastStep + 121
        nextStep = stepA % 128
        return c as Continuation<Unit>
    }

    override fun invoke(
        scope: CoroutineScope,
        continuation: Continuation<Unit>
    ): Any? {
        val stepB = lastStep + 59
        nextStep = stepB % 128
        val isEven = (stepB % 2 == 0)
        if (!isEven) {
            val outcome = runCoroutine(scope, continuation)
            val after = lastStep + 81
            nextStep = after % 128
            return outcome
        } else {
            runCoroutine(scope, continuation)
            throw NullPointerException()
        }
    }

    private companion object {
        private var stepE = 0
        private var stepF = 1

        /**
         * From the starting values, invoke sets nextStep to 59, runCoroutine sets it to 125,
         * create sets it to 121, and invokeSuspend computes 234, which is even, so the request
         * branch runs; a suspension then gives 133, which is odd, and the marker is returned.
         */
        private var lastStep = 0
        private var nextStep = 1

        /**
         * Source table for decode; each call maps a copy of it, so the mapped characters are never
         * stored back here.
         */
        private var charArr: CharArray? = charArrayOf()

        /**
         * Decodes an obfuscated string described by [params] and stores the result in output[0].
         */
        private fun decode(
            encoded: String?,
            flag: Boolean,
            params: IntArray,
            output: Array<Any?>
        ) {
            // One ISO-8859-1 byte per character of encoded; these bytes choose the mapping for
            // each position below, and a null encoded skips that pass.
            var bytes: ByteArray? = null
            if (encoded != null) {
                val step = stepF + 51
                stepE = step % 128
                if (step % 2 != 0) {
                    bytes = encoded.toByteArray(charset("ISO-8859-1"))
                    51 / 0
                } else {
                    bytes = encoded.toByteArray(charset("ISO-8859-1"))
                }
            }
            val holder = TotalHolder()
            // params needs at least four entries: the slice start and length in the table, a
            // subtraction amount and a rotation count.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]

            var source = charArr
            if (source != null) {
                val step = stepF + 57
                stepE = step % 128
                // Maps every table character through a single-int method found by reflection; the
                // work repeats on each decode call because the result stays local.
                val mapped = CharArray(source.size)
                for (i in source.indices) {
                    val ch = source[i]
                    val charValue: Char
                    try {
                        // The Method is looked up once per key and kept in
                        // ReflectionCache.methodCache; only the first call resolves the class
                        // through ReflectionCache.resolveClass from values computed on the device.
                        var method = ReflectionCache.methodCache[-1910119713]
                        if (method == null) {
                            val cpuTime = Process.getElapsedCpuTime()
                            method = (ReflectionCache.resolveClass(
                                1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 10323).toChar(),
                                50 - View.getDefaultSize(0, 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1910119713] = method
                        }
                        charValue = (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps whatever the target throws in
                        // InvocationTargetException, so the cause is rethrown to surface the
                        // target's own exception.
                        throw e.cause ?: e
                    }
                    mapped[i] = charValue
                }
                source = mapped
            }

            var chars = CharArray(length)
            // offset plus length must fit inside the table, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(source!!, offset, chars, 0, length)

            if (bytes != null) {
                val decoded = CharArray(length)
                holder.index = 0
                // Each output character depends on the one decoded just before it, starting from
                // the zero character, so positions must be handled strictly in order.
                var previous = '\u0000'
                while (holder.index < length) {
                    val position = holder.index
                    // A byte of exactly 1 selects one two-int method and any other byte selects
                    // another; both receive the current character and the previous decoded one,
                    // and encoded must have at least length characters.
                    if (bytes[position] == 1.toByte()) {
                        val current = chars[position]
                        val charValue: Char
                        try {
                            var method = ReflectionCache.methodCache[1418915432]
                            if (method == null) {
                                val scrollBar = ViewConfiguration.getScrollBarSize() shr 8
                                val floatValue = TypedValue.complexToFloat(0)
                                val type = ReflectionCache.resolveClass(
                                    scrollBar,
                                    ((if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1) + 10323).toChar(),
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 50
                                ) as Class<*>
                                method = type.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1418915432] = method
                            }
                            charValue = (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = charValue
                    } else {
                        val current = chars[position]
                        val charValue: Char
                        try {
                            var method = ReflectionCache.methodCache[1561466541]
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val type = ReflectionCache.resolveClass(
                                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1,
                                    (10323 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                                    TextUtils.indexOf("", '0', 0) + 51
                                ) as Class<*>
                                method = type.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1561466541] = method
                            }
                            charValue = (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = charValue
                    }
                    // The chain feeds on decoded output, not on the sliced input.
                    previous = decoded[holder.index]
                    // Advances the holder's index
                    try {
                        // The loop condition reads only holder.index, so the loop ends only
                        // because this reflective call, given holder as both arguments, moves the
                        // index forward.
                        var method = ReflectionCache.methodCache[-772155540]
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = (ReflectionCache.resolveClass(
                                if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1,
                                (10323 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                                TextUtils.indexOf("", "") + 50
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-772155540] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }

            // Rotates left by rotation, which must not exceed length: with "abcde" and rotation 2,
            // split is 3, so "ab" goes to positions 3 and 4 and "cde" to positions 0 through 2,
            // giving "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }

            // Reverses the whole buffer when flag is set, so "cdeab" becomes "baedc".
            if (flag) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    reversed[holder.index] = chars[length - holder.index - 1]
                    holder.index++
                }
                chars = reversed
            }

            if (shift > 0) {
                val step = stepF + 107
                stepE = step % 128
                holder.index = 0
                while (holder.index < length) {
                    val inner = stepE + 113
                    stepF = inner % 128
                    if (inner % 2 == 0) {
                        chars[holder.index] = (chars[holder.index].code ushr params[5]).toChar()
                        continue
                    }
                    // Subtracts params[2], the same value as shift, from each character code; with
                    // shift 3, 'd' (100) becomes 'a' (97).
                    chars[holder.index] = (chars[holder.index].code - params[2]).toChar()
                    holder.index++
                }
            }

            val text = String(chars)
            val step = stepE + 5
            stepF = step % 128
            // The result goes back through output[0], and the caller casts it to String.
            output[0] = text
        }
    }
}
