/*
 * Holds a label, a value and an optional note, with equality and hashing over all three and a
 * toString that joins them with text pieces produced by decode. Every member also steps the shared
 * companion counters stateA and stateB modulo 128, and some members choose their branch by the
 * parity of that sum. decode works through a char array in pairs over 16 rounds, and each round
 * calls a static Method. That Method is resolved through ReflectiveLoader, named by buildName and
 * cached in ReflectiveLoader.enumCache. The companion's init runs initEncoded first, so
 * encodedData is set before buildName can read it.
 */
package com.pelvinex.mobileEnablement.displayCard.codec

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * label and value are fixed at construction, but note is a public mutable field, so equals and
 * hashCode results change if note is reassigned.
 */
class CardLabel(private val label: String, private val value: String, @JvmField var note: String?) {

    /**
     * stateB becomes (stateA + 109) % 128, and the label is returned only when that sum is odd;
     * with stateA at 0 the sum is 109, so the label is returned.
     */
    fun getLabel(): String {
        val round = stateA + 109
        stateB = round % 128
        if (round % 2 != 0) {
            return label
        } else {
            throw NullPointerException()
        }
    }

    /**
     * The parity of stateA + 69 picks the branch; on the odd path stateB is written twice, and the
     * second write leaves (stateA + 31) % 128, so stateA 0 ends with stateB 31.
     */
    fun getValue(): String {
        var counter = stateA
        val round = counter + 69
        stateB = round % 128
        if (round % 2 == 0) {
            throw NullPointerException()
        } else {
            val value = value
            counter += 31
            stateB = counter % 128
            return value
        }
    }

    /**
     * Fields are compared in the order label, value, note, stopping at the first mismatch; != is
     * structural, so two null notes count as equal.
     */
    override fun equals(other: Any?): Boolean {
        var counter = stateB
        stateA = (counter + 111) % 128
        if (this !== other) {
            if (other !is CardLabel) {
                return false
            }
            if (label != other.label) {
                val current = stateA
                stateB = (current + 69) % 128
                stateB = (current + 5) % 128
                return false
            }
            if (value != other.value) {
                return false
            }
            if (note != other.note) {
                return false
            }
            return true
        }
        counter += 125
        stateA = counter % 128
        if (counter % 2 != 0) {
            // always throws ArithmeticException
            val unreachable = 30 / 0
            return true
        }
        return true
    }

    /**
     * The parity of stateB + 61 chooses how the label and value hashes combine; with stateB 1 the
     * sum is 62, which is even, so the result is (label hash * 31 + value hash) * 31.
     */
    override fun hashCode(): Int {
        val round = stateB + 61
        stateA = round % 128
        val result = if (round % 2 == 0) {
            (label.hashCode() * 31 + value.hashCode()) * 31
        } else {
            (label.hashCode() / 43 + value.hashCode()) shr 0x20
        }
        // Copying the mutable field into a local val lets Kotlin smart-cast it to non-null for the
        // hashCode call.
        val note = note
        var noteHash = 0
        if (note != null) {
            noteHash = note.hashCode()
        } else {
            // A null note adds 0 to the hash and only updates stateA.
            stateA = (stateB + 29) % 128
        }
        // Int addition wraps silently on overflow, so large hashes stay valid Int values.
        val finalResult = result + noteHash
        stateA = (stateB + 69) % 128
        return finalResult
    }

    /**
     * The result has the form prefix + label + separator + value + third piece + note; a null note
     * is appended as the text "null" by string concatenation.
     */
    override fun toString(): String {
        val nanos = SystemClock.elapsedRealtimeNanos()
        val prefixHolder = arrayOfNulls<Any>(1)
        // The requested length is 31 plus the sign of the elapsed-realtime clock reading.
        decode("", nanos.sign + 31, prefixHolder)
        // intern returns the canonical pooled instance of the decoded text.
        val prefix = (prefixHolder[0] as String).intern()
        val label = label
        val separatorHolder = arrayOfNulls<Any>(1)
        // The length is 22 minus the long-press timeout shifted right by 16 bits.
        decode("", 22 - (ViewConfiguration.getLongPressTimeout() shr 16), separatorHolder)
        val separator = (separatorHolder[0] as String).intern()
        val value = value
        val uptime = SystemClock.uptimeMillis()
        val noteHolder = arrayOfNulls<Any>(1)
        decode("", 12 - uptime.sign, noteHolder)
        val text = prefix + label + separator + value + (noteHolder[0] as String).intern() + note + ""
        // Returning the text depends on the same parity rule as getLabel, using stateA + 37.
        val round = stateA + 37
        stateB = round % 128
        if (round % 2 != 0) {
            return text
        } else {
            throw NullPointerException()
        }
    }

    /**
     * All instances share these counters; seedA and seedB are used only by decode, while stateA
     * and stateB are used by the instance members.
     */
    companion object {
        /**
         * buildName reads encodedData as the list of byte deltas it subtracts.
         */
        @JvmField
        var encodedData: ByteArray? = null
        @JvmField
        var encodedLength: Int = 0
        private var seedA: Int = 0
        private var seedB: Int = 1
        private var stateA: Int = 0
        private var stateB: Int = 1
        /**
         * keyG and keyB are mixed into the per-round values, and keyI and keyC are passed as the
         * fourth argument of the reflective round call.
         */
        private var keyC: Char = 65191.toChar()
        private var keyG: Char = 43665.toChar()
        private var keyI: Char = 45551.toChar()
        private var keyB: Char = 61804.toChar()

        /**
         * Runs after the property initializers, so these assignments repeat the same starting
         * values once initEncoded has set encodedData.
         */
        init {
            initEncoded()
            seedA = 0
            seedB = 1
            stateA = 0
            stateB = 1
            keyC = 65191.toChar()
            keyG = 43665.toChar()
            keyI = 45551.toChar()
            keyB = 61804.toChar()
        }

        private fun initEncoded() {
            encodedData = byteArrayOf()
            encodedLength = 151
        }

        /**
         * Deciphers [encoded] two chars at a time in 16 rounds and stores the first [length] chars in result[0].
         */
        private fun decode(encoded: String?, length: Int, result: Array<Any?>) {
            // When encoded is null, source stays null and the non-null assertion below throws
            // NullPointerException.
            val source: CharArray?
            if (encoded != null) {
                val check = seedA + 99
                seedB = check % 128
                if (check % 2 == 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                source = encoded.toCharArray()
            } else {
                source = null
            }
            val c = source!!
            val state = DecodeState()
            // decoded is the same size as the source; each pass writes one pair at state.index and
            // state.index + 1.
            val decoded = CharArray(c.size)
            state.index = 0
            val chars = CharArray(2)
            val start = seedA + 109
            seedB = start % 128

            // state.index changes only through the reflective call at the end of each pass, so the
            // loop relies on that call to move it forward.
            while (state.index < c.size) {
                val step = seedB + 79
                var counter = step % 128
                seedA = counter
                var position = state.index
                // The parity of seedB + 79 decides whether the pair is read backward (position and
                // position - 1) or forward (position and position + 1).
                if (step % 2 != 0) {
                    chars[1] = c[position]
                    position--
                    chars[0] = c[position]
                } else {
                    chars[0] = c[position]
                    position++
                    chars[1] = c[position]
                }
                // k starts at 58224 and drops by 40503 after each round; the Int arithmetic wraps
                // on overflow.
                var k = 58224
                counter += 5
                seedB = counter % 128
                // Each round first replaces chars[1] using a value mixed from chars[0], then
                // replaces chars[0] using the new chars[1].
                for (round in 0 until 16) {
                    seedB = (seedA + 37) % 128
                    val right = chars[1]
                    val left = chars[0]
                    // (left + k) is XORed with (left shl 4) plus the low 16 bits of keyG XOR the
                    // long constant; .toInt().toChar() keeps only those low 16 bits.
                    val mixed = (left.code + k) xor
                        ((left.code shl 4) + (keyG.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val key = keyI
                    val shiftCharY: Char
                    try {
                        val cache = ReflectiveLoader.enumCache
                        // The Method is resolved once and stored in enumCache under this key, so
                        // later rounds and later calls skip the lookup.
                        var method: Any? = cache[1429349047]
                        if (method == null) {
                            val owner = ReflectiveLoader.invokeWithArgs(
                                54 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (6094 - Drawable.resolveOpacity(0, 0)).toChar(),
                                335 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameHolder = arrayOfNulls<Any>(1)
                            buildName(zero, zero.toShort(), zero, nameHolder)
                            // The lookup asks for four int parameters, and invoke is given a null
                            // receiver, so the method must be static.
                            method = owner.getMethod(
                                nameHolder[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            cache[1429349047] = method
                        }
                        shiftCharY = (method as Method).invoke(null, right.code, mixed, shifted, key.code) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    chars[1] = shiftCharY
                    val shiftCharX = chars[0]
                    val mixedY = (shiftCharY.code + k) xor
                        ((shiftCharY.code shl 4) + (keyB.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shiftedY = shiftCharY.code ushr 5
                    val keyY = keyC
                    val shiftCharNew: Char
                    try {
                        val cache = ReflectiveLoader.enumCache
                        // This uses the same cache key as the first half-round, so both halves
                        // share one Method instance.
                        var method: Any? = cache[1429349047]
                        if (method == null) {
                            val owner = ReflectiveLoader.invokeWithArgs(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 54,
                                ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 6094).toChar(),
                                AndroidCharacter.getMirror('0').code + 287
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameHolder = arrayOfNulls<Any>(1)
                            buildName(zero, zero.toShort(), zero, nameHolder)
                            method = owner.getMethod(
                                nameHolder[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            cache[1429349047] = method
                        }
                        shiftCharNew = (method as Method).invoke(null, shiftCharX.code, mixedY, shiftedY, keyY.code) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    chars[0] = shiftCharNew
                    k -= 40503
                }
                val target = state.index
                // The pair is stored forward at index and index + 1 whatever direction it was read
                // in.
                decoded[target] = chars[0]
                decoded[target + 1] = chars[1]
                // advances state.index
                try {
                    val cache = ReflectiveLoader.enumCache
                    // A separate cache entry holds the method that takes two Object arguments;
                    // state is passed as both.
                    var method: Any? = cache[2106265718]
                    if (method == null) {
                        val first = TextUtils.lastIndexOf("", '0', 0) + 48
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectiveLoader.invokeWithArgs(
                            first,
                            (packedPosition.sign + 1).toChar(),
                            1426 - MotionEvent.axisFromString("")
                        ) as Class<*>
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        val nameHolder = arrayOfNulls<Any>(1)
                        buildName(zero, one.toShort(), (one - 1).toByte(), nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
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
            // Only the first length chars of decoded become the result.
            result[0] = String(decoded, 0, length)
        }

        /**
         * Builds a short name from [encodedData] and stores it in result[0].
         */
        private fun buildName(resField: Byte, length: Short, offset: Byte, result: Array<Any?>) {
            // currentByte is 4 - 3 * resField, the output size is 1 - 2 * offset, and the starting
            // value is 116 - 4 * length; with offset 0 the size is 1.
            var currentByte = 4 - resField * 3
            val size = 1 - offset * 2
            val data = encodedData
            var charCount = 116 - length * 4
            val output = ByteArray(size)
            val last = size - 1
            var index: Int
            // With no data, currentByte and charCount are adjusted once before the loop starts.
            if (data == null) {
                val step = currentByte
                index = 0
                currentByte++
                charCount += -step
            } else {
                index = 0
            }
            // Each pass stores the low 8 bits of charCount, then subtracts the next data byte;
            // with size 1 the loop returns after the first store without reading data.
            while (true) {
                output[index] = charCount.toByte()
                if (index == last) {
                    // each byte becomes one char with a zero high byte
                    result[0] = String(CharArray(output.size) { (output[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val delta = data!![currentByte]
                currentByte++
                charCount += -delta
            }
        }
    }
}
