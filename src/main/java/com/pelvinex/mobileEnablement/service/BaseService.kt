/*
 * Turns path segments into an Endpoint by dropping null or empty segments, stripping two patterns
 * from the rest and joining them. The patterns and the separator come from decodeString.
 * decodeString runs each pair of chars through 16 rounds. Each round step is a static method found
 * by reflection through ReflectiveLoader and cached in its methodCache, and the method names come
 * from decodeName and nameTable. BaseService holds the settings a service is built with, the
 * DataProvider obtained for those settings and an empty starting header set.
 */
package com.pelvinex.mobileEnablement.service

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileFoundation.dataProvider.DataProvider
import com.pelvinex.mobileFoundation.dataProvider.DataProviderFactory
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import java.lang.reflect.Method

// Byte table from which the names of the reflectively called methods are built.
@JvmField
var nameTable: ByteArray? = byteArrayOf()

@JvmField
val nameTableSeed: Int = 40

/**
 * The two mix keys are XORed with a 64-bit constant and cut to 16 bits before use; the two round
 * keys are passed as the last argument of the reflective round call.
 */
private val secondRoundKey = '\u5c7c'
private val firstMixKey = '\ucbbf'
private val firstRoundKey = '\u7a72'
private val secondMixKey = '\u11ce'

@Suppress("DEPRECATION")
fun buildEndpoint(vararg paths: String?): Endpoint {

    // Both patterns and the separator are decoded again on every call, and intern() places each
    // decoded string in the JVM string pool.
    val key = Regex(decodeString("", 2 - TextUtils.lastIndexOf("", '0', 0)).intern())
    val cKey = Regex(decodeString("", 3 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern())
    // Filtering first means replace never sees null; each kept segment loses every match of key,
    // then every match of cKey, and may end up empty.
    val cKeys = paths.filter { r -> !r.isNullOrEmpty() }
            .map { item -> item?.replace(key, "")?.replace(cKey, "") }
    return Endpoint(cKeys.joinToString(decodeString("", Color.green(0) + 1).intern()))
}

// Decodes an obfuscated string: every pair of chars runs through 16 Feistel rounds whose
// round function is looked up reflectively and cached; the result is cut to the given length.
@Suppress("DEPRECATION")
private fun decodeString(encoded: String, length: Int): String {
    val source = encoded.toCharArray()
    val state = DecodeState()
    val decoded = CharArray(source.size)
    state.position = 0
    val block = CharArray(2)
    // Chars are read in pairs at position and position + 1, and position moves only through the
    // reflective call at the end of each pass, so the loop ends only once that call advances it.
    while (state.position < source.size) {
        var index = state.position
        block[0] = source[index]
        index++
        block[1] = source[index]
        // sum drops by 40503 each round: 58224, then 17721, then -22782, and so on, all in Int
        // arithmetic.
        var sum = 58224
        repeat(16) {
            val right = block[1]
            val left = block[0]
            // The left half is mixed as (left + sum) XOR ((left << 4) + mixKey); this value and
            // left >>> 5 go to the round method with the right half.
            val leftMix = (left.code + sum) xor ((left.code shl 4) +
                    (firstMixKey.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
            val leftShift = left.code ushr 5
            val newRight = try {
                // Both half-rounds share cache slot 1429349047, so whichever half-round runs first
                // resolves the four-Int method and every later call reuses it.
                var method = ReflectiveLoader.methodCache[1429349047]
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val type = ReflectiveLoader.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 55,
                            ((if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1) + 6093).toChar(),
                            336 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1)) as Class<*>
                    method = type.getMethod(decodeName(-1, 1, 0),
                            Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                    ReflectiveLoader.methodCache[1429349047] = method
                }
                (method as Method).invoke(null, right.code, leftMix, leftShift, firstRoundKey.code) as Char
            } catch (e: Throwable) {
                // Reflection wraps the round method's exception in InvocationTargetException, so
                // the cause is rethrown when present.
                throw e.cause ?: e
            }
            block[1] = newRight
            // Second half-round mirrors the first: the freshly computed right half is mixed with
            // secondMixKey and combined with the left half under secondRoundKey.
            val left2 = block[0]
            val rightMix = (newRight.code + sum) xor ((newRight.code shl 4) +
                    (secondMixKey.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
            val rightShift = newRight.code ushr 5
            val newLeft = try {
                var method = ReflectiveLoader.methodCache[1429349047]
                if (method == null) {
                    val type = ReflectiveLoader.loadClass(
                            54 - KeyEvent.getDeadChar(0, 0),
                            (KeyEvent.normalizeMetaState(0) + 6094).toChar(),
                            335 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>
                    method = type.getMethod(decodeName(-1, 1, 0),
                            Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                    ReflectiveLoader.methodCache[1429349047] = method
                }
                (method as Method).invoke(null, left2.code, rightMix, rightShift, secondRoundKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            block[0] = newLeft
            sum -= 40503
        }
        val position = state.position
        // The decoded pair lands at the same offsets it was read from, so output and input stay
        // aligned.
        decoded[position] = block[0]
        decoded[position + 1] = block[1]
        // Advances the decode state to the next pair.
        try {
            // Uses its own cache slot for a two-argument method, called here with the state as
            // both arguments.
            var method = ReflectiveLoader.methodCache[2106265718]
            if (method == null) {
                val threadTime = SystemClock.currentThreadTimeMillis()
                val type = ReflectiveLoader.loadClass(
                        Color.green(0) + 47,
                        ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1).toChar(),
                        1427 - (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>
                method = type.getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                ReflectiveLoader.methodCache[2106265718] = method
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // Only the first length chars of the decoded buffer are returned.
    return String(decoded, 0, length)
}

// Builds a method name from the name table; each byte becomes one char.
private fun decodeName(offset: Int, seed: Int, count: Int): String {
    // With count 0 the size is 1, so only the starting value is written and the table is never
    // read.
    val size = 1 - count * 2
    var index = offset + 4
    val table = nameTable
    // The starting value depends only on seed; with a null table it is also shifted by the start
    // index.
    var value = seed * 4 + 112
    val result = ByteArray(size)
    val last = size - 1
    if (table == null) {
        value += index
    }
    var position = 0
    while (true) {
        result[position] = value.toByte()
        if (position == last) {
            // Each byte is read as unsigned 0–255 before becoming a char, so negative byte values
            // map to chars 128–255.
            return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }
        // Every later byte is the previous value plus the table byte at the next index, and the
        // index is advanced before the read.
        index++
        value += table!![index]
        position++
    }
}

/**
 * Base of the SDK's API services: the environment and HTTP settings a service was made with, the
 * [DataProvider] cached for those settings, and the header set each request starts from (a service
 * adds its own headers to it, the auth header among them: see dms.security.DefaultCryptoClient).
 */
open class BaseService(
    val environmentConfig: EnvironmentConfiguration,
    val httpConfiguration: HttpConfiguration
) {
    /**
     * Fetched from the factory once, when the service is constructed.
     */
    val dataProvider: DataProvider = DataProviderFactory.getDataProvider(httpConfiguration)

    /**
     * Starts with no entries and keeps the same reference for the whole life of the service.
     */
    val defaultHeaders: Headers = Headers.of()
}
