/*
 * Posts a provisioning request to a remote payload-encryption endpoint and returns the reply as a
 * typed result. encryptPayload builds the route from the environment configuration and adds one
 * extra header to the default headers. It gets that header's name and one input to
 * createAuthHeader at runtime from decodeString. It then encrypts the request body, posts it
 * expecting a BaseEncDataModel, and decodes that into an EncryptPayloadResponse. decodeString
 * rebuilds text through a mapped key table, pairwise substitution and a final XOR, calling helpers
 * looked up by reflection and cached in ReflectionCache.methodCache, and it updates counters in
 * the companion object that every call shares.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.payload

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.LayoutHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method

/**
 * Extends BaseService, from which it reads environmentConfig, dataProvider and defaultHeaders; the
 * constructor only passes both configurations up.
 */
class PayloadEncryptionService(
    configuration: EnvironmentConfiguration, httpConfiguration: HttpConfiguration
) :
    BaseService(configuration, httpConfiguration) {

    /**
     * Type token used to deserialize the encrypted response body.
     */
    class EncDataModelToken : TypeToken<BaseEncDataModel>()

    /**
     * Sends the encrypted payload to the vcehEncryptPayload endpoint and decodes the response.
     */
    suspend fun encryptPayload(data: ProvisioningModels.EncryptPayloadRequest): NetworkResult<ProvisioningModels.EncryptPayloadResponse> {
        /**
         * The same path string goes into both the endpoint URL and createAuthHeader, so a route
         * change must keep the two in step.
         */
        val path = "${environmentConfig.apiProductPath}/apps/${environmentConfig.externalAppId}/vcehEncryptPayload"
        val provider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl + path)
        /**
         * A builder is used so the extra header is appended to a copy of defaultHeaders instead of
         * replacing them.
         */
        val builder = defaultHeaders.newBuilder()

        /**
         * decodeString returns its text through a one-element array, and out[0] is cast to String
         * right after the call, so that slot must be filled before the cast or the cast fails. The
         * length and shift arguments are computed from platform calls at runtime, not written as
         * literals.
         */
        val headerNameOut = arrayOfNulls<Any>(1)
        decodeString(
            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 12,
            ((KeyEvent.getMaxKeyCode() shr 16) + 72).toByte(),
            "",
            headerNameOut
        )
        val headerName = (headerNameOut[0] as String).intern()

        val authOut = arrayOfNulls<Any>(1)
        decodeString(
            4 - View.combineMeasuredStates(0, 0),
            (android.os.Process.getElapsedCpuTime().compareTo(0L) + 12).toByte(),
            "",
            authOut
        )
        /**
         * createAuthHeader receives the second decoded string and the request path, and its result
         * becomes the value of the header named headerName.
         */
        val headers = builder.add(headerName, createAuthHeader((authOut[0] as String).intern(), path)).build()

        /**
         * The request object is passed through encryptBody first, so the body posted is the
         * encrypted content, not the plain model.
         */
        val content = encryptBody(data)
        /**
         * Subclassing TypeToken captures BaseEncDataModel as a reflective Type, which post needs
         * to deserialize the generic response.
         */
        val type = EncDataModelToken().type
        val result = provider.post<BaseEncDataModel>(endpoint, headers, content, type)
        /**
         * The provider is asked only for the raw BaseEncDataModel; decode converts that result to
         * EncryptPayloadResponse, so callers see only the decoded form.
         */
        return result.decode(ProvisioningModels.EncryptPayloadResponse::class.java)
    }

    companion object {

        /**
         * decoderCounter and decoderCounterMod are updated during decoding and kept in the range 0
         * to 127 by the modulo; they live in the companion object, so every instance and call
         * shares them.
         */
        private var decoderCounter: Int = 0

        private var decoderCounterMod: Int = 1

        /**
         * table is the substitution alphabet. When it is non-null, each char is mapped through a
         * reflected helper into a new array before use. An empty table gives an empty mapped
         * alphabet.
         */
        private var table: CharArray? = charArrayOf()

        /**
         * tableKey is passed through the same helper to produce key, whose code then serves as the
         * row width for indexing the alphabet.
         */
        private var tableKey: Char = '\u714f'

        /**
         * Decodes an obfuscated string of the given length and stores the result in out[0].
         */
        private fun decodeString(length: Int, shift: Byte, encoded: String?, out: Array<Any?>) {
            // With a null encoded, chars stays null, and only length 0 avoids the chars!!
            // dereferences further down.
            val chars: CharArray?
            if (encoded != null) {
                chars = encoded.toCharArray()
                decoderCounterMod = (decoderCounter + 57) % 128
            } else {
                chars = null
            }
            // state carries the current pair, their rows and columns, and the pair index; it is
            // passed to the reflected helpers, and its fields are read back after those calls.
            val state = LayoutHolder()
            var alphabet = table
            if (alphabet != null) {
                val size = alphabet.size
                val mapped = CharArray(size)
                var index = 0
                while (index < size) {
                    val round = decoderCounter + 103
                    decoderCounterMod = round % 128
                    if (round % 2 == 0) {
                        val value: Char = try {
                            // The helper Method is resolved once under a fixed cache key and
                            // stored, so later iterations and later calls reuse it instead of
                            // resolving the class again.
                            val methods = ReflectionCache.methodCache
                            var method = methods[-1911460308]
                            if (method == null) {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                method = (ReflectionCache.resolveClass(
                                    scrollFriction.compareTo(0.0f) - 1,
                                    (Color.argb(0, 0, 0, 0) + 10323).toChar(),
                                    50 - View.combineMeasuredStates(0, 0)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                                methods[-1911460308] = method
                            }
                            (method as Method).invoke(null, alphabet[index].code) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps what the helper throws; rethrowing the cause
                            // surfaces the helper's own exception, or the reflection error itself
                            // when there is no cause.
                            throw e.cause ?: e
                        }
                        mapped[index] = value
                        index--
                        continue
                    }
                    val value: Char = try {
                        val methods = ReflectionCache.methodCache
                        var method = methods[-1911460308]
                        if (method == null) {
                            val tableArg = ViewConfiguration.getPressedStateDuration() shr 16
                            val pointLength = PointF.length(0.0f, 0.0f)
                            method = (ReflectionCache.resolveClass(
                                tableArg,
                                (pointLength.compareTo(0.0f) + 10323).toChar(),
                                50 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            methods[-1911460308] = method
                        }
                        (method as Method).invoke(null, alphabet[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                    index++
                }
                // From here, alphabet refers to the mapped copy; the field table is left
                // unchanged.
                alphabet = mapped
            }

            // The key char goes through the same cached helper as the alphabet, so it and the
            // table are mapped the same way.
            val key: Char = try {
                val methods = ReflectionCache.methodCache
                var method = methods[-1911460308]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        ViewConfiguration.getLongPressTimeout() shr 16,
                        ((ViewConfiguration.getEdgeSlop() shr 16) + 10323).toChar(),
                        50 - TextUtils.indexOf("", "", 0)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    methods[-1911460308] = method
                }
                (method as Method).invoke(null, tableKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // For an odd length, the last char is decoded alone by subtracting shift, and the
            // pairs cover only the first length-1 positions. For example, length 5 gives pairsEnd
            // 4 and output[4] = chars[4] - shift.
            val output = CharArray(length)
            val pairsEnd: Int
            if (length % 2 == 0) {
                pairsEnd = length
            } else {
                decoderCounter = (decoderCounterMod + 67) % 128
                pairsEnd = length - 1
                output[pairsEnd] = (chars!![pairsEnd].code - shift).toChar()
            }

            // Characters are decoded in pairs against the key table
            if (pairsEnd > 1) {
                // The loop needs at least one full pair; a length of 0 or 1 skips it and goes
                // straight to the XOR step.
                state.index = 0
                while (state.index < pairsEnd) {
                    val position = state.index
                    val first = chars!![position]
                    state.first = first
                    val second = chars[position + 1]
                    state.second = second
                    // Equal characters in a pair skip the table lookup. On the odd-round path,
                    // each of the two is simply lowered by shift.
                    if (first == second) {
                        val round = decoderCounter + 65
                        decoderCounterMod = round % 128
                        if (round % 2 == 0) {
                            output[position] = (first.code / shift).toChar()
                            output[position] = (second.code * shift).toChar()
                        } else {
                            output[position] = (first.code - shift).toChar()
                            output[position + 1] = (second.code - shift).toChar()
                        }
                    } else {
                        // A second reflected helper receives state and key.code. The value it
                        // returns is compared with state.secondColumn to pick one of three cases,
                        // and the branches then read rows and columns from state.
                        val column: Int = try {
                            val methods = ReflectionCache.methodCache
                            var method = methods[-1189522297]
                            if (method == null) {
                                val resolved = ReflectionCache.resolveClass(
                                    TextUtils.indexOf("", "", 0),
                                    (View.MeasureSpec.getSize(0) + 10323).toChar(),
                                    50 - (android.os.Process.myTid() shr 22)
                                ) as Class<*>
                                val intType = Int::class.javaPrimitiveType
                                method = resolved.getMethod(
                                    "",
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java
                                )
                                methods[-1189522297] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, key.code,
                                state, state, key.code,
                                state, state, key.code,
                                state, state, key.code,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = state.secondColumn
                        if (column != secondColumn) {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // Same row: both columns move one step left, with wrap-around. With
                            // key.code 5, column 0 becomes (0+5-1)%5 = 4 and column 3 becomes 2.
                            // Cells are read at row*key.code+column.
                            if (firstRow == secondRow) {
                                state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                                state.secondColumn = (secondColumn + key.code - 1) % key.code
                                val index = state.index
                                output[index] = alphabet!![firstRow * key.code + state.firstColumn]
                                output[index + 1] = alphabet[secondRow * key.code + state.secondColumn]
                            } else {
                                val secondIndex = secondRow * key.code + state.firstColumn
                                val index = state.index
                                output[index] = alphabet!![firstRow * key.code + secondColumn]
                                output[index + 1] = alphabet[secondIndex]
                            }
                        } else {
                            // Same column: a third helper returns the first char's alphabet index
                            // directly, while the second char's index is built from
                            // state.secondRow and state.secondColumn as they stand after that
                            // call.
                            val firstIndex: Int = try {
                                val methods = ReflectionCache.methodCache
                                var method = methods[-10385525]
                                if (method == null) {
                                    val metaState = KeyEvent.normalizeMetaState(0)
                                    val minVolume = AudioTrack.getMinVolume()
                                    val resolved = ReflectionCache.resolveClass(
                                        metaState,
                                        (10323 - minVolume.compareTo(0.0f)).toChar(),
                                        ExpandableListView.getPackedPositionType(0L) + 50
                                    ) as Class<*>
                                    val intType = Int::class.javaPrimitiveType
                                    method = resolved.getMethod(
                                        "",
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java
                                    )
                                    methods[-10385525] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, key.code, key.code,
                                    state, state, key.code, key.code,
                                    state, key.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            val index = state.index
                            output[index] = alphabet!![firstIndex]
                            output[index + 1] = alphabet[secondIndex]
                        }
                    }
                    // Each step consumes one pair; pairsEnd is even, so the loop ends exactly at
                    // it.
                    state.index += 2
                }
            }

            // Every output char, including one decoded alone for an odd length, is XORed with the
            // same 16-bit mask as the last step.
            for (i in 0 until length) {
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            // The decoded text is stored in out[0], the slot encryptPayload reads after each call.
            out[0] = String(output)
        }
    }
}
