/*
 * Posts a JSON telemetry payload to a path appended to the environment's base URL, sending auth
 * headers built from that same path and the request body. The path and a header argument come from
 * the private two-character block decoder in the companion. Its round function and
 * position-advance step are looked up through ReflectiveLoader, kept in the shared methodCache
 * under fixed integer keys, and invoked reflectively. The method names for those lookups come from
 * decodeMethodName, which walks the scrambleKey table. submit delegates straight to sendRequest.
 */
package com.pelvinex.mobileEnablement.displayCard.network2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.dms.security.defaultWithAuthHeaders
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject

/**
 * Uses dataProvider and environmentConfig through BaseService; sendRequest reads both.
 */
internal class DisplayCardService(
    configuration: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(configuration, httpConfiguration) {

    suspend fun submit(telemetryData: JSONObject): NetworkResult<Any> {
        return sendRequest(telemetryData)
    }

    /**
     * Works in order: decode the endpoint path, reparse the telemetry with Gson, decode the header
     * argument, then post. The response type token is Any?, so the payload comes back untyped
     * inside NetworkResult.
     */
    private suspend fun sendRequest(telemetryData: JSONObject): NetworkResult<Any> {
        val endpointOut = arrayOfNulls<Any>(1)
        decode("", 25 - KeyEvent.normalizeMetaState(0), endpointOut)
        val endpoint = (endpointOut[0] as String).intern()
        val parsed: JsonElement = JsonParser().parse(telemetryData.toString())
        // If the parsed value is not a JSON object, transformedBody is null and the body text
        // becomes the string "null" through Kotlin's null-safe toString.
        val transformedBody: JsonObject? = if (parsed is JsonObject) parsed else null
        val body = Content(transformedBody.toString())

        val authArgumentOut = arrayOfNulls<Any>(1)
        decode("", 4 - TextUtils.indexOf("", ""), authArgumentOut)

        // The decoded endpoint is used twice: appended to baseUrl to form the URL, and passed to
        // defaultWithAuthHeaders together with the body text.
        return dataProvider.post(
            Endpoint(environmentConfig.baseUrl + endpoint),
            defaultWithAuthHeaders(
                (authArgumentOut[0] as String).intern(),
                endpoint,
                body = body.body
            ),
            body,
            object : TypeToken<Any?>() {}.type
        )
    }

    companion object {
        @JvmField
        val scrambleKey: ByteArray = byteArrayOf()

        const val scrambleOffset: Int = 40

        /**
         * roundKey2 and roundKey3 feed the update of block[1]; roundKey0 and roundKey1 feed the
         * update of block[0].
         */
        private const val roundKey1: Char = '\u40cc'
        private const val roundKey2: Char = '\u72bc'
        private const val roundKey3: Char = '\u38a4'
        private const val roundKey0: Char = '\ub8d6'

        // Decodes an obfuscated string two characters at a time with a 16-round
        // block cipher whose round function is resolved reflectively.
        private fun decode(encoded: String, length: Int, out: Array<Any?>) {
            val source = encoded.toCharArray()
            val state = DecodeState()
            val decoded = CharArray(source.size)
            state.position = 0
            val block = CharArray(2)
            val methodCache: MutableMap<Int, Any?> = ReflectiveLoader.methodCache
            // Each pass takes source[position] and source[position + 1] as one block, so the
            // source is expected to hold an even number of chars. An odd count would index past
            // the end of the array.
            while (state.position < source.size) {
                var index = state.position
                block[0] = source[index]
                index++
                block[1] = source[index]
                // The round constant starts at 58224 and drops by 40503 at the end of each of the
                // 16 rounds. For example, it is 17721 during round 2.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // Only the low 16 bits of the key-derived term survive the and 0xffff. That
                    // term is added to left shifted by 4 and XORed with left + sum.
                    val rightMix = (left.code + sum) xor
                        ((left.code shl 4) + ((roundKey2.code.toLong() xor 0xd2228ce16adfd5bL).toInt() and 0xffff))
                    val rightShift = left.code ushr 5
                    val newRight = try {
                        val args = arrayOf<Any?>(right.code, rightMix, rightShift, roundKey3.code)
                        // The round method is fetched once and cached under key 1429349047, then
                        // reused by later rounds and later decode calls. Both halves share the
                        // key, so whichever half runs first fills the cache for the other.
                        var method: Any? = methodCache[1429349047]
                        if (method == null) {
                            val loaded = ReflectiveLoader.loadClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 54,
                                (TextUtils.getTrimmedLength("") + 6094).toChar(),
                                335 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 1, nameOut)
                            val intType = Int::class.javaPrimitiveType
                            // The method takes four int parameters and is invoked with a null
                            // receiver, so it is static. Its Char result becomes the new half.
                            method = loaded.getMethod(nameOut[0] as String, intType, intType, intType, intType)
                            methodCache[1429349047] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps thrown exceptions in InvocationTargetException.
                        // Rethrowing the cause surfaces the real error, and e itself is rethrown
                        // when there is no cause, such as a failed lookup.
                        throw e.cause ?: e
                    }
                    // block[1] is replaced before the left half is computed, so the left update
                    // uses the new right value.
                    block[1] = newRight

                    val currentLeft = block[0]
                    val leftMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + ((roundKey0.code.toLong() xor 0xd2228ce16adfd5bL).toInt() and 0xffff))
                    val leftShift = newRight.code ushr 5
                    val newLeft = try {
                        val args = arrayOf<Any?>(currentLeft.code, leftMix, leftShift, roundKey1.code)
                        var method: Any? = methodCache[1429349047]
                        if (method == null) {
                            val loaded = ReflectiveLoader.loadClass(
                                TextUtils.getTrimmedLength("") + 54,
                                (6094 - View.resolveSize(0, 0)).toChar(),
                                Color.blue(0) + 335
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 1, nameOut)
                            val intType = Int::class.javaPrimitiveType
                            method = loaded.getMethod(nameOut[0] as String, intType, intType, intType, intType)
                            methodCache[1429349047] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                val position = state.position
                // Output chars go to the same indices as the input pair, so decoded matches the
                // source length.
                decoded[position] = block[0]
                decoded[position + 1] = block[1]
                // Advances the decode position.
                try {
                    val args = arrayOf<Any?>(state, state)
                    // The advance step is cached separately under 2106265718 and receives state as
                    // both Object arguments. Only this call changes position, so without it the
                    // loop would never end.
                    var method: Any? = methodCache[2106265718]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            46 - Process.getGidForName(""),
                            Drawable.resolveOpacity(0, 0).toChar(),
                            1427 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, nameOut)
                        method = loaded.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        methodCache[2106265718] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars of the decoded array become the result.
            out[0] = String(decoded, 0, length)
        }

        // Builds a reflective method name from the scramble table.
        private fun decodeMethodName(first: Short, second: Short, third: Short, out: Array<Any?>) {
            // The first character code is third * 4 + 112, giving 116 for third = 1 and 112 for
            // third = 0.
            var value = third * 4 + 112
            val table: ByteArray? = scrambleKey
            var tableIndex = 3 - first * 3
            // With second = 0, as in every call here, size is 1 and last is 0. The loop then
            // writes one byte and returns before reading the table.
            val size = second * 4 + 1
            val bytes = ByteArray(size)
            val last = size - 1
            var index = 0
            if (table == null) {
                value = -last + value
            }
            while (true) {
                tableIndex++
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to exactly one char in the range 0 to 255.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = -table!![tableIndex] + value
            }
        }
    }
}
