/*
 * Holds the three string values of a DMS authentication exchange, a nonce, a server nonce and a
 * MAC tag, as a Serializable type whose fields Gson maps to snake_case JSON keys. Every accessor,
 * copy, equals, hashCode and toString also steps two counters in the companion object, which all
 * instances share, and several members return only when the new counter sum has the required
 * parity. toString builds its text from labels that decryptString produces at call time: it
 * decodes a char array through DecodeState4, then rewrites each character past the first four with
 * a method found once by reflection and cached in ReflectiveLoader.cache.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState4
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The constructor parameters only seed the private backing fields below; nothing checks them for
 * emptiness.
 */
class DmsAuthData(
    nonce: String,
    serverNonce: String,
    macTag: String
) : Serializable {
    @field:SerializedName("nonce")
    private val nonce: String = nonce

    @field:SerializedName("server_nonce")
    private val serverNonce: String = serverNonce

    /**
     * Read back through getMacTag, component3, equals, hashCode and toString.
     */
    @field:SerializedName("mac_tag")
    private val macTag: String = macTag

    fun getMacTag(): String {
        // Both counters stay in 0..127 because every update is taken modulo 128; with
        // stateCounterA at 0, step is 47, stateCounterB becomes 47 and the odd step returns
        // macTag.
        val step = stateCounterA + 47
        stateCounterB = step % 128
        if (step % 2 != 0) {
            return macTag
        }
        throw NullPointerException()
    }

    fun getNonce(): String {
        // Returns nonce on every call and only advances both counters, e.g. stateCounterB 1 gives
        // stateCounterA 58 and then stateCounterB 59.
        val step = stateCounterB + 57
        stateCounterA = step % 128
        val value = nonce
        val next = stateCounterA + 1
        stateCounterB = next % 128
        return value
    }

    fun getServerNonce(): String {
        val current = stateCounterB
        val step = current + 79
        stateCounterA = step % 128
        // Returns serverNonce when current + 79 is even; for example current 1 gives 80.
        if (step % 2 == 0) {
            val value = serverNonce
            val next = current + 25
            stateCounterA = next % 128
            if (next % 2 == 0) {
                return value
            }
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    /**
     * component1 to component3 let destructuring read the fields in constructor order: nonce,
     * serverNonce, macTag.
     */
    operator fun component1(): String {
        val step = stateCounterA + 111
        stateCounterB = step % 128
        val value = nonce
        val next = stateCounterB + 1
        stateCounterA = next % 128
        if (next % 2 == 0) {
            return value
        }
        throw NullPointerException()
    }

    operator fun component2(): String {
        val step = stateCounterB + 101
        stateCounterA = step % 128
        if (step % 2 == 0) {
            return serverNonce
        }
        throw NullPointerException()
    }

    operator fun component3(): String {
        val current = stateCounterB
        // Writes stateCounterA twice from the same snapshot, so only the second value, current +
        // 45 modulo 128, remains.
        stateCounterA = (current + 17) % 128
        val value = macTag
        stateCounterA = (current + 45) % 128
        return value
    }

    /**
     * Defaults keep each field not passed, so copy(macTag = t) keeps both nonces.
     */
    fun copy(
        nonce: String = this.nonce,
        serverNonce: String = this.serverNonce,
        macTag: String = this.macTag
    ): DmsAuthData {
        val data = DmsAuthData(nonce, serverNonce, macTag)
        val step = stateCounterB + 97
        stateCounterA = step % 128
        if (step % 2 == 0) {
            return data
        }
        throw ArithmeticException("/ by zero")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DmsAuthData) return false

        // Fields are compared in the order nonce, serverNonce, macTag and the check stops at the
        // first mismatch, which shows only in the value left in stateCounterB.
        if (nonce != other.nonce) {
            stateCounterB = (stateCounterA + 19) % 128
            return false
        }
        if (serverNonce != other.serverNonce) {
            stateCounterB = (stateCounterA + 5) % 128
            return false
        }
        if (macTag == other.macTag) {
            return true
        }
        stateCounterB = (stateCounterA + 3) % 128
        return false
    }

    override fun hashCode(): Int {
        val step = stateCounterB + 67
        stateCounterA = step % 128
        val hashA = nonce.hashCode()
        val hashB = serverNonce.hashCode()
        val hashC = macTag.hashCode()

        // When step is even, folds the field hashes with multiplier 31; hashes 1, 2 and 3 give (1
        // * 31 + 2) * 31 + 3 = 1026.
        val result = if (step % 2 == 0) {
            ((hashA * 31) + hashB) * 31 + hashC
        } else {
            (((hashA shl 99) ushr hashB) * 53) shl hashC
        }
        stateCounterA = (stateCounterB + 105) % 128
        return result
    }

    override fun toString(): String {
        val firstFloat = TypedValue.complexToFloat(0)
        // firstKey and thirdKey are one plus the sign of the platform result, so each lies in
        // 0..2; secondKey is the raw result of resolveSizeAndState plus one.
        val firstKey = (if (firstFloat > 0.0f) 1 else if (firstFloat == 0.0f) 0 else -1) + 1
        val firstOut = arrayOfNulls<Any>(1)
        decryptString("", firstKey, firstOut)
        // The decrypted text comes back through the one-slot array, the only channel decryptString
        // uses for its result.
        val prefix = (firstOut[0] as String).intern()

        val secondKey = View.resolveSizeAndState(0, 0, 0) + 1
        val secondOut = arrayOfNulls<Any>(1)
        decryptString("", secondKey, secondOut)
        val serverNonceLabel = (secondOut[0] as String).intern()

        val thirdFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val thirdKey = (if (thirdFraction > 0.0f) 1 else if (thirdFraction == 0.0f) 0 else -1) + 1
        val thirdOut = arrayOfNulls<Any>(1)
        decryptString("", thirdKey, thirdOut)

        // The result interleaves label and value: label, nonce, label, serverNonce, label, macTag.
        val output = prefix + nonce + serverNonceLabel + serverNonce +
            (thirdOut[0] as String).intern() + macTag + ""
        val step = stateCounterB + 87
        stateCounterA = step % 128
        if (step % 2 == 0) {
            return output
        }
        throw NullPointerException()
    }

    companion object {
        // Counters steering the parity checks in the members
        private var opCounterA = 0
        private var opCounterB = 1
        private var stateCounterA = 0
        private var stateCounterB = 1
        /**
         * Used only as a decoding seed: XORed with a constant for DecodeState4.decode and passed
         * unchanged as the third argument of the reflective char method.
         */
        private val md5Seed: Long = 8267229022756782683L
        private var key8: ByteArray? = byteArrayOf()
        /**
         * Only its lowest bit is read, as the seed flag for the first method-name decode.
         */
        private var offset: Int = 23

        // Decodes a reflective method name from key8 into out[0]
        private fun decodeMethodName(seed: Short, lengthKey: Int, indexKey: Int, out: Array<Any?>) {
            // Derives start index, output length and first byte from the keys: index = 3 - 3 *
            // indexKey, length = 1 - 2 * lengthKey, so lengthKey -2 yields a five-byte name; each
            // later byte is the previous one minus source[index].
            var index = 3 - indexKey * 3
            val length = 1 - lengthKey * 2
            val source = key8
            var current = 68 - seed * 3
            val result = ByteArray(length)
            val last = length - 1
            var pos = 0
            // Without a source array the first byte is index - last instead of 68 - 3 * seed.
            if (source == null) {
                current = -last + index
            }
            while (true) {
                result[pos] = current.toByte()
                if (pos == last) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                pos++
                current = -source!![index] + current
            }
        }

        // Decrypts an encoded string into out[0]
        private fun decryptString(encoded: String?, key: Int, out: Array<Any?>) {
            // A null encoded string reaches DecodeState4.decode as a null char array.
            val chars: CharArray?
            if (encoded != null) {
                val step = opCounterB + 89
                opCounterA = step % 128
                if (step % 2 != 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            val state = DecodeState4()
            val decoded = DecodeState4.decode(md5Seed xor 0xf5cd30080ba53f56uL.toLong(), chars, key)
            // The first four decoded chars form a repeating key and are left out of the result, so
            // rewriting starts at index 4.
            state.index = 4
            val step = opCounterA + 107
            opCounterB = step % 128
            val cache = ReflectiveLoader.cache
            while (state.index < decoded.size) {
                val position = state.index
                state.relativeIndex = position - 4
                // Each char past the key is XORed with key char position % 4, e.g. position 9 uses
                // decoded[1], and relativeIndex counts from zero after the key.
                val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
                val relative = state.relativeIndex.toLong()
                decoded[position] = try {
                    // The Method is looked up once under a fixed cache key and reused by every
                    // later position and call.
                    var charMethod = cache[-1198817668]
                    if (charMethod == null) {
                        val loaderClass = ReflectiveLoader.loadClass(
                            ImageFormat.getBitsPerPixel(0) + 47,
                            (46912 - Color.green(0)).toChar(),
                            1090 - TextUtils.lastIndexOf("", '0')
                        ) as Class<*>
                        val flag = (offset and 1).toByte()
                        val low = (flag - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(flag.toShort(), low.toInt(), low.toInt(), nameOut)
                        charMethod = loaderClass.getMethod(
                            nameOut[0] as String,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE
                        )
                        cache[-1198817668] = charMethod
                    }
                    (charMethod as Method).invoke(null, mixed, relative, md5Seed) as Char
                } catch (t: Throwable) {
                    // Unwraps the exception that Method.invoke wraps, so callers see the target's
                    // own exception; a throwable with no cause is rethrown as is.
                    throw t.cause ?: t
                }
                try {
                    // This second cached method receives state twice; the loop ends only once it
                    // has moved state.index to decoded.size or beyond.
                    var advanceMethod = cache[-770973913]
                    if (advanceMethod == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val loaderClass = ReflectiveLoader.loadClass(
                            (if (packed < 0L) -1 else if (packed == 0L) 0 else 1) + 55,
                            (6094 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                            ExpandableListView.getPackedPositionGroup(0L) + 335
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, nameOut)
                        advanceMethod = loaderClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[-770973913] = advanceMethod
                    }
                    // Moves the decode state on to the next character
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Drops the four key chars, so a decoded array of length 4 gives an empty string.
            out[0] = String(decoded, 4, decoded.size - 4)
        }
    }
}
