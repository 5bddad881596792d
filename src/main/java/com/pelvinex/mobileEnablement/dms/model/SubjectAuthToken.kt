/*
 * Holds an auth token and its type, read by Gson under the "auth_token" and "auth_token_type"
 * keys, and gives data-class style accessors, destructuring, copy, equality, hashing and a text
 * form. Most members also move two counters in the companion object, each update storing a sum
 * modulo 128. Some members then test the parity of that sum before returning. toString builds its
 * text around two pieces made by decodeString, which turns char table entries into chars through
 * methods found by reflection and cached in ReflectiveLoader.methodCache. decodeBytes builds the
 * names used for two of those lookups from encodedBytes.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Both fields are non-null Strings fixed at construction, and the class is Serializable, so both
 * travel with the object under Java serialization.
 */
class SubjectAuthToken(
    @field:SerializedName("auth_token")
    private val authToken: String,

    @field:SerializedName("auth_token_type")
    private val authTokenType: String
) : Serializable {

    fun getAuthToken(): String {
        // The sum is stored modulo 128, so cursorFirst stays in 0..127 as long as cursorLast
        // starts non-negative.
        val step = cursorLast + 5
        cursorFirst = step % 128
        val value = authToken
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    fun getAuthTokenType(): String {
        val step = cursorFirst + 95
        cursorLast = step % 128
        val value = authTokenType
        // The second step adds to the cursorLast value written just above, so the two updates
        // chain. With cursorFirst 0, cursorLast becomes 95, next is 128 and cursorFirst becomes 0.
        val next = cursorLast + 33
        cursorFirst = next % 128
        if (next % 2 == 0) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * Backs destructuring such as val (token, type) = subjectAuthToken.
     */
    operator fun component1(): String {
        val last = cursorLast
        val step = last + 113
        cursorFirst = step % 128
        val value = authToken
        // Both sums come from the same snapshot of cursorLast, so this write replaces the one
        // above. With cursorLast 1, cursorFirst ends at 6, not 114.
        val next = last + 5
        cursorFirst = next % 128
        return value
    }

    operator fun component2(): String {
        val last = cursorLast
        val step = last + 25
        cursorFirst = step % 128
        val value = authTokenType
        // Like component1, only this second write to cursorFirst survives. With cursorLast 1 it
        // ends at 10.
        val next = last + 9
        cursorFirst = next % 128
        return value
    }

    /**
     * Defaults take the current values, so copy() with no arguments returns a new instance that
     * equals this one.
     */
    fun copy(
        authToken: String = this.authToken,
        authTokenType: String = this.authTokenType
    ): SubjectAuthToken {
        val token = SubjectAuthToken(authToken, authTokenType)
        val step = cursorFirst + 75
        cursorLast = step % 128
        return token
    }

    /**
     * Checks run in order: identity, then type, then authToken, then authTokenType. The first
     * mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val step = cursorLast + 85
            cursorFirst = step % 128
            return true
        }
        if (other !is SubjectAuthToken) {
            return false
        }
        if (authToken != other.authToken) {
            val step = cursorFirst + 111
            cursorLast = step % 128
            return false
        }
        return authTokenType == other.authTokenType
    }

    override fun hashCode(): Int {
        val step = cursorLast + 35
        cursorFirst = step % 128
        return if (step % 2 != 0) {
            authToken.hashCode() % 71 % authTokenType.hashCode()
        } else {
            // Combines both fields with the usual 31 multiplier, using the same two fields that
            // equals compares.
            authToken.hashCode() * 31 + authTokenType.hashCode()
        }
    }

    override fun toString(): String {
        // The offset, key and length of the prefix piece come from platform calls on fixed inputs.
        // The decoded text is interned before use.
        val packedPositionType = ExpandableListView.getPackedPositionType(0L)
        val prefixKey = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
        val prefixLength = TextUtils.getTrimmedLength("") + 27
        val prefixOut = arrayOfNulls<Any>(1)
        decodeString(packedPositionType, prefixKey, prefixLength, prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val token = authToken
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // The sign of the elapsed realtime shifts the separator offset by -1, 0 or 1 around 26.
        val separatorOffset =
            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 26
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val separatorKey =
            (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
        val separatorLength = 16 - ((Process.getThreadPriority(0) + 20) shr 6)
        val separatorOut = arrayOfNulls<Any>(1)
        decodeString(separatorOffset, separatorKey, separatorLength, separatorOut)
        // The text is laid out as prefix, token, separator, type and a closing parenthesis. Both
        // token and type appear in full.
        val result = prefix + token + (separatorOut[0] as String).intern() + authTokenType + ")"
        val step = cursorFirst + 29
        cursorLast = step % 128
        return result
    }

    companion object {
        /**
         * JvmField exposes these as plain static fields for Java callers, with no getters.
         */
        @JvmField
        val encodedBytes: ByteArray? = byteArrayOf()

        @JvmField
        val encodedOffset = 27

        // Counters that drive the branch checks in the members above.
        private var opCountA = 0
        private var opCountB = 1
        /**
         * These two cursors are shared by every instance and thread with no locking, so concurrent
         * calls can interleave their updates.
         */
        private var cursorFirst = 0
        private var cursorLast = 1
        private var charTable = charArrayOf()
        /**
         * Passed to the mixing method as its third argument for every char, so each output depends
         * on it.
         */
        private var seed: Long = 5668519666975745222

        // Decodes a string from the char table through reflectively loaded helpers.
        private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            // DecodeState2 carries the loop index. The loop reads state.index but only sets it
            // here, so it ends only because the reflective call at the bottom of each pass
            // advances the index.
            val state = DecodeState2()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                val step = opCountB + 35
                opCountA = step % 128
                // Reads the table from offset, so offset + length must not exceed charTable.size.
                val ch = charTable[offset + index]
                val cache = ReflectiveLoader.methodCache
                val charValue: Long
                try {
                    // Methods are cached by fixed integer keys. The first use loads the class and
                    // looks up the method, and later calls reuse the cached Method.
                    var method = cache[1714484225]
                    if (method == null) {
                        val cls = ReflectiveLoader.loadClass(
                            47 - View.resolveSize(0, 0),
                            View.resolveSizeAndState(0, 0, 0).toChar(),
                            MotionEvent.axisFromString("") + 757
                        ) as Class<*>
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(b.toShort(), b1, b1.toInt(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[1714484225] = method
                    }
                    // The static method is called with the char code and returns a long.
                    charValue = (method as Method).invoke(null, ch.code) as Long
                } catch (e: Throwable) {
                    // Reflection wraps thrown exceptions, so the cause is rethrown and callers see
                    // the original exception.
                    throw e.cause ?: e
                }
                val position = state.index.toLong()
                val seedValue = seed
                val mixed: Long
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = seedValue
                    args[1] = position
                    args[0] = charValue
                    // The long from the first call, the char position, the seed and the key code
                    // are passed together, and the long returned is kept as that position's value.
                    var method = cache[2142154021]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls = ReflectiveLoader.loadClass(
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 46,
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 57931).toChar(),
                            2227 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = cls.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache[2142154021] = method
                    }
                    mixed = (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = mixed
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = cache[-608734725]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val cls = ReflectiveLoader.loadClass(
                            48 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            (20769 - ImageFormat.getBitsPerPixel(0)).toChar(),
                            1380 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        ) as Class<*>
                        val b: Byte = -1
                        val b1 = (-b).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(b.toShort(), b1, (b1 - 1).toByte().toInt(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-608734725] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A second pass turns each stored long into a char by keeping its low 16 bits, via
            // toInt and then toChar.
            val chars = CharArray(length)
            // Resets the index that the first loop left equal to length, so the second loop starts
            // again at 0.
            state.index = 0
            while (state.index < length) {
                val index = state.index
                val step = opCountB + 37
                opCountA = step % 128
                chars[index] = values[index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[-608734725]
                    if (method == null) {
                        val cls = ReflectiveLoader.loadClass(
                            47 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (20770 - View.resolveSize(0, 0)).toChar(),
                            1380 - TextUtils.getCapsMode("", 0, 0)
                        ) as Class<*>
                        val b: Byte = -1
                        val b1 = (-b).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(b.toShort(), b1, (b1 - 1).toByte().toInt(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-608734725] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = String(chars)
            val step = opCountB + 97
            opCountA = step % 128
            if (step % 2 == 0) {
                // The caller reads the string from out[0], since the method returns Unit.
                out[0] = result
                return
            }
            throw NullPointerException()
        }

        private fun decodeBytes(offset: Short, base: Byte, count: Int, out: Array<Any?>) {
            // The first byte is 115 minus base, and each later byte is the previous one minus the
            // next source byte. So the bytes are a running difference over encodedBytes.
            var current = 115 - base
            var position = offset + 4
            val source = encodedBytes
            // Three bytes per count plus one, so count 2 gives 7 bytes and count 0 gives a single
            // byte.
            val size = count * 3 + 1
            val result = ByteArray(size)
            var written = 0
            if (source == null) {
                current = -position + size
            }
            while (true) {
                // Position is incremented before each read, so the first source byte read is at
                // offset + 5.
                position++
                val next = written + 1
                result[written] = current.toByte()
                if (next == size) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                val delta = source!![position]
                written = next
                // Subtracts the source byte from the running value. Only the low 8 bits are kept
                // when the value is written as a byte.
                current = -delta + current
            }
        }
    }
}
