/*
 * Holds a card request's name, type, headers and token, and gives it value equality, a hash and a
 * readable text form. equals and hashCode read the four fields and also step counters kept in the
 * companion object, which every instance shares. toString joins the fields with labels that it
 * gets from decodeString, which turns Int arrays into text through a 16-round Feistel network
 * keyed from keyData. The helper methods that decodeString needs are found by reflection once,
 * with names built by buildString, and are kept in ReflectiveLoader.intKeyedCache under fixed
 * integer keys for later calls.
 */
package com.pelvinex.mobileEnablement.displayCard.request

import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher
import com.pelvinex.mobileFoundation.dataProvider.Headers
import java.lang.reflect.Method

/**
 * Holds the values of a card request.
 */
class CardRequest(
    private val name: String,
    private val type: String,
    private val headers: Headers,
    private val token: String
) {
    /**
     * Fields are compared in declaration order: name, type, headers, then token. The first
     * difference among the first three ends the check with false, and the same object is equal
     * without any field being compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            sequenceC = (sequenceD + 47) % 128
            sequenceC = (sequenceD + 101) % 128
            return true
        }
        if (other !is CardRequest) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (headers != other.headers) {
            sequenceD = (sequenceC + 73) % 128
            return false
        }
        var equal = true
        if (token != other.token) {
            val counter = sequenceC + 11
            sequenceD = counter % 128
            if (counter % 2 != 0) {
                equal = false
            }
        }
        return equal
    }

    /**
     * Each call first moves the shared counter sequenceC on from sequenceD, so hashing also
     * changes state that equals reads.
     */
    override fun hashCode(): Int {
        val counter = sequenceD + 59
        sequenceC = counter % 128
        var _result = name.hashCode()
        if (counter % 2 != 0) {
            val hashValue1 = name.hashCode() / 0 shl type.hashCode()
            val hashValue2 = hashValue1 / 106 ushr headers.hashCode() shl 123
            _result = hashValue2 % token.hashCode()
        } else {
            // This is a 31-multiplier fold that starts from name's hash, with Int overflow
            // wrapping silently. For example, hashes 1, 2, 3 and 4 give ((1*31+2)*31+3)*31+4 =
            // 31810.
            _result = 31 * _result + type.hashCode()
            _result = 31 * _result + headers.hashCode()
            _result = 31 * _result + token.hashCode()
        }
        return _result
    }

    /**
     * Builds text made of a prefix, name, a type label, type, a headers label, headers.toString(),
     * a token label, token and a closing parenthesis. Each label is decoded into a one-element
     * holder array, cast to String and interned.
     */
    override fun toString(): String {
        val prefixHolder = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 19 - TextUtils.getOffsetAfter("", 0), prefixHolder)
        val prefix = (prefixHolder[0] as String).intern()
        val threadTime = SystemClock.currentThreadTimeMillis()
        val typeLabelHolder = arrayOfNulls<Any>(1)
        // The length passed is 9 whenever threadTime is 0 or more, 8 when it is -1, and 7 below
        // that.
        decodeString(
            intArrayOf(),
            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 8,
            typeLabelHolder
        )
        val typeLabel = (typeLabelHolder[0] as String).intern()
        val headersLabelHolder = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 10 - (ViewConfiguration.getKeyRepeatDelay() shr 16), headersLabelHolder)
        val headersLabel = (headersLabelHolder[0] as String).intern()
        val headersText = headers.toString()
        val tokenLabelHolder = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), TextUtils.indexOf("", "") + 7, tokenLabelHolder)
        val text = prefix + name + typeLabel + type + headersLabel + headersText +
                (tokenLabelHolder[0] as String).intern() + token + ")"
        sequenceC = (sequenceD + 121) % 128
        return text
    }

    companion object {
        /**
         * These counters are shared by every CardRequest and by decodeString. Each update is
         * (other counter + constant) % 128, so from their non-negative starting values they stay
         * in 0 to 127.
         */
        private var sequenceA = 0
        private var sequenceB = 1
        private var sequenceC = 0
        private var sequenceD = 1
        /**
         * encodedBytes feeds buildString and keyData feeds the key for decodeString. Both are
         * assigned in the init block when the companion is first initialized.
         */
        private var encodedBytes: ByteArray? = null
        private var seed = 182
        private var keyData: IntArray? = null

        /**
         * Builds a string from [encodedBytes] and stores it in result[0].
         */
        private fun buildString(count: Byte, start: Int, base: Short, result: Array<Any?>) {
            val bytes = encodedBytes
            // Reading starts at 4 - start * 4, which is 4 for start 0.
            var readIndex = 4 - start * 4
            // Produces count * 4 + 1 bytes. The first is base + 70, and each following byte adds
            // the next encodedBytes entry to the running value, truncated to a byte. The bytes
            // become a String through ISO-8859-1, one char per byte. With count 0, as in every
            // call shown, length is 1, so the loop writes one byte and returns before reading
            // encodedBytes.
            val length = count * 4 + 1
            var value = base + 70
            val output = ByteArray(length)
            val last = length - 1
            var writeIndex = 0
            if (bytes == null) {
                value += readIndex
                readIndex++
            }
            while (true) {
                output[writeIndex] = value.toByte()
                if (writeIndex == last) {
                    result[0] = String(output, Charsets.ISO_8859_1)
                    return
                }
                value += bytes!![readIndex]
                readIndex++
                writeIndex++
            }
        }

        /**
         * Decodes the given words with the block cipher and stores the first
         * [length] characters in result[0].
         */
        private fun decodeString(
            input: IntArray,
            length: Int,
            result: Array<Any?>
        ) {
            val cipher = BlockCipher()
            val block = CharArray(4)
            val buffer = CharArray(input.size * 2)
            // decodeString works in three stages: it derives a working key from keyData, decrypts
            // input two Ints at a time into chars, and then keeps the first length chars.
            var key = keyData
            if (key != null) {
                val counter = sequenceA
                sequenceB = (counter + 39) % 128
                val size = key.size
                val decodedKey = IntArray(size)
                sequenceB = (counter + 75) % 128
                for (index in 0 until size) {
                    val word = key[index]
                    decodedKey[index] = try {
                        val args = arrayOf<Any?>(word)
                        val cache = ReflectiveLoader.intKeyedCache
                        // The Method is looked up once and stored in the shared cache under this
                        // integer key, and later calls, here or in the source loop below, reuse
                        // it.
                        var method = cache[1763088177]
                        if (method == null) {
                            val uptime = SystemClock.uptimeMillis()
                            val loaderClass = ReflectiveLoader.invokeWithArgs(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 46,
                                (53968 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 1473
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            buildString(0, 0, 1, nameHolder)
                            // getMethod with Integer.TYPE selects a public method taking a
                            // primitive int. invoke is called with a null receiver, so that method
                            // must be static.
                            method = loaderClass.getMethod(nameHolder[0] as String, Integer.TYPE)
                            cache[1763088177] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception, and e itself is thrown when there is no cause, as with a
                        // failed lookup.
                        throw e.cause ?: e
                    }
                }
                key = decodedKey
            }

            // keyData is assigned in init, so key is non-null here. workKey gets one entry per key
            // word and must hold at least 18, because the rounds and the final step read indexes 0
            // to 17.
            val keyLength = key!!.size
            val workKey = IntArray(keyLength)
            var source = keyData
            if (source != null) {
                val size = source.size
                val decodedSource = IntArray(size)
                for (index in 0 until size) {
                    val word = source[index]
                    decodedSource[index] = try {
                        val args = arrayOf<Any?>(word)
                        val cache = ReflectiveLoader.intKeyedCache
                        var method = cache[1763088177]
                        if (method == null) {
                            val loaderClass = ReflectiveLoader.invokeWithArgs(
                                TextUtils.getOffsetAfter("", 0) + 46,
                                (53968 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                1474 - (android.os.Process.myPid() shr 22)
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            buildString(0, 0, 1, nameHolder)
                            method = loaderClass.getMethod(nameHolder[0] as String, Integer.TYPE)
                            cache[1763088177] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                source = decodedSource
            }
            // Copies keyLength decoded words into workKey; source has the same size as key because
            // both start from keyData.
            System.arraycopy(source, 0, workKey, 0, keyLength)

            cipher.index = 0
            // Each pass treats input[position] and input[position + 1] as one 64-bit block, so
            // input needs an even length. The loop body never assigns cipher.index itself, so
            // progress depends on the reflective calls that receive cipher.
            while (cipher.index < input.size) {
                sequenceB = (sequenceA + 45) % 128
                val position = cipher.index
                val first = input[position]
                // Each Int is split into high and low 16-bit chars and then reassembled, so left
                // and right hold the block's two Ints.
                block[0] = (first shr 16).toChar()
                block[1] = first.toChar()
                block[2] = (input[position + 1] shr 16).toChar()
                block[3] = input[position + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                BlockCipher.schedule(workKey)
                // In each of the sixteen Feistel rounds, left is XORed with that round's key word,
                // and a reflective call combines the mixed value with the cipher state to give
                // next. The halves then shift so that right becomes next.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor workKey[round]
                    val mixed = BlockCipher.mix(cipher.left)
                    val next = try {
                        val args = arrayOf<Any?>(cipher, mixed, cipher, cipher)
                        val cache = ReflectiveLoader.intKeyedCache
                        var method = cache[-1787612324]
                        if (method == null) {
                            val timeout = ViewConfiguration.getZoomControlsTimeout()
                            val loaderClass = ReflectiveLoader.invokeWithArgs(
                                (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 45,
                                (3736 - View.getDefaultSize(0, 0)).toChar(),
                                997 - MotionEvent.axisFromString("")
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            buildString(0, 0, 2, nameHolder)
                            method = loaderClass.getMethod(
                                nameHolder[0] as String,
                                Any::class.java,
                                Integer.TYPE,
                                Any::class.java,
                                Any::class.java
                            )
                            cache[-1787612324] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // After the rounds, the last swap is undone while the final two key words are
                // applied: right becomes left XOR workKey[16] and left becomes right XOR
                // workKey[17].
                val left = cipher.left
                val right = cipher.right
                val newRight = left xor workKey[16]
                cipher.right = newRight
                val newLeft = right xor workKey[17]
                cipher.left = newLeft
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockCipher.schedule(workKey)
                val offset = cipher.index
                // The four chars go into buffer starting at offset * 2, so a block at index 2
                // fills buffer[4] to buffer[7]. The buffer holds input.size * 2 chars, two per
                // Int.
                buffer[offset * 2] = block[0]
                buffer[offset * 2 + 1] = block[1]
                buffer[offset * 2 + 2] = block[2]
                buffer[offset * 2 + 3] = block[3]
                try {
                    val args = arrayOf<Any?>(cipher, cipher)
                    val cache = ReflectiveLoader.intKeyedCache
                    var method = cache[1383454827]
                    if (method == null) {
                        val loaderClass = ReflectiveLoader.invokeWithArgs(
                            View.resolveSize(0, 0) + 47,
                            (-1 - TextUtils.indexOf("", '0')).toChar(),
                            ImageFormat.getBitsPerPixel(0) + 1138
                        ) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        buildString(0, 0, 0, nameHolder)
                        method = loaderClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        cache[1383454827] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed input.size * 2, or building the String throws; characters
            // past length are dropped.
            val decoded = String(buffer, 0, length)
            sequenceA = (sequenceB + 45) % 128
            result[0] = decoded
        }

        /**
         * Runs when the companion object is initialized, before any decodeString or buildString
         * call can read these arrays.
         */
        init {
            encodedBytes = byteArrayOf()
            keyData = intArrayOf()
        }
    }
}
