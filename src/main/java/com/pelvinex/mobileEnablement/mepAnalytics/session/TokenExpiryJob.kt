/*
 * Waits a set number of milliseconds inside a coroutine, logging the start and the expiry, and
 * then calls SessionManager.startSession. TokenExpiryJob is a hand-written suspend lambda. invoke
 * goes through runSuspend, which builds a fresh copy with create and starts its invokeSuspend
 * state machine. That state machine resumes by stateIndex after delay and after startSession. The
 * companion holds counters that are shared by every instance and updated on each call, plus a
 * string decoder that looks up helper methods by reflection and caches them in
 * ReflectiveLoader.methodCache under fixed integer keys.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelayKt
import results.ResultUtils
import intrinsics.CoroutineIntrinsics

/**
 * expiryMillis is the delay length and tokenManager receives the startSession call. continuation
 * is the completion handed to SuspendLambda, declared with arity 2 to match Function2.
 */
internal class TokenExpiryJob(
    private val expiryMillis: Long,
    private val tokenManager: SessionManager,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Coroutine label. It is 0 before the delay, 1 when resumed after delay and 2 when resumed
     * after startSession. Each value is stored before its suspending call, so a resumption lands
     * in the matching branch.
     */
    private var stateIndex = 0

    /**
     * Both arguments are cast unchecked, so anything other than a CoroutineScope or Continuation
     * fails with ClassCastException. The returned value is either Unit or the suspension marker
     * that invokeSuspend returns.
     */
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        val entry = nextState + 41
        lastState = entry % 128
        val value = runSuspend(scope as CoroutineScope, continuation as Continuation<Unit>)
        // Worked number: if nextState starts at 1, entry is 42, so lastState becomes 42. exit is
        // then 55, which is odd, so the value is returned and nextState becomes 55.
        val exit = lastState + 13
        nextState = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        // Each copy starts with stateIndex 0 and shares only expiryMillis and tokenManager. The
        // value argument, the scope, is not stored.
        val job = TokenExpiryJob(expiryMillis, tokenManager, continuation as Continuation<Any?>?)
        val next = lastState + 1
        nextState = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return job as Continuation<Unit>
    }

    override fun invokeSuspend(result: Any?): Any? {
        val entry = nextState + 47
        lastState = entry % 128
        // This marker is compared against the results of delay and startSession. A match means the
        // call suspended, so the marker is passed straight back to the caller.
        val intercepted = CoroutineIntrinsics.coroutineSuspended()
        val label = stateIndex
        if (entry % 2 != 0) {
            42 / 0
        }
        when (label) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                Logger.log("mepAnalytics Starting token expiry for $expiryMillis milliseconds at ${System.currentTimeMillis()}")
                // The label must be set before delay so that a later resumption enters branch 1.
                // If delay returns anything but the marker, control leaves the when directly and
                // reaches the expiry steps without suspending.
                stateIndex = 1
                if (DelayKt.delay(expiryMillis, this) == intercepted) {
                    return intercepted
                }
            }
            // After its check, this branch falls through past the when to the expiry log and
            // startSession, the same path as a non-suspending delay.
            1 -> {
                ResultUtils.throwOnFailure(result)
            }
            // Resumed after startSession, so the coroutine ends here with Unit.
            2 -> {
                ResultUtils.throwOnFailure(result)
                return Unit
            }
            else -> {
                // Any label other than 0, 1 or 2 ends in an IllegalStateException whose message
                // comes from decodeString.
                val decoded = arrayOfNulls<Any>(1)
                decodeString(
                    "", 47 - View.MeasureSpec.makeMeasureSpec(0, 0), (ImageFormat.getBitsPerPixel(0) + 45).toByte(), decoded
                )
                throw IllegalStateException((decoded[0] as String).intern())
            }
        }
        Logger.log("mepAnalytics Token expired at ${System.currentTimeMillis()}")
        // The label is stored before the call so that a resumption returns Unit through branch 2.
        // If startSession finishes without suspending, Unit is returned below instead.
        stateIndex = 2
        if (tokenManager.startSession(this) == intercepted) {
            val next = lastState + 45
            nextState = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return intercepted
        }
        return Unit
    }

    fun runSuspend(
        value: CoroutineScope,
        continuation: Continuation<in Unit>
    ): Any? {
        val entry = nextState + 69
        lastState = entry % 128
        // The receiving instance never runs its own state machine. The copy from create is started
        // with Unit as its first result, and its return value, Unit or the marker, is handed back
        // unchanged.
        val outcome = (create(value, continuation) as TokenExpiryJob).invokeSuspend(Unit)
        if (entry % 2 != 0) {
            52 / 0
        }
        return outcome
    }

    companion object {
        /**
         * These chars are mapped one by one through a reflected Int-to-Char method into a new grid
         * before any lookup. The grid is read as rows of width key.code.
         */
        private var keyChars = CharArray(0)
        /**
         * This char is passed through the same reflected method as keyChars, and the result is the
         * key whose code sets the grid width.
         */
        private var xorKey = '\u9005'

        // Counters for the guarded branches; while their parities hold, the throwing paths are not taken.
        private var stateLow = 1
        /**
         * lastState and nextState are written only by the instance methods. stateLow and stateHigh
         * are written only inside decodeString.
         */
        private var stateHigh = 0
        private var lastState = 0
        private var nextState = 1

        // Decodes a string pair by pair over the key grid, then masks every char.
        private fun decodeString(fieldCharArray: String?, fieldShort: Int, fieldByte: Byte, decodedArray: Array<Any?>) {
            // A null input leaves encoded null. Only fieldShort 0 then gets past the !! reads
            // below without a NullPointerException.
            val encoded = if (fieldCharArray != null) {
                stateLow = (stateHigh + 119) % 128
                fieldCharArray.toCharArray()
            } else {
                null
            }
            val cipher = CipherState()
            var decoded = keyChars
            if (keyChars != null) {
                val entry = stateLow + 65
                stateHigh = entry % 128
                val tmp = CharArray(decoded.size)
                // When entry is odd the loop starts at 1, so tmp[0] keeps its default zero char.
                val first = if (entry % 2 != 0) 1 else 0
                for (i in first until decoded.size) {
                    stateHigh = (stateLow + 57) % 128
                    tmp[i] = try {
                        val args = arrayOf<Any?>(decoded[i].code)
                        val cache = ReflectiveLoader.methodCache
                        // The same cache key is used by the xorKey lookup below, so whichever
                        // lookup runs first stores the Method and the other reuses it.
                        var method = cache[-1022845941]
                        if (method == null) {
                            val target = ReflectiveLoader.loadClass(
                                46 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (12174 - KeyEvent.keyCodeFromString("")).toChar(),
                                1800 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>
                            // This needs encodedData to hold at least four bytes, or the read
                            // throws ArrayIndexOutOfBoundsException.
                            val nameSeed = encodedData[3]
                            val nameLength = (nameSeed - 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildDecodedString(nameSeed, nameLength.toShort(), (nameLength - 1).toByte().toShort(), name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[-1022845941] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Unwraps InvocationTargetException so the invoked method's own exception
                        // propagates. A throwable without a cause is rethrown unchanged.
                        throw e.cause ?: e
                    }
                }
                decoded = tmp
            }
            val key = try {
                val args = arrayOf<Any?>(xorKey.code)
                val cache = ReflectiveLoader.methodCache
                var method = cache[-1022845941]
                if (method == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val friction = ViewConfiguration.getScrollFriction()
                    // With positive thread time and positive friction, the second and third
                    // arguments reduce to 12174 and 1800.
                    val target = ReflectiveLoader.loadClass(
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 46,
                        (12175 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                        1801 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                    ) as Class<*>
                    val nameSeed = encodedData[3]
                    val nameLength = (nameSeed - 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    buildDecodedString(nameSeed, nameLength.toShort(), (nameLength - 1).toByte().toShort(), name)
                    method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[-1022845941] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // For an odd length, the last char is decoded alone by subtracting fieldByte and pos
            // drops to an even count. For example, fieldShort 5 decodes chars[4] here and pairs at
            // 0 and 2 below. The final xor still covers this char.
            val chars = CharArray(fieldShort)
            var pos = fieldShort
            if (fieldShort % 2 != 0) {
                pos--
                chars[pos] = (encoded!![pos].code - fieldByte).toChar()
            }
            // Pairs are processed only when at least two chars remain.
            if (pos > 1) {
                cipher.index = 0
                while (cipher.index < pos) {
                    cipher.firstChar = encoded!![cipher.index]
                    cipher.secondChar = encoded[cipher.index + 1]
                    // An identical pair skips the grid, and both chars are only shifted down by
                    // fieldByte.
                    if (cipher.firstChar == cipher.secondChar) {
                        val msbRaw = cipher.firstChar.code
                        chars[cipher.index] = (msbRaw - fieldByte).toChar()
                        chars[cipher.index + 1] = (cipher.secondChar.code - fieldByte).toChar()
                    } else {
                        // The branches below read the cipher fields firstRow, secondRow, firstCol
                        // and secondCol, which this method never sets. Only the reflected calls
                        // receive cipher.
                        val mask = try {
                            val args = arrayOf<Any?>(
                                cipher, cipher, key.code, cipher, cipher, key.code,
                                cipher, cipher, key.code, cipher, cipher, key.code, cipher
                            )
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[579860185]
                            if (method == null) {
                                val target = ReflectiveLoader.loadClass(
                                    47 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                    TextUtils.getOffsetAfter("", 0) + 756
                                ) as Class<*>
                                // With lengthKey 0, buildDecodedString computes length 1 - 0*3 =
                                // 1. It returns a one-char name from value alone without indexing
                                // encodedData.
                                val nameSeed: Byte = 0
                                val nameLength: Byte = nameSeed
                                val name = arrayOfNulls<Any>(1)
                                buildDecodedString(nameSeed, nameLength.toShort(), (nameLength - 1).toByte().toShort(), name)
                                val intType = Int::class.javaPrimitiveType
                                val types = arrayOf<Class<*>?>(
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                                    Any::class.java
                                )
                                method = target.getMethod(name[0] as String, *types)
                                cache[579860185] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In this case the first output index comes from a reflected call. The
                        // second is row-major: with key.code 5, secondRow 2 and secondCol 3 it is
                        // 2*5+3 = 13.
                        if (mask == cipher.secondCol) {
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    cipher, cipher, key.code, key.code, cipher, cipher,
                                    key.code, key.code, cipher, key.code, cipher
                                )
                                val cache = ReflectiveLoader.methodCache
                                var method = cache[-24476399]
                                if (method == null) {
                                    val target = ReflectiveLoader.loadClass(
                                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 55,
                                        ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 57449).toChar(),
                                        608 - (android.os.Process.getThreadPriority(0) + 20 shr 6)
                                    ) as Class<*>
                                    val nameSeed = (encodedData[3] + 1).toByte()
                                    val nameLength = (nameSeed - 3).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    buildDecodedString(nameSeed, nameLength.toShort(), (nameLength - 1).toByte().toShort(), name)
                                    val intType = Int::class.javaPrimitiveType
                                    val types = arrayOf<Class<*>?>(
                                        Any::class.java, Any::class.java, intType, intType, Any::class.java, Any::class.java,
                                        intType, intType, Any::class.java, intType, Any::class.java
                                    )
                                    method = target.getMethod(name[0] as String, *types)
                                    cache[-24476399] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = (cipher.secondRow * key.code) + cipher.secondCol
                            chars[cipher.index] = decoded[firstIndex]
                            chars[cipher.index + 1] = decoded[secondIndex]
                        } else if (cipher.firstRow == cipher.secondRow) {
                            // Same row: each column moves left by one with wraparound, and the new
                            // values are written back into cipher. With key.code 5, column 0
                            // becomes 4 and column 3 becomes 2.
                            cipher.firstCol = (cipher.firstCol + key.code - 1) % key.code
                            cipher.secondCol = (cipher.secondCol + key.code - 1) % key.code
                            chars[cipher.index] = decoded[(cipher.firstRow * key.code) + cipher.firstCol]
                            chars[cipher.index + 1] = decoded[(cipher.secondRow * key.code) + cipher.secondCol]
                        } else {
                            // Different rows: the columns are swapped. With key.code 5, first at
                            // (1,4) and second at (3,0), the outputs are decoded[1*5+0 = 5] and
                            // decoded[3*5+4 = 19].
                            val secondIndex = (cipher.secondRow * key.code) + cipher.firstCol
                            chars[cipher.index] = decoded[(cipher.firstRow * key.code) + cipher.secondCol]
                            chars[cipher.index + 1] = decoded[secondIndex]
                        }
                    }
                    cipher.index += 2
                }
            }
            for (i in 0 until fieldShort) chars[i] = (chars[i].code xor 0x359a).toChar()
            // Callers read the result from slot 0 and cast it to String.
            decodedArray[0] = String(chars)
        }

        /**
         * Read by buildDecodedString and, at index 3, as the seed for method names. The private
         * setter limits replacement to the companion.
         */
        var encodedData = byteArrayOf()
            private set

        var encodedDataTag = 52
            private set

        // Builds a string from running differences over encodedData.
        private fun buildDecodedString(seed: Byte, lengthKey: Short, offset: Short, out: Array<Any?>) {
            // The first byte is 120 - seed, and each later byte subtracts the next source byte.
            // Since index is incremented before use, a length L reads source[offset+5] through
            // source[offset+L+3].
            var value = 120 - seed
            // Lengths above 1 need a negative lengthKey: -2 gives 7 bytes. A positive lengthKey
            // gives a negative size, and the ByteArray constructor throws
            // NegativeArraySizeException.
            val length = 1 - lengthKey * 3
            val source = encodedData
            var index = offset + 4
            val bytes = ByteArray(length)
            var position = -1
            val last = length - 1
            if (source == null) {
                value = last + -index
                position = -1
            }
            while (true) {
                position++
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // The hibyte constructor with 0 maps each byte to the char with the same
                    // unsigned value, from 0 to 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // value is an Int and can leave the byte range. toByte keeps only the low 8 bits,
                // so 300 is stored as 44.
                value += -source[index]
            }
        }
    }
}
