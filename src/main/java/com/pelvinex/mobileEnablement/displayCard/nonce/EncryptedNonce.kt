/*
 * Wraps one encoded nonce string as a value type whose equality, hashing, destructuring and
 * copying depend only on that string. Most members also update counters held in the companion
 * object, so all instances share them. Several members return or throw NullPointerException
 * depending on whether a counter sum is even. toString gets a text prefix from decodeString.
 * decodeString runs each char through methods found by reflection through ReflectiveLoader, caches
 * them under int keys, and XORs the result with a fixed mask. buildKeyString supplies the method
 * names for those lookups, reading keyBytes that initKeys fills during companion initialisation.
 */
package com.pelvinex.mobileEnablement.displayCard.nonce

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState6
import java.lang.reflect.Method

class EncryptedNonce(encNonce: String) {

    /**
     * The only instance state, so equals, hashCode, copy and component1 all work from this one
     * value.
     */
    private val nonce: String = encNonce

    /**
     * Returns the nonce only when stateB + 19 is even. With the initial stateB of 1 the sum is 20,
     * so the first read succeeds. It also writes stateA, which changes the branch that later
     * hashCode and copy calls take.
     */
    val encNonce: String
        get() {
            val i = stateB + 19
            stateA = i % 128
            if (i % 2 == 0) {
                return nonce
            }
            throw NullPointerException()
        }

    /**
     * Lets an instance be destructured as val (n) = encryptedNonce. It always returns the nonce
     * and updates both stateB and stateA on the way.
     */
    operator fun component1(): String {
        val i = stateA + 79
        stateB = i % 128
        val i3 = stateB + 63
        stateA = i3 % 128
        return nonce
    }

    /**
     * The default argument reuses this instance's nonce. The new instance is returned only when
     * stateB + 43 is even, for example 44 with stateB at 1.
     */
    fun copy(encNonce: String = nonce): EncryptedNonce {
        val copied = EncryptedNonce(encNonce)
        val i = stateB + 43
        stateA = i % 128
        if (i % 2 == 0) {
            return copied
        }
        throw NullPointerException()
    }

    /**
     * The identity and wrong-type paths update a counter before returning. The final comparison
     * does not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val i = stateB + 95
            stateA = i % 128
            return true
        }
        if (other !is EncryptedNonce) {
            val i = stateA + 57
            stateB = i % 128
            return false
        }
        // Equality is plain string equality of the two nonces, which matches hashCode's use of
        // nonce.hashCode().
        return nonce == other.nonce
    }

    /**
     * Two parity checks guard the result. With stateB at 1, 1 + 55 = 56 and 1 + 91 = 92 are both
     * even, so the string's hash is returned. An odd first sum still computes the hash but then
     * throws.
     */
    override fun hashCode(): Int {
        val i = stateB + 55
        stateA = i % 128
        if (i % 2 == 0) {
            val hashCode = nonce.hashCode()
            val i1 = stateB + 91
            stateA = i1 % 128
            if (i1 % 2 == 0) {
                return hashCode
            }
            throw NullPointerException()
        }
        nonce.hashCode()
        throw NullPointerException()
    }

    override fun toString(): String {
        val key = 46229 - (KeyEvent.getMaxKeyCode() shr 16)
        val output = arrayOfNulls<Any>(1)
        decodeString("", key, output)
        // intern() returns the canonical copy of the decoded prefix before the nonce is appended.
        val text = (output[0] as String).intern() + nonce + ""
        val i1 = stateB + 123
        stateA = i1 % 128
        return text
    }

    companion object {

        /**
         * Read by buildKeyString as a table of deltas. It must be assigned before decodeString
         * first runs.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed = 0

        /**
         * Property initialisers and init blocks run in source order. This block therefore comes
         * after the keyBytes and keySeed initialisers; if it were moved above them, those
         * initialisers would overwrite what initKeys sets.
         */
        init {
            initKeys()
        }

        // Counters updated by every member; their parity selects which branch runs.
        private var counterA = 0
        private var counterB = 1
        private var stateA = 0
        private var stateB = 1
        /**
         * XORed with a fixed constant in decodeString to form the mask applied to every decoded
         * value.
         */
        private var xorKey = 194269871044947610L

        /**
         * Builds a byte array of length 1 - start * 3 and returns it in output[0], each byte
         * widened to a char. The first byte is offset * 3 + 102. Each later byte subtracts the
         * next keyBytes entry.
         */
        private fun buildKeyString(offset: Byte, start: Int, bSize: Short, output: Array<Any?>) {
            var keyIndex = 3 - bSize * 2
            var value = offset * 3 + 102
            val size = 1 - start * 3
            val destArr = keyBytes
            val result = ByteArray(size)
            val maxByte = size - 1
            var charIndex: Int
            if (destArr == null) {
                value += -keyIndex
                charIndex = 0
            } else {
                charIndex = 0
            }
            // With start 0 the array has one byte, so the loop returns on its first pass and never
            // indexes destArr.
            while (true) {
                keyIndex++
                result[charIndex] = value.toByte()
                if (charIndex == maxByte) {
                    // High byte zero: every byte becomes one char.
                    output[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                charIndex++
                value += -destArr!![keyIndex]
            }
        }

        /**
         * Replaces the null initial table. Only the low two bits of keySeed are read, in
         * decodeString.
         */
        private fun initKeys() {
            keyBytes = ByteArray(0)
            keySeed = 237
        }

        /**
         * Decodes encoded into output[0] in two passes. The first pass maps each char to a masked
         * Long, and the second narrows each Long to a Char. An empty input skips both loops.
         */
        @Suppress("SameParameterValue")
        private fun decodeString(encoded: String, key: Int, output: Array<Any?>) {
            val i = counterA + 115
            counterB = i % 128
            val cs = encoded.toCharArray()
            val state = DecodeState6()
            state.key = key
            val length = cs.size
            val result = LongArray(length)
            state.index = 0
            // Nothing in this loop body changes state.index. The loop moves forward only through
            // the second reflective call, which receives state.
            while (state.index < cs.size) {
                val index = state.index
                val cVar = cs[index]
                val cache = ReflectiveLoader.methodCache
                val value: Long
                try {
                    // On a cache miss, the class is resolved and the method looked up by a built
                    // name, then stored under the same key. Later chars reuse the cached Method.
                    var method = cache.get(-584943444)
                    if (method == null) {
                        val cls = ReflectiveLoader.resolveClass(
                            48 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            (ImageFormat.getBitsPerPixel(0) + 51597).toChar(),
                            2131 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val b1 = (keySeed and 3).toByte()
                        val b2 = (b1 - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(b1, b2.toInt(), b2.toShort(), name)
                        method = cls.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        cache.put(-584943444, method)
                    }
                    // A static call (null receiver) taking the char code and state twice. Its
                    // result is cast to Long.
                    value = (method as Method).invoke(null, cVar.code, state, state) as Long
                } catch (e: Throwable) {
                    // Rethrows the wrapped cause when invoke reports an exception raised inside
                    // the target, so callers see the original error.
                    throw e.cause ?: e
                }
                // The same mask applies at every index, so the per-char work is left to the
                // reflected method.
                result[index] = value xor (xorKey xor 0xFED84AF7E97E8256uL.toLong())
                try {
                    var method = cache.get(1654512762)
                    if (method == null) {
                        val cls = ReflectiveLoader.resolveClass(
                            Color.alpha(0) + 46,
                            ((ViewConfiguration.getScrollBarSize() shr 8) + 13274).toChar(),
                            Color.red(0) + 710
                        ) as Class<*>
                        val b1 = 0.toByte()
                        val b2 = b1
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(b1, b2.toInt(), b2.toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache.put(1654512762, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val result2 = CharArray(length)
            state.index = 0
            // Same advance-by-reflection pattern as the first loop, using cache key 1654512762 for
            // the step method.
            while (state.index < cs.size) {
                val index = state.index
                val step = counterB + 57
                counterA = step % 128
                // counterB was set at entry to (counterA + 115) % 128. From the initial counterA
                // of 0 that is 115, and 115 + 57 = 172 is even, so that first pass takes the path
                // below.
                if (step % 2 != 0) {
                    result2[index] = result[index].toInt().toChar()
                    try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache.get(1654512762)
                        if (method == null) {
                            val length1 = PointF.length(0.0f, 0.0f)
                            val cls = ReflectiveLoader.resolveClass(
                                46 - (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1),
                                ((ViewConfiguration.getWindowTouchSlop() shr 8) + 13274).toChar(),
                                710 - ExpandableListView.getPackedPositionType(0L)
                            ) as Class<*>
                            val b2 = 0.toByte()
                            val b3 = b2
                            val name = arrayOfNulls<Any>(1)
                            buildKeyString(b2, b3.toInt(), b3.toShort(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache.put(1654512762, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                // Narrowing keeps the low 16 bits of each masked Long as the char.
                result2[index] = result[index].toInt().toChar()
                try {
                    val cache = ReflectiveLoader.methodCache
                    var method = cache.get(1654512762)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val cls = ReflectiveLoader.resolveClass(
                            47 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            (KeyEvent.getDeadChar(0, 0) + 13274).toChar(),
                            AndroidCharacter.getMirror('0').code + 662
                        ) as Class<*>
                        val b2 = 0.toByte()
                        val b3 = b2
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(b2, b3.toInt(), b3.toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache.put(1654512762, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Output is always exactly as long as the input char array.
            output[0] = String(result2)
        }
    }
}
