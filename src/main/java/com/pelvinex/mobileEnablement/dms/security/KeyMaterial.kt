/*
 * Wraps a 160-byte buffer as five fixed 32-byte keys, checks the length at construction, and
 * prints the first four as hex in toString. Every accessor, checkLength and toString also advance
 * the counters stateC and stateD. These live in the companion object, so all instances share them.
 * Several accessors return only when the updated counter has a set parity and throw otherwise.
 * Message labels come from decodeString, which maps characters through methods found via
 * ReflectiveLoader and cached by id, then rotates and optionally reverses them; decodeName builds
 * the names of those methods.
 */
package com.pelvinex.mobileEnablement.dms.security

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto2.DigestUtil
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor
import java.lang.reflect.Method

/**
 * raw must be exactly 160 bytes; the five slices are copies taken at construction, so later writes
 * to raw do not reach the keys.
 */
class KeyMaterial(private val raw: ByteArray) {

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this check runs
     * before the slices below. A wrong-sized buffer therefore fails with checkLength's exception
     * rather than an index error from copyOfRange.
     */
    init { checkLength() }

    /**
     * Bytes 0 to 31; the following slices advance in 32-byte steps up to byte 159.
     */
    private val first = raw.copyOfRange(0, 32)
    private val second = raw.copyOfRange(32, 64)
    private val third = raw.copyOfRange(64, 96)
    private val fourth = raw.copyOfRange(96, 128)
    private val fifth = raw.copyOfRange(128, 160)

    /**
     * Returns the stored slice itself, not a copy, so a caller writing into it changes this
     * instance's key; the same holds for every key accessor. stateD ends at stateC + 49 mod 128,
     * for example 49 when stateC is 0.
     */
    val fourthKey: ByteArray
        get() {
            val start = stateC
            stateD = (start + 81) % 128
            val result = fourth
            stateD = (start + 49) % 128
            return result
        }

    /**
     * Sets stateD to stateC + 97 mod 128 and stateC to that plus 111 mod 128, and returns only
     * when the unreduced sum is even. With stateC at 0: mid is 97 and next is 208, so stateC
     * becomes 80 and the slice is returned.
     */
    val firstKey: ByteArray
        get() {
            val mid = (stateC + 97) % 128
            stateD = mid
            val result = first
            val next = mid + 111
            stateC = next % 128
            if (next % 2 == 0) return result
            throw NullPointerException()
        }

    /**
     * Driven by stateD rather than stateC, and returns only on an odd sum. With stateD at 115 (its
     * value after a successful checkLength from stateC 0): mid is 82 and becomes stateC, next is
     * 145, stateD becomes 17, and the slice is returned.
     */
    val secondKey: ByteArray
        get() {
            val mid = (stateD + 95) % 128
            stateC = mid
            val result = second
            val next = mid + 63
            stateD = next % 128
            if (next % 2 != 0) return result
            throw NullPointerException()
        }

    /**
     * Same pattern as firstKey with steps 13 and 51, but the failing case throws
     * ArithmeticException. With stateC at 0: mid is 13 and next is 64, so stateC becomes 64 and
     * the slice is returned.
     */
    val thirdKey: ByteArray
        get() {
            val mid = (stateC + 13) % 128
            stateD = mid
            val result = third
            val next = mid + 51
            stateC = next % 128
            if (next % 2 == 0) return result
            throw ArithmeticException("/ by zero")
        }

    /**
     * Touches only stateD and leaves stateC unchanged; it returns when stateC + 63 is odd, so
     * stateC 0 gives 63, stateD becomes 63 and the slice is returned.
     */
    val fifthKey: ByteArray
        get() {
            val next = stateC + 63
            stateD = next % 128
            if (next % 2 != 0) return fifth
            throw NullPointerException()
        }

    /**
     * On a 160-byte buffer this only moves stateD and returns. Any other size builds a message
     * through decodeString and throws a plain Exception carrying it.
     */
    fun checkLength() {
        val start = stateC
        stateD = (start + 87) % 128
        if (raw.size == 160) {
            stateD = (start + 115) % 128
            return
        }
        // Length, shift and rotation for the message are computed from framework calls here and
        // passed straight to decodeString.
        val length = 19 - View.combineMeasuredStates(0, 0)
        val shift = 129 - TextUtils.indexOf("", '0', 0)
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        // Maps the packed position's sign to -1, 0 or 1 and adds 1, so rotation falls between 0
        // and 2.
        val rotation = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1
        val out = arrayOfNulls<Any>(1)
        decodeString("", length, shift, true, rotation, out)
        throw Exception((out[0] as String).intern())
    }

    @Suppress("DEPRECATION")
    override fun toString(): String {
        val firstHex = DigestUtil.toHex(first)
        val secondHex = DigestUtil.toHex(second)
        val thirdHex = DigestUtil.toHex(third)
        val fourthHex = DigestUtil.toHex(fourth)

        val firstLength = ImageFormat.getBitsPerPixel(0) + 31
        val firstShift = Color.argb(0, 0, 0, 0) + 125
        val firstRotation = (ViewConfiguration.getTapTimeout() shr 16) + 3
        val firstOut = arrayOfNulls<Any>(1)
        decodeString("", firstLength, firstShift, false, firstRotation, firstOut)
        val firstLabel = (firstOut[0] as String).intern()

        val secondLength = View.combineMeasuredStates(0, 0) + 24
        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // Sign of the timeout mapped to -1, 0 or 1 and subtracted from 119.
        val secondShift = 119 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1)
        val secondRotation = View.combineMeasuredStates(0, 0) + 10
        val secondOut = arrayOfNulls<Any>(1)
        decodeString("", secondLength, secondShift, true, secondRotation, secondOut)
        val secondLabel = (secondOut[0] as String).intern()

        val thirdLength = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 29
        val thirdShift = 120 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
        val thirdRotation = KeyEvent.getModifierMetaStateMask().toByte() + 18
        val thirdOut = arrayOfNulls<Any>(1)
        decodeString("", thirdLength, thirdShift, true, thirdRotation, thirdOut)
        val thirdLabel = (thirdOut[0] as String).intern()

        val uptime = SystemClock.uptimeMillis()
        val fourthLength = 17 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
        val fourthShift = KeyEvent.getDeadChar(0, 0) + 114
        val complexValue = TypedValue.complexToFloat(0)
        val fourthRotation = 14 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)
        val fourthOut = arrayOfNulls<Any>(1)
        decodeString("", fourthLength, fourthShift, true, fourthRotation, fourthOut)

        // Labels and hex strings alternate in slice order. stateC is then set from stateD + 85 and
        // the string is returned only when that sum is even; with stateD at 115 the sum is 200, so
        // stateC becomes 72 and the result is returned.
        val result = firstLabel + firstHex + secondLabel + secondHex + thirdLabel + thirdHex +
            (fourthOut[0] as String).intern() + fourthHex
        val next = stateD + 85
        stateC = next % 128
        if (next % 2 == 0) return result
        throw NullPointerException()
    }

    /**
     * These counters are static, so every KeyMaterial instance and both helpers read and write the
     * same values. Each update is a non-negative sum reduced % 128, which keeps the counters
     * between 0 and 127.
     */
    companion object {
        @JvmField
        val EMPTY_TABLE = ByteArray(0)
        /**
         * decodeString masks this with 3, giving 1 as decodeName's first argument.
         */
        const val TABLE_KEY = 0x3D
        private var stateA = 0
        private var stateB = 1
        private var stateC = 0
        private var stateD = 1
        /**
         * Passed as the second int argument to the character-mapping helper in decodeString.
         */
        private var stateE = 1950973028

        /** Decodes an obfuscated string through reflectively resolved helpers and stores it in out[0]. */
        private fun decodeString(
            source: String?,
            length: Int,
            shift: Int,
            reverse: Boolean,
            rotation: Int,
            out: Array<Any?>
        ) {
            // The stateA and stateB updates in this function do not feed into the characters it
            // produces.
            var counter = stateB
            stateA = (counter + 61) % 128
            val chars: CharArray?
            if (source != null) {
                counter += 97
                stateA = counter % 128
                chars = source.toCharArray()
                stateA = (stateB + 33) % 128
            } else {
                chars = null
            }
            // The cursor carries the current index, the current character and the rotation offset,
            // and it is passed to the reflective helper after each step.
            val cursor = CharCursor()
            var result = CharArray(length)
            cursor.index = 0
            // Neither loop in this function increments cursor.index itself, so progress depends on
            // the helper invoked with the cursor.
            while (true) {
                val index = cursor.index
                if (index >= length) {
                    // Rotates left by rotation places: with length 5, rotation 2 and "abcde", the
                    // two arraycopy calls produce "cdeab". A rotation larger than length makes
                    // arraycopy throw.
                    if (rotation > 0) {
                        stateB = (stateA + 125) % 128
                        cursor.offset = rotation
                        val copy = CharArray(length)
                        System.arraycopy(result, 0, copy, 0, length)
                        System.arraycopy(copy, 0, result, length - cursor.offset, cursor.offset)
                        System.arraycopy(copy, cursor.offset, result, 0, length - cursor.offset)
                    }
                    // Reverses the rotated text, so "cdeab" becomes "baedc".
                    if (reverse) {
                        val reversed = CharArray(length)
                        cursor.index = 0
                        while (cursor.index < length) {
                            val position = cursor.index
                            stateA = (stateB + 93) % 128
                            reversed[position] = result[length - position - 1]
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = cursor
                                args[0] = cursor
                                // Lookups are cached in ReflectiveLoader.cache under fixed ids, so
                                // the class load and getMethod run once per id; this id is shared
                                // with the identical lookup in the main loop.
                                val cache: MutableMap<Int, Any?> = ReflectiveLoader.cache
                                var method = cache[1026471188]
                                if (method == null) {
                                    val owner = ReflectiveLoader.loadClass(
                                        47 - View.getDefaultSize(0, 0),
                                        (46731 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                                        Color.red(0) + 1660
                                    ) as Class<*>
                                    val firstPart: Byte = 0
                                    val secondPart = firstPart
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(firstPart, secondPart, secondPart.toShort(), nameOut)
                                    method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                    cache[1026471188] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                // Rethrows the cause when there is one, which unwraps the
                                // InvocationTargetException from Method.invoke so the caller sees
                                // the helper's own exception.
                                val cause = e.cause
                                if (cause != null) throw cause
                                throw e
                            }
                        }
                        result = reversed
                    }
                    out[0] = String(result)
                    return
                }
                cursor.current = chars!![index]
                // The character is first offset by shift, then replaced by the helper's result for
                // that code and stateE, so the shifted value written here is overwritten.
                val mixed = (shift + cursor.current.code).toChar()
                result[index] = mixed
                val key = stateE
                val cache: MutableMap<Int, Any?> = ReflectiveLoader.cache
                val decoded: Char = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = mixed.code
                    var method = cache[138400530]
                    if (method == null) {
                        val owner = ReflectiveLoader.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 47,
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            android.os.Process.getGidForName("") + 1138
                        ) as Class<*>
                        // 0x3D and 3 is 1, so secondPart is 0 and decodeName builds a one-byte
                        // name here, as it also does for the all-zero arguments used with the
                        // cursor helper.
                        val firstPart = (TABLE_KEY and 3).toByte()
                        val secondPart = (firstPart - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(firstPart, secondPart, secondPart.toShort(), nameOut)
                        // The method is later invoked with a null receiver, so it must be static;
                        // it takes two primitive ints and its result is cast to Char.
                        method = owner.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[138400530] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
                result[index] = decoded
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = cache[1026471188]
                    if (method == null) {
                        // Computes the same class arguments as the lookup in the reverse loop, but
                        // through different framework calls.
                        val classId = 47 - TextUtils.getCapsMode("", 0, 0)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectiveLoader.loadClass(
                            classId,
                            ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 46731).toChar(),
                            Drawable.resolveOpacity(0, 0) + 1660
                        ) as Class<*>
                        val firstPart: Byte = 0
                        val secondPart = firstPart
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(firstPart, secondPart, secondPart.toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[1026471188] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
                stateB = (stateA + 69) % 128
            }
        }

        /** Builds a reflective method name from the table and stores it in out[0]. */
        private fun decodeName(first: Byte, second: Byte, third: Short, out: Array<Any?>) {
            // The name has second * 2 + 1 bytes. The first byte is 110 - first, and each later
            // byte subtracts the next table byte from the running value.
            var value = 110 - first
            val size = second * 2 + 1
            var position = 4 - third * 2
            val table: ByteArray? = EMPTY_TABLE
            val bytes = ByteArray(size)
            var count = 0
            // EMPTY_TABLE is non-null, so this adjustment is skipped.
            if (table == null) {
                val nextPosition = position + 1
                value += -position
                position = nextPosition
            }
            while (true) {
                val next = count + 1
                bytes[count] = value.toByte()
                if (next == size) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has as many
                    // characters as size.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val step = table!![position]
                position++
                value += -step
                count = next
            }
        }
    }
}
