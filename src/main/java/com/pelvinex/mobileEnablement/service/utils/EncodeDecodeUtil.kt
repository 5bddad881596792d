/*
 * Converts between strings, byte arrays, Base64 text and URL-encoded text using
 * android.util.Base64 and URLEncoder. Most of these functions log a failure and rethrow it as an
 * IllegalArgumentException that keeps the cause. Charset names and messages are produced at run
 * time by decryptString. decryptString reverses a two-character block cipher whose round function
 * and cursor step are methods found by reflection and cached in ReflectiveLoader.methodCache.
 * buildStringFromTable builds the names of those methods from a byte table.
 */
package com.pelvinex.mobileEnablement.service.utils

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import java.net.URLEncoder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/**
 * Decode base64 encoded string
 * @param dataToDecode
 * @return Decode string byte array
 */
fun decodeFromBase64String(dataToDecode: String): ByteArray {
    return try {
        // Flags 3 combine NO_PADDING and NO_WRAP, matching encodeToBase64String. The text is
        // turned into bytes first, using the charset name returned by decryptString.
        Base64.decode(dataToDecode.toByteArray(Charset.forName(decryptString("", View.combineMeasuredStates(0, 0) + 5).intern())), 3)
    } catch (e: UnsupportedEncodingException) {
        Logger.log(decryptString("", 93 - AndroidCharacter.getMirror('0').code).intern())
        throw IllegalArgumentException(decryptString("", 45 + (Process.myPid() shr 22)).intern(), e)
    }
}

/**
 * Encode string to base64 string
 * @param  dataToEncode is byte array
 * @return Encoded base64 string
 */
fun encodeToBase64String(dataToEncode: ByteArray): String {
    // Flags 3 (NO_PADDING | NO_WRAP) give a single line with no trailing '=' characters.
    return Base64.encodeToString(dataToEncode, 3)
}

/**
 * Encode string to base64 URL
 * @param dataToEncode
 * @return Base 64 URL safe encoded
 */
fun encodeToBase64Url(dataToEncode: String): String {
    return try {
        // Flags 11 add URL_SAFE to NO_PADDING | NO_WRAP, so '-' and '_' replace '+' and '/'.
        Base64.encodeToString(
                dataToEncode.toByteArray(Charset.forName(decryptString("",
                        5 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern())),
                11)
    } catch (e: Exception) {
        Logger.log(decryptString("", 48 - Gravity.getAbsoluteGravity(0, 0)).intern())
       // Any exception, including an unknown charset name, is logged and rethrown with the
       // original cause attached.
       throw IllegalArgumentException(decryptString("", 48 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern(), e)
    }
}

/**
 * Decode base64 URL
 * @param dataToDecode is string
 * @return Base 64 URL safe decoded
 */
fun decodeFromBase64Url(dataToDecode: String?): String {
    return try {
        // Uses the same URL-safe flags but always reads the bytes as UTF-8, unlike the encoders,
        // which take their charset name from decryptString. Malformed Base64 makes Base64.decode
        // throw IllegalArgumentException, which this catch does not intercept.
        String(Base64.decode(dataToDecode, 11), StandardCharsets.UTF_8)
    } catch (e: UnsupportedEncodingException) {
        Logger.log(decryptString("", TypedValue.complexToFraction(0, 0f, 0f).compareTo(0f) + 45).intern())
        throw IllegalArgumentException(decryptString("", 46 + TextUtils.lastIndexOf("", '0')).intern(), e)
    }
}

/**
 * Encode to base64 URL String
 * @param dataToEncode
 * @return Base 64 URL safe encoded
 */
fun encodeToBase64Url(dataToEncode: ByteArray): String {
    return try {
        Base64.encodeToString(dataToEncode, 11)
    } catch (e: java.lang.Exception) {
        Logger.log(decryptString("", 47 - ImageFormat.getBitsPerPixel(0)).intern())
        throw IllegalArgumentException(decryptString("", 48 + (KeyEvent.getMaxKeyCode() shr 16)).intern(), e)
    }
}

/**
 * Encode string to urlString
 * @param dataToEncode
 * @return url encoded String
 */
fun encodeToUrlString(dataToEncode: String): String {
    return try {
        // URLEncoder applies form encoding, so spaces become '+'. The encoding name comes from
        // decryptString, and a failure is rethrown without being logged.
        URLEncoder.encode(dataToEncode, decryptString("", 5 + View.resolveSize(0, 0)).intern())
    } catch (e: java.lang.Exception) {
        throw IllegalArgumentException(decryptString("", 42 + Color.green(0)).intern(), e)
    }
}

/**
 * Key characters for the half-rounds: keyCharB and keyCharD are XORed with the 64-bit constant and
 * added into the mix, while keyCharA and keyCharE are passed as the last argument to the round
 * method.
 */
private val keyCharA: Char = '\uf831'
private val keyCharB: Char = '\u8f97'
private val keyCharD: Char = '\u8738'
private val keyCharE: Char = '\uc90e'
/**
 * Supplies the per-byte deltas for buildStringFromTable; calls with count 0 return before reading
 * it.
 */
private var tableBytes: ByteArray? = byteArrayOf()
private var tableLength : Int = 132

/**
 * Decodes a string in two-character blocks with a 16-round Feistel network whose
 * round function and position step are looked up reflectively.
 */
private fun decryptString(s: String, length: Int): String {
    // Input is read two chars at a time, so its length must be even. decodeState.position is the
    // shared cursor that the reflective step method advances.
    val chars = s.toCharArray()
    val decodeState = DecodeState()
    val decoded = CharArray(chars.size)
    decodeState.position = 0
    val block = CharArray(2)

    while (decodeState.position < chars.size) {
        var index = decodeState.position
        block[0] = chars[index]
        index++
        block[1] = chars[index]

        // sum starts at 58224 and drops by 40503 after each of the 16 rounds, and Int wrap-around
        // is allowed. Each round first updates block[1] from block[0], then updates block[0] from
        // the new block[1].
        var sum = 58224
        var round = 0
        while (round < 16) {
            val right = block[1]
            val left = block[0]
            // The left half plus sum is XORed with (left shl 4) plus the low 16 bits of keyCharB
            // XOR the constant. This value and left ushr 5 become arguments to the round method.
            val mixedLeft = (left.code + sum) xor
                    ((left.code shl 4) + (keyCharB.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
            val shiftedLeft = left.code ushr 5
            val newRight = try {
                // Both half-rounds share cache key 1429349047. Whichever half runs first loads the
                // class and resolves the method taking four ints, and every later call reuses the
                // cached Method.
                var method = ReflectiveLoader.methodCache[1429349047]
                if (method == null) {
                    val roundClass = ReflectiveLoader.loadClass(
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 54,
                        (KeyEvent.normalizeMetaState(0) + 6094).toChar(),
                        334 - TextUtils.lastIndexOf("", '0')
                    ) as Class<*>
                    val first: Byte = -1
                    val second = (first + 1).toByte()
                    val name = buildStringFromTable(first, second, (second + 1).toShort())
                    val intType = Int::class.javaPrimitiveType
                    method = roundClass.getMethod(name, intType, intType, intType, intType)
                    ReflectiveLoader.methodCache[1429349047] = method
                }
                (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, keyCharA.code) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException; rethrowing
                // its cause surfaces the round method's own exception.
                throw e.cause ?: e
            }
            block[1] = newRight

            val previousLeft = block[0]
            // This half mirrors the first: it mixes in keyCharD, passes keyCharE, and writes the
            // result into block[0].
            val mixedRight = (newRight.code + sum) xor
                    ((newRight.code shl 4) + (keyCharD.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
            val shiftedRight = newRight.code ushr 5
            val newLeft = try {
                var method = ReflectiveLoader.methodCache[1429349047]
                if (method == null) {
                    val roundClass = ReflectiveLoader.loadClass(
                        54 - ExpandableListView.getPackedPositionType(0L),
                        (6094 - TextUtils.indexOf("", "")).toChar(),
                        335 - View.MeasureSpec.getSize(0)
                    ) as Class<*>
                    val first: Byte = -1
                    val second = (first + 1).toByte()
                    val name = buildStringFromTable(first, second, (second + 1).toShort())
                    val intType = Int::class.javaPrimitiveType
                    method = roundClass.getMethod(name, intType, intType, intType, intType)
                    ReflectiveLoader.methodCache[1429349047] = method
                }
                (method as Method).invoke(null, previousLeft.code, mixedRight, shiftedRight, keyCharE.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            block[0] = newLeft

            sum -= 40503
            round++
        }

        val pos = decodeState.position
        // The finished pair is stored at the same position it was read from, before the step
        // method moves the cursor.
        decoded[pos] = block[0]
        decoded[pos + 1] = block[1]
        try {
            // The step method is cached under its own key and takes two Object parameters; it
            // receives decodeState for both. The outer loop ends only when position reaches the
            // input length or passes it.
            var method = ReflectiveLoader.methodCache[2106265718]
            if (method == null) {
                val classIndex = View.resolveSize(0, 0) + 47
                val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                val stepClass = ReflectiveLoader.loadClass(
                    classIndex,
                    packedGroup.compareTo(0L).toChar(),
                    elapsedNanos.compareTo(0L) + 1426
                ) as Class<*>
                val first: Byte = -1
                val second = (first + 1).toByte()
                val name = buildStringFromTable(first, second, second.toShort())
                method = stepClass.getMethod(name, Any::class.java, Any::class.java)
                ReflectiveLoader.methodCache[2106265718] = method
            }
            (method as Method).invoke(null, decodeState, decodeState)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Only the first length decoded chars are returned, so length must not exceed the input
    // length.
    return String(decoded, 0, length)
}

/**
 * Builds an ISO-8859-1 string of count*3+1 bytes. The first byte is seed*4+112, and each following
 * byte subtracts the next table entry, starting at index start+5. With count 0 the size is 1, so
 * the function returns that single byte without touching the table.
 */
private fun buildStringFromTable(start: Byte, count: Byte, seed: Short): String {
    var tableIndex = start + 4
    var value = seed * 4 + 112
    val table = tableBytes
    val size = count * 3 + 1
    val output = ByteArray(size)
    val last = size - 1
    var outIndex = 0
    if (table == null) {
        // A null table replaces the seed-derived first byte with tableIndex minus last.
        value = tableIndex - last
    }
    while (true) {
        output[outIndex] = value.toByte()
        tableIndex++
        if (outIndex == last) {
            return String(output, 0, output.size, Charsets.ISO_8859_1)
        }
        outIndex++
        value += -table!![tableIndex]
    }
}
