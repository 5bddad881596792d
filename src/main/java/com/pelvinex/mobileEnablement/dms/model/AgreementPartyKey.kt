/*
 * Describes one party key of an agreement as three optional kind and function strings, mapped by
 * Gson, plus a required Jwk, and keeps it Serializable. Equality and hashing are written out over
 * all four fields, while toString and the three public constants get their text from the
 * companion's decode routine. decode runs each two-character block through 16 rounds whose
 * half-updates are done by methods looked up through ReflectiveLoader and kept in its shared
 * methodCache, and methodName builds the looked-up method names. Every decoded string is interned,
 * so equal results share one instance.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import java.io.Serializable
import java.lang.reflect.Method

data class AgreementPartyKey(
    @SerializedName("agr_key_knd") val agreementKeyKnd: String? = null,
    @SerializedName("kid_knd") val keyIdKnd: String? = null,
    @SerializedName("key_fun") val keyFun: String? = null,
    val jwk: Jwk
) : Serializable {
    /**
     * Two keys are equal only when all four fields match; the nullable strings compare with
     * Kotlin's null-aware inequality, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgreementPartyKey) return false

        if (agreementKeyKnd != other.agreementKeyKnd) return false
        if (keyIdKnd != other.keyIdKnd) return false
        if (keyFun != other.keyFun) return false
        return if (jwk != other.jwk) false else true
    }

    /**
     * Starts from the first field's hash, or 0 for null, and folds in each later field with the
     * factor 31, over the same fields equals compares, so equal keys hash alike.
     */
    override fun hashCode(): Int {
        var result = agreementKeyKnd?.hashCode() ?: 0
        result = 31 * result + (keyIdKnd?.hashCode() ?: 0)
        result = 31 * result + (keyFun?.hashCode() ?: 0)
        result = 31 * result + jwk.hashCode()
        return result
    }

    /**
     * Each label comes from decode with a computed length, and the result interleaves those labels
     * with the four field values; a null field appears as the text null through string
     * concatenation.
     */
    override fun toString(): String {
        val prefix = decode("", 33 - TextUtils.indexOf("", '0', 0, 0)).intern()
        val keyIdLabel = decode("", Color.green(0) + 11).intern()
        val keyFunLabel = decode("", 9 - ExpandableListView.getPackedPositionType(0L)).intern()
        val jwkLabel = decode("", TextUtils.indexOf("", "", 0) + 6).intern()
        return prefix + agreementKeyKnd + keyIdLabel + keyIdKnd + keyFunLabel + keyFun + jwkLabel + jwk + ""
    }

    companion object {
        // Byte table used to build the names of the reflectively looked-up methods
        private val nameTable = byteArrayOf()

        /**
         * These four chars feed the rounds in decode: keyMaskLeft and keyMaskRight are mixed into
         * the left-shifted half, and keyLeft and keyRight are passed as the last argument of the
         * two reflective round calls.
         */
        private val keyRight = '\u1534'
        private val keyMaskLeft = '\u529a'
        private val keyLeft = '\u16db'
        private val keyMaskRight = '\uee22'

        @JvmField
        val KEY_ID_KIND_REFID: String = decode("", TextUtils.indexOf("", "", 0, 0) + 5).intern()

        @JvmField
        val KEY_KIND_EPHEMERAL: String = decode("", ExpandableListView.getPackedPositionChild(0L) + 10).intern()

        @JvmField
        val KEY_KIND_STATIC: String = decode("", 6 - TextUtils.indexOf("", "")).intern()

        // Decodes an obfuscated string with a 16-round block cipher whose round function is resolved reflectively
        private fun decode(encrypted: String, length: Int): String {
            val source = encrypted.toCharArray()
            val state = DecodeState()
            val result = CharArray(source.size)
            state.index = 0
            val block = CharArray(2)
            // The loop body never changes state.index itself, so the loop advances, and ends, only
            // through the reflective call on state at the bottom.
            while (state.index < source.size) {
                // Each step reads two chars, at index and index plus one, so the input length must
                // be even or the second read goes past the end of source.
                var index = state.index
                block[0] = source[index]
                index++
                block[1] = source[index]
                // sum is reset for every block and drops by 40503 after each of the 16 rounds, for
                // example 58224, then 17721, then -22782.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // The left half is mixed with the round sum and with itself shifted left by 4
                    // plus a value derived from keyMaskLeft, and leftShifted is the left half
                    // shifted right by 5; both go to the round method together with the right
                    // half.
                    val leftMixed = (left.code + sum) xor
                            ((left.code shl 4) + (keyMaskLeft.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val leftShifted = left.code ushr 5
                    val cache = ReflectiveLoader.methodCache
                    val newRight = try {
                        // Both half-rounds use cache key 1429349047, so whichever branch loads the
                        // method first fills the entry and every later round and block skips the
                        // class loading.
                        var method = cache[1429349047]
                        if (method == null) {
                            val classId = 54 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            val classKey = (Process.getGidForName("") + 6095).toChar()
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val roundClass = ReflectiveLoader.loadClass(
                                classId,
                                classKey,
                                (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 334
                            ) as Class<*>
                            method = roundClass.getMethod(
                                methodName(0, 0, 1),
                                Int::class.java,
                                Int::class.java,
                                Int::class.java,
                                Int::class.java
                            )
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, right.code, leftMixed, leftShifted, keyLeft.code) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps failures thrown by the called method, so
                        // rethrowing the cause surfaces the original exception; the throwable
                        // itself is rethrown when it has no cause.
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // The new right half is stored before the second half-round because rightMixed
                    // and rightShifted are computed from it.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val rightMixed = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (keyMaskRight.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val rightShifted = newRight.code ushr 5
                    val newLeft = try {
                        var method = cache[1429349047]
                        if (method == null) {
                            val classId = 102 - AndroidCharacter.getMirror('0').code
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val roundClass = ReflectiveLoader.loadClass(
                                classId,
                                (6095 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 335
                            ) as Class<*>
                            method = roundClass.getMethod(
                                methodName(0, 0, 1),
                                Int::class.java,
                                Int::class.java,
                                Int::class.java,
                                Int::class.java
                            )
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMixed, rightShifted, keyRight.code) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // With both halves replaced, the next round works on the updated pair.
                    block[0] = newLeft
                    sum -= 40503
                }
                // The finished block is written back at the position it was read from, so result
                // keeps the input's layout.
                val position = state.index
                result[position] = block[0]
                result[position + 1] = block[1]
                // After each block, a method looked up under cache key 2106265718 is invoked with
                // state as both arguments; this is the only call that can move state.index
                // forward.
                try {
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[2106265718]
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val stateClass = ReflectiveLoader.loadClass(
                            47 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1427
                        ) as Class<*>
                        method = stateClass.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        cache[2106265718] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // Only the first length chars of the decoded array become the string, so each caller's
            // length argument trims the output and must not exceed the input's size.
            return String(result, 0, length)
        }

        /**
         * Builds a byte string whose first byte is third*4+112 and whose each later byte is the
         * previous one minus the next nameTable entry, reading from index first*2+4; the result
         * has 1 - second*4 bytes. For methodName(0, 0, 1) the accumulator is 116 and the length is
         * 1, so the loop is skipped and nameTable is not read.
         */
        private fun methodName(first: Int, second: Int, third: Int): String {
            var accumulator = third * 4 + 112
            val length = 1 - second * 4
            var position = first * 2 + 4
            val bytes = ByteArray(length)
            var written = 0
            bytes[written++] = accumulator.toByte()
            while (written != length) {
                val step = nameTable[position]
                position++
                accumulator -= step
                bytes[written++] = accumulator.toByte()
            }
            // ISO-8859-1 maps each byte to the char with the same unsigned code from 0 to 255, so
            // only the low byte of each accumulator value matters.
            return String(bytes, Charsets.ISO_8859_1)
        }
    }
}
