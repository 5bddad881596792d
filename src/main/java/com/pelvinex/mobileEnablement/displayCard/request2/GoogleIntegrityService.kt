/*
 * Posts a nonce request as JSON to the backend's Google integrity payload endpoint and returns the
 * typed network result. Before posting, requestNonce adds one header whose name and value come
 * from decodeChars. decodeChars turns a slice of the companion's key characters into a string
 * through three reflectively loaded methods. Those methods are resolved once and kept in
 * ReflectiveLoader's int-keyed cache, and their names come from decodeString, which reads the
 * companion's byte table. All decode state lives in the companion object, so every instance of the
 * service shares it.
 */
package com.pelvinex.mobileEnablement.displayCard.request2

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import com.pelvinex.mobileEnablement.displayCard.integrity2.NonceRequest
import com.pelvinex.mobileEnablement.displayCard.integrity2.NonceResponse
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets

/**
 * Posts integrity payloads to the backend's Google integrity endpoint.
 */
internal class GoogleIntegrityService (environmentConfiguration: EnvironmentConfiguration,
                                       httpConfiguration: HttpConfiguration
) : BaseService(environmentConfiguration, httpConfiguration) {

    /**
     * Copies the default headers into a builder, adds the decoded header and posts; the data
     * provider's NetworkResult is returned as is, without unwrapping.
     */
    suspend fun requestNonce(request: NonceRequest): NetworkResult<NonceResponse> {
        val builder = defaultHeaders.newBuilder()

        // Header name and value are decoded at runtime
        val nameOut = arrayOfNulls<Any>(1)
        // Searching the empty string finds no match, so the offset and length reduce to the
        // literal constants adjusted by the not-found result.
        decodeChars(
            TextUtils.lastIndexOf("", '0', 0, 0) + 1,
            (KeyEvent.getModifierMetaStateMask().toByte() + 36013).toChar(),
            TextUtils.indexOf("", '0', 0, 0) + 7,
            nameOut
        )
        // decodeChars returns its string through the one-slot array; intern then gives the pooled
        // instance of that string.
        val headerName = (nameOut[0] as String).intern()

        val scrollFriction = ViewConfiguration.getScrollFriction()
        // The sign of the scroll friction picks the offset: a positive friction gives 1 + 5 = 6,
        // zero gives 5 and a negative friction gives 4.
        val valueOffset = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 5
        // compareTo yields -1, 0 or 1, so the key's char code is that result minus one; a positive
        // timeout gives code 0.
        val valueKey = (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toChar()
        // A positive elapsed realtime makes compareTo return 1, which gives a length of 74; a zero
        // realtime would give 75.
        val valueLength = 75 - SystemClock.elapsedRealtime().compareTo(0L)
        val valueOut = arrayOfNulls<Any>(1)
        decodeChars(valueOffset, valueKey, valueLength, valueOut)
        val headerValue = (valueOut[0] as String).intern()

        decodeStep = (decodeIndex + 17) % 128

        // Serializes the request with JsonUtil and posts it to the base URL plus the integrity
        // payload path, with the decoded header set in the built headers.
        return dataProvider.post<NonceResponse>(
            Endpoint(environmentConfig.baseUrl + "/api/mep/integrity/google/payload"),
            builder.set(headerName, headerValue).build(),
            Content(JsonUtil.convertObjectToJson(request)),
            ResultTypeToken().type
        )
    }

    /**
     * Subclassing Gson's TypeToken keeps the generic NonceResponse type available at runtime, so
     * the data provider can deserialize the response body.
     */
    internal class ResultTypeToken : TypeToken<NonceResponse?>() {}

    companion object {
        /**
         * Exposed as a plain static field to Java callers; decodeString reads it as a table of
         * byte deltas.
         */
        @JvmField
        var stringTable: ByteArray? = byteArrayOf()

        @JvmField
        var stringTableSize = 128

        private var mutationSeed = 0
        private var mutationCounter = 1
        private var decodeStep = 0
        private var decodeIndex = 1
        /**
         * Source characters for decodeChars; offset plus length must stay within this array, or
         * the indexed read throws.
         */
        private var keyChars = charArrayOf()
        /**
         * Passed unchanged as the third argument of the mixing method for every character.
         */
        private var keySeed = 1262840234272974583L

        /**
         * Decodes [length] characters of the key table starting at [offset] and stores the string in out[0].
         */
        private fun decodeChars(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            // Both loops are driven by this state object's index. Nothing in this method
            // increments the index, so each loop ends only because the reflective step method
            // advances it.
            val decodeState2 = DecodeState2()
            val decoded = LongArray(length)
            decodeState2.index = 0
            // First pass: each key character is converted to a long, then mixed with its position,
            // keySeed and the key.
            while (true) {
                val position = decodeState2.index
                if (position >= length) {
                    break
                }
                mutationCounter = (mutationSeed + 73) % 128
                val keyChar = keyChars[offset + position]
                val cache = ReflectiveLoader.intKeyedCache
                // Looks up the conversion method under a fixed int key and loads the class only on
                // a cache miss, so later calls skip the reflective lookup.
                val charValue = try {
                    var method = cache[1714484225]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            View.MeasureSpec.getMode(0) + 47,
                            (-1 - TextUtils.indexOf("", '0')).toChar(),
                            (Process.myTid() shr 22) + 756
                        ) as Class<*>
                        method = loaded.getMethod(decodeString(0, 0, 0), Int::class.java)
                        cache[1714484225] = method
                    }
                    (method as Method).invoke(null, keyChar.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException.
                    // Rethrowing the cause surfaces the original exception, and a throwable
                    // without a cause is rethrown as is.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }

                // The mixing call receives decodeState2.index, which still equals position because
                // the advance comes only afterwards.
                val mixedValue = try {
                    var method = cache[2142154021]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            46 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            ((ViewConfiguration.getFadingEdgeLength() shr 16) + 57932).toChar(),
                            TextUtils.indexOf("", '0', 0, 0) + 2227
                        ) as Class<*>
                        method = loaded.getMethod("", Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        cache[2142154021] = method
                    }
                    (method as Method).invoke(null, charValue, decodeState2.index.toLong(), keySeed, key.code) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                decoded[position] = mixedValue

                // Advances decodeState2.index; without this call the loop would never end.
                try {
                    var method = cache[-608734725]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            47 - Color.alpha(0),
                            (20770 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                            1380 - KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>
                        method = loaded.getMethod(decodeString(0, 1, 0), Any::class.java, Any::class.java)
                        cache[-608734725] = method
                    }
                    (method as Method).invoke(null, decodeState2, decodeState2)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // Second pass: each mixed long is narrowed to an Int and then a Char, which keeps only
            // its low 16 bits.
            val chars = CharArray(length)
            decodeState2.index = 0
            while (true) {
                val position = decodeState2.index
                if (position >= length) {
                    // Reached once every position is filled; the result travels through out[0]
                    // rather than a return value.
                    out[0] = String(chars)
                    return
                }
                mutationCounter = (mutationSeed + 115) % 128
                chars[position] = decoded[position].toInt().toChar()
                try {
                    val cache = ReflectiveLoader.intKeyedCache
                    // Uses the same cache key as the first pass, so the method resolved there is
                    // reused. These load arguments are evaluated only if the cache is still empty.
                    var method = cache[-608734725]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            47 - Color.argb(0, 0, 0, 0),
                            (20771 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(),
                            1381 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
                        ) as Class<*>
                        method = loaded.getMethod(decodeString(0, 1, 0), Any::class.java, Any::class.java)
                        cache[-608734725] = method
                    }
                    (method as Method).invoke(null, decodeState2, decodeState2)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
        }

        /**
         * Builds a short string from the byte table.
         */
        private fun decodeString(tableShift: Int, valueShift: Int, lengthUnits: Int): String {
            // Writes the starting value as the first byte, then adds one table byte per further
            // byte. With tableShift 0, the first table read is at index 4.
            val table = stringTable
            var tableIndex = 3 - tableShift * 2
            // The length is always one more than a multiple of three; the calls shown pass 0,
            // which gives a single byte.
            val length = lengthUnits * 3 + 1
            var value = 115 - valueShift
            val bytes = ByteArray(length)
            var position = 0
            // A null table adds the length to the start value. With length 1 the table is never
            // dereferenced, so a null table does not throw in that case.
            if (table == null) {
                value += length
            }
            while (true) {
                tableIndex++
                val next = position + 1
                // Each value is truncated to a byte, and ISO-8859-1 maps each byte to exactly one
                // char, so the string's length equals length.
                bytes[position] = value.toByte()
                if (next == length) {
                    return String(bytes, StandardCharsets.ISO_8859_1)
                }
                // Table entries are signed bytes, so they can lower the running value as well as
                // raise it.
                value = table!![tableIndex] + value
                position = next
            }
        }
    }
}
