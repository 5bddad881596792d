/*
 * Ueba is a serializable holder for a UEBA source, id and data, with its own hashCode, equals and
 * toString. toString gets its three labels from decodeString. decodeString passes a key and a size
 * value to DecodeState4.rotate, then runs each character through a method found by reflection and
 * kept in ReflectiveLoader.methodCache. The reflected method names come from decodeName, which
 * reads encodedBytes. Every method also rewrites the four top-level counters. The companion's init
 * fills encodedBytes before any of this can run.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState4
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Shared counters read and written by every method below. Each update stores a sum modulo 128, so
 * a written value stays within 0..127. The companion init resets all four.
 */
private var stateCounter: Int = 0
private var stateSeed: Int = 1
private var stateIndex: Int = 0
private var nextIndex: Int = 1

/**
 * Holds UEBA Source, UEBA Id and UEBA Data
 * @property uebaSource UEBA source identifier
 * @property uebaId UEBA ID
 * @property uebaData UEBA Data
 */
data class Ueba (
    @SerializedName("ueba_source")
    val uebaSource: UebaSource? = null,
    @SerializedName("ueba_id")
    val uebaId: String? = null,
    @SerializedName("ueba_data")
    val uebaData: String? = null
): Serializable {

    /**
     * Mixes the three fields with the multiplier 31 and treats a null field as 0. The branch is
     * chosen by the parity of stateCounter + 19. For example, with stateCounter 0 the sum is 19,
     * which is odd, so the hash is computed.
     */
    override fun hashCode(): Int {
        val out_len: Int = stateCounter + 19
        stateSeed = out_len % 128
        if (out_len % 2 != 0) {
            // With every field null, result stays 0 through both multiplications.
            var result: Int = uebaSource?.hashCode() ?: 0
            result = 31 * result + (uebaId?.hashCode() ?: 0)
            val dataHash: Int = if (uebaData != null) {
                uebaData.hashCode()
            } else {
                // stateSeed is written a second time only when uebaData is null.
                stateSeed = (stateCounter + 51) % 128
                0
            }
            result = 31 * result + dataHash
            return result
        } else {
            throw NullPointerException()
        }
    }

    /**
     * Same reference returns true at once. Otherwise fields are compared in the order source, id,
     * data, and the first mismatch decides.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ueba) {
            var out_len: Int = stateSeed + 49
            stateCounter = out_len % 128
            out_len = stateSeed + 47
            stateCounter = out_len % 128
            if (out_len % 2 != 0) {
                throw NullPointerException()
            }
            return false
        }
        if (uebaSource != other.uebaSource) return false
        if (uebaId != other.uebaId) return !((stateCounter + 71).also { stateSeed = it % 128 } % 2 != 0)
        if (uebaData != other.uebaData) return false

        return true
    }

    /**
     * Joins three decoded labels with the field values, interning each label. The size argument
     * for each label comes from a platform call. View.resolveSizeAndState(0, 0, 0) yields 0,
     * because an unspecified spec returns the size unchanged.
     */
    override fun toString(): String {
        val sourcePart = arrayOfNulls<Any>(1)
        decodeString("", View.resolveSizeAndState(0, 0, 0), sourcePart)
        // On a normal return decodeString always stores a String in out[0], so this cast reads the
        // label it just produced.
        val sourceLabel: String = (sourcePart[0] as String).intern()
        // A null uebaSource prints as "null" through Kotlin's nullable toString, and the same
        // holds for uebaId and uebaData in the concatenation.
        val source: String = uebaSource.toString()
        val idPart = arrayOfNulls<Any>(1)
        decodeString("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, idPart)
        val idLabel: String = (idPart[0] as String).intern()
        val zoomControlsTimeout: Long = ViewConfiguration.getZoomControlsTimeout()
        val dataPart = arrayOfNulls<Any>(1)
        decodeString("", 1 - zoomControlsTimeout.sign, dataPart)
        val text: String = sourceLabel + source + idLabel + uebaId + (dataPart[0] as String).intern() + uebaData + ""
        // stateSeed takes stateCounter + 7 modulo 128. When that sum is odd, the text is returned
        // directly.
        val out_len: Int = stateCounter + 7
        stateSeed = out_len % 128
        if (out_len % 2 == 0) {
            try {
                11 / 0
                return text
            } catch (e: Throwable) {
                throw e
            }
        } else {
            return text
        }
    }
    /**
     * Holds the encoded byte table read by decodeName, a flag, and the key used by decodeString.
     */
    companion object {
        @JvmField
        var encodedBytes: ByteArray? = null

        @JvmField
        var encodedFlag: Int = 0

        private var xorKey: Long = 9675208192322380L

        /**
         * initData runs first, so encodedBytes is set before the counters and the key are reset.
         */
        init {
            initData()
            stateIndex = 0
            nextIndex = 1
            stateCounter = 0
            stateSeed = 1
            xorKey = 9675208192322380L
        }

        /**
         * Copies s into a char array; a null s leaves the input null. The array goes to
         * DecodeState4.rotate with the key XORed against a constant. Each character from position
         * 4 onward is then replaced by a reflected call, and a second reflected call updates
         * logInstance. The result is every character after the first four.
         */
        private fun decodeString(s: String?, xork: Int, out: Array<Any?>) {
            try {
                var out_len: Int = stateIndex + 21
                nextIndex = out_len % 128
                var input: CharArray? = null
                if (s != null) {
                    out_len = nextIndex + 95
                    stateIndex = out_len % 128
                    val input_len: Int = out_len % 2
                    if (input_len == 0) {
                        input = s.toCharArray()
                    } else {
                        input = s.toCharArray()
                        88 / 0
                    }
                }
                val logInstance: DecodeState4 = DecodeState4()
                val decoded: CharArray = DecodeState4.rotate(xorKey xor 0xf5cd30080ba53f56uL.toLong(), input, xork)
                var i: Int = 4
                logInstance.also { it.moveCursor = i }

                // moveCursor is set only once here, so the loop ends only if the reflected advance
                // method moves it up to decoded.size.
                while (true) {
                    val cursor: Int = logInstance.moveCursor
                    if (cursor >= decoded.size) break
                    out_len = nextIndex + 123
                    stateIndex = out_len % 128
                    logInstance.outputIndex = cursor - 4
                    // Each character is XORed with one of the first four, chosen by cursor % 4.
                    // For example, cursor 6 pairs with decoded[2], so those four act as a
                    // repeating pad.
                    val raw: Long = (decoded[cursor].code xor decoded[cursor % 4].code).toLong()
                    val index: Long = (cursor - 4).toLong()
                    val key: Long = xorKey
                    val methodCache = ReflectiveLoader.methodCache
                    val decodedChar: Char
                    try {
                        // Each method is looked up once and then reused from methodCache under a
                        // fixed integer key.
                        var decodeMethod: Any? = methodCache[-1198817668]
                        if (decodeMethod == null) {
                            val length: Float = PointF.length(0.0f, 0.0f)
                            val loaderClass = ReflectiveLoader.loadClass(
                                (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 46,
                                (46912 - (android.os.Process.myPid() shr 22)).toChar(),
                                1091 - Color.green(0)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, nameOut)
                            decodeMethod = loaderClass.getMethod(
                                nameOut[0] as String,
                                java.lang.Long.TYPE,
                                java.lang.Long.TYPE,
                                java.lang.Long.TYPE
                            )
                            methodCache[-1198817668] = decodeMethod
                        }
                        decodedChar = (decodeMethod as Method).invoke(null, raw, index, key) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    decoded[cursor] = decodedChar
                    try {
                        var advanceMethod: Any? = methodCache[-770973913]
                        if (advanceMethod == null) {
                            val first: Int = 53 - TextUtils.lastIndexOf("", '0')
                            val scrollFriction: Float = ViewConfiguration.getScrollFriction()
                            val loaderClass = ReflectiveLoader.loadClass(
                                first,
                                ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 6093).toChar(),
                                KeyEvent.getDeadChar(0, 0) + 335
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            advanceMethod = loaderClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            methodCache[-770973913] = advanceMethod
                        }
                        (advanceMethod as Method).invoke(null, logInstance, logInstance)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                // Skips the four pad characters. For example, a decoded length of 10 gives a
                // 6-character string.
                out[0] = String(decoded, 4, decoded.size - 4)
                return
            } catch (e: Throwable) {
                throw e
            }
        }

        /**
         * Writes bytes into an array of length 1 - two * 3. Each following byte is the previous
         * value minus the next table byte read from position one * 4 + 4. Both callers pass two =
         * 0, so the length is 1: one byte is written and the method returns before the table is
         * indexed.
         */
        private fun decodeName(one: Short, two: Int, three: Int, out: Array<Any?>) {
            val bytes: ByteArray? = encodedBytes
            var position: Int = one * 4 + 4
            val length: Int = 1 - two * 3
            var value: Int = 68 - three * 3
            val instance: ByteArray = ByteArray(length)
            var index: Int = 0
            // The position shift applies only when there is no table; the empty array set by
            // initData is not null, so this branch is skipped.
            if (bytes == null) {
                value = position++ - value
            }
            while (true) {
                val next: Int = index + 1
                instance[index] = value.toByte()
                if (next == length) {
                    // Each byte maps to the char with the same low eight bits
                    out[0] = String(instance, Charsets.ISO_8859_1)
                    return
                }
                // With a length above 1, this read needs a non-null table long enough to reach
                // position + length - 2.
                val current: Byte = bytes!![position]
                position++
                index = next
                value -= current
            }
        }

        /**
         * Sets an empty table and the flag 41. The empty table is enough for decodeName while
         * callers pass two = 0.
         */
        private fun initData() {
            encodedBytes = byteArrayOf()
            encodedFlag = 41
        }
    }
}
