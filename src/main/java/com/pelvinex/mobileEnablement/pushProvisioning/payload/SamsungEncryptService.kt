/*
 * Sends a SamsungEncryptRequest to the configured endpoint and returns the decoded reply. The
 * request path is built from the API product path and external app id. It adds two headers: one
 * holds an auth value built from a decoded string and that path, and the other holds the DFP
 * session id. The body is encrypted, posted and parsed as a BaseEncDataModel, then decoded into
 * SamsungEncryptResult. The header names and the auth argument come from decodeString, which walks
 * an encoded string in pairs over a character grid. The grid's entries and side length are mapped
 * through methods found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.payload

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.LayoutHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.SamsungEncryptRequest
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.SamsungEncryptResult
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method

/**
 * SamsungEncryptService
 * Service that posts an encrypted Samsung payload request
 */
class SamsungEncryptService(
    environmentConfig: EnvironmentConfiguration,
    httpConfig: HttpConfiguration,
) : BaseService(environmentConfig, httpConfig) {

    /**
     * State shared by every decodeString call; the code shown only reads these two values and
     * never assigns them.
     */
    companion object {
        /**
         * Grid stored row by row, so row r, column c is at r * side + c. Each entry is mapped
         * through the reflected method before any lookup uses it.
         */
        private var cipherTable: CharArray = charArrayOf()
        /**
         * Never used as is: its code is mapped through the same method as the table entries, and
         * the result is the grid side length.
         */
        private var cipherKey = '\u714F'

        /**
         * Decodes given string
         * @param length length of the resulting string
         * @param bitMask value subtracted from characters that are not looked up in the table
         * @param fillerCharacter encoded characters
         * @param out our out variable to store the resulting string
         */
        private fun decodeString(
            length: Int,
            bitMask: Byte,
            fillerCharacter: String,
            out: Array<Any?>,
        ) {
            // Encoded input; length must not exceed its size or the indexing below throws.
            val chars1 = fillerCharacter.toCharArray()
            // Holds the loop position, the current pair and the row, column, width and height
            // values. This method reads height, width and columnIndex without setting them first,
            // so they come from the reflected calls that receive the holder.
            val layoutHolder = LayoutHolder()

            // Each table entry is mapped through a method resolved and cached by id
            val table = CharArray(cipherTable.size)
            // The copy has the same size as cipherTable, and every entry is replaced by its mapped
            // value.
            cipherTable.forEachIndexed { index, char ->
                table[index] = try {
                    // The Method is resolved once per cache key and stored; later calls skip
                    // loadClass and getMethod.
                    var method = ReflectionCache.methodCache[-1911460308]
                    if (method == null) {
                        // These platform values only shape the loadClass arguments. Each sign test
                        // gives -1, 0 or 1, which shifts the char argument by that amount.
                        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = (ReflectionCache.loadClass(
                            measureSpec,
                            ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 10323).toChar(),
                            threadTime.compareTo(-1L) + 49,
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1911460308] = method
                    }
                    (method as Method).invoke(null, char.code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps errors from the target in InvocationTargetException;
                    // rethrowing the cause surfaces the target's own exception.
                    throw e.cause ?: e
                }
            }

            // Uses the same cache key as the table mapping, so cipherKey goes through the same
            // method. The result's code is the grid side length and the modulus for wraparound
            // below.
            val chars = try {
                var method = ReflectionCache.methodCache[-1911460308]
                if (method == null) {
                    val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    method = (ReflectionCache.loadClass(
                        1 - actionKeyTimeout.compareTo(0L),
                        (10323 - View.resolveSize(0, 0)).toChar(),
                        50 - Color.alpha(0),
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1911460308] = method
                }
                (method as Method).invoke(null, cipherKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Parameter types for the getMethod lookups below; the primitive int class is needed
            // so signatures with int parameters match.
            val objectClass = Any::class.java
            val intClass = Int::class.javaPrimitiveType

            CharArray(length).let { charArray ->
                var n = length
                // With an odd length the last char has no partner, so it is only shifted by
                // bitMask. For length 5, index 4 is shifted and pairs start at 0 and 2.
                if (n % 2 != 0) {
                    n--
                    charArray[n] = (chars1[n].code - bitMask).toChar()
                }
                if (n > 1) {
                    layoutHolder.depth = 0
                    while (layoutHolder.depth < n) {
                        layoutHolder.separator2 = chars1[layoutHolder.depth]
                        layoutHolder.separator1 = chars1[layoutHolder.depth + 1]
                        // A pair of identical chars skips the grid and is shifted by bitMask, like
                        // the odd tail.
                        if (layoutHolder.separator2 == layoutHolder.separator1) {
                            charArray[layoutHolder.depth] =
                                (layoutHolder.separator2.code - bitMask).toChar()
                            charArray[layoutHolder.depth + 1] =
                                (layoutHolder.separator1.code - bitMask).toChar()
                        } else {
                            // The returned index is compared with columnIndex to choose one of the
                            // three grid cases.
                            val firstIndex = try {
                                var method = ReflectionCache.methodCache[-1189522297]
                                if (method == null) {
                                    method = (ReflectionCache.loadClass(
                                        -1 - KeyEvent.getModifierMetaStateMask().toByte(),
                                        (10323 - View.getDefaultSize(0, 0)).toChar(),
                                        50 - Color.green(0),
                                    ) as Class<*>).getMethod(
                                        "",
                                        objectClass, objectClass, intClass, objectClass, objectClass,
                                        intClass, objectClass, objectClass, intClass, objectClass,
                                        objectClass, intClass, objectClass,
                                    )
                                    ReflectionCache.methodCache[-1189522297] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    layoutHolder, layoutHolder, chars.code, layoutHolder, layoutHolder,
                                    chars.code, layoutHolder, layoutHolder, chars.code, layoutHolder,
                                    layoutHolder, chars.code, layoutHolder,
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // x keeps columnIndex from before the later branches overwrite it.
                            val x = layoutHolder.columnIndex
                            // In the matching case, a second reflected call gives the first char's
                            // table index, and the second char is read from row width at
                            // columnIndex.
                            if (firstIndex == x) {
                                val secondIndex = try {
                                    var method = ReflectionCache.methodCache[-10385525]
                                    if (method == null) {
                                        val trimmedLength = TextUtils.getTrimmedLength("")
                                        val complex = TypedValue.complexToFloat(0)
                                        method = (ReflectionCache.loadClass(
                                            trimmedLength,
                                            ((if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 10323).toChar(),
                                            TextUtils.indexOf("", '0') + 51,
                                        ) as Class<*>).getMethod(
                                            "",
                                            objectClass, objectClass, intClass, intClass, objectClass,
                                            objectClass, intClass, intClass, objectClass, intClass,
                                            objectClass,
                                        )
                                        ReflectionCache.methodCache[-10385525] = method
                                    }
                                    (method as Method).invoke(
                                        null,
                                        layoutHolder, layoutHolder, chars.code, chars.code, layoutHolder,
                                        layoutHolder, chars.code, chars.code, layoutHolder, chars.code,
                                        layoutHolder,
                                    ) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                // With side 5, width 2 and columnIndex 3, the second char comes
                                // from table[13].
                                val second = layoutHolder.width * chars.code + layoutHolder.columnIndex
                                charArray[layoutHolder.depth] = table[secondIndex]
                                charArray[layoutHolder.depth + 1] = table[second]
                            } else if (layoutHolder.height == layoutHolder.width) {
                                layoutHolder.rowIndex =
                                    (layoutHolder.rowIndex + chars.code - 1) % chars.code
                                layoutHolder.columnIndex =
                                    (x + chars.code - 1) % chars.code
                                charArray[layoutHolder.depth] =
                                    table[layoutHolder.height * chars.code + layoutHolder.rowIndex]
                                charArray[layoutHolder.depth + 1] =
                                    table[layoutHolder.width * chars.code + layoutHolder.columnIndex]
                            } else {
                                // Otherwise the first char takes row height at the saved column x,
                                // and the second takes row width at rowIndex.
                                charArray[layoutHolder.depth] =
                                    table[layoutHolder.height * chars.code + x]
                                charArray[layoutHolder.depth + 1] =
                                    table[layoutHolder.width * chars.code + layoutHolder.rowIndex]
                            }
                        }
                        // Moves to the next pair; the loop stops at n, so an odd tail already
                        // written is left alone.
                        layoutHolder.depth += 2
                    }
                }

                // A final XOR with a fixed mask covers every position: mapped pairs, shifted pairs
                // and the odd tail.
                for (x in 0 until length) {
                    charArray[x] = (charArray[x].code xor 0x359a).toChar()
                }
                // The function returns Unit, so the caller reads the text from out[0].
                out[0] = String(charArray)
            }
        }
    }

    /**
     * Posts the given samsung encrypt request object and decodes the response
     * @param sreq request to encrypt and send
     */
    private suspend fun postEncryptedPayload(
        sreq: SamsungEncryptRequest,
    ): NetworkResult<SamsungEncryptResult> {

        // The same path string goes into the URL and into createAuthHeader, so the auth value is
        // tied to the exact path requested.
        val path = "" + environmentConfig.apiProductPath + "" + environmentConfig.externalAppId + ""

        // Base Endpoint
        val url = Endpoint(environmentConfig.baseUrl + path)

        // The headers added below go onto a builder taken from defaultHeaders.
        val headerBuilder = defaultHeaders.newBuilder()

        val headers = headerBuilder
            .add(
                "".run {
                    // The header name is decoded inline. The length and bitMask arguments are
                    // computed from platform calls, and the result is interned.
                    val out = arrayOfNulls<Any>(1)
                    decodeString(
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 13,
                        (101 - AudioTrack.getMinVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }).toByte(),
                        this,
                        out
                    )
                    (out[0] as String).intern()
                },
                // Auth header
                createAuthHeader(
                    "".run {
                        // Decoded string passed to createAuthHeader together with path to form the
                        // auth header value.
                        val out = arrayOfNulls<Any>(1)
                        decodeString(
                            (KeyEvent.getMaxKeyCode() shr 16) + 4,
                            (117 - SystemClock.elapsedRealtime().compareTo(0L)).toByte(),
                            this,
                            out
                        )
                        (out[0] as String).intern()
                    },
                    path
                )
            )
            .add(
                "".run {
                    // Decoded name for the header that carries the DFP session id.
                    val out = arrayOfNulls<Any>(1)
                    decodeString(
                        12 - CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 },
                        (TextUtils.indexOf("", "", 0, 0) + 100).toByte(),
                        this,
                        out
                    )
                    (out[0] as String).intern()
                },
                // DFP Session ID
                environmentConfig.dfpSessionId
            )
            .build()

        // Encrypted Body
        val body = encryptBody(sreq)

        // The TypeToken subclass gives Gson the full response type, so the reply is parsed as
        // BaseEncDataModel.
        val result = dataProvider.post<BaseEncDataModel>(
            url,
            headers,
            body,
            BaseEncDataModelType().type
        )

        // decode turns the encrypted reply into SamsungEncryptResult inside a NetworkResult, so
        // failures come back as a result, not as an exception.
        return result.decode(SamsungEncryptResult::class.java)
    }

    /**
     * Sends the given samsung encrypt request
     */
    suspend fun encryptPayload(sreq: SamsungEncryptRequest): NetworkResult<SamsungEncryptResult> {
        // Public entry point; it only delegates to the private method.
        return postEncryptedPayload(sreq)
    }

    /**
     * Gson type token for the encrypted response body
     */
    class BaseEncDataModelType : TypeToken<BaseEncDataModel>()
}
