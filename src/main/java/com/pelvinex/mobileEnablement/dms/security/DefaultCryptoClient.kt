package com.pelvinex.mobileEnablement.dms.security

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.BaseEncARMDataModel
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.model.SoftwareStatementClaimset
import com.pelvinex.mobileEnablement.dms.model.TenancyContext
import com.pelvinex.mobileEnablement.dms.model.Ueba
import com.pelvinex.mobileEnablement.dms.model.UebaSource
import com.pelvinex.mobileEnablement.displayCard.content.ComponentRegistry
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method

private val cipherKeyFour = '\u62c8'

private val cipherKeyTwo = '\u0410'

private val cipherKeyThree = '\u17f4'

private val cipherKeyOne = '\u96d0'

private var keyBytes: ByteArray? = byteArrayOf()

/**
 * This function builds and return the authorization header string needed for
 * creating signature for the request.
 * @receiver        The BaseService object which this method is a part of. This is needed for retrieving the functional config.
 * @param   requestMethod   The request method.
 * @param   uri             The request path. Can be empty string.
 * @param   queryUrl        The query string of a request.
 * @param   body            The request body.
 * @param   scopedAccessToken    The scoped accessToken
 * @return  The authorization header string
 */
fun BaseService.createAuthHeader(requestMethod: String, uri: String, queryUrl: String = "",
                     body: String? = null, scopedAccessToken: String? = null): String {
    return ComponentRegistry.lookup(environmentConfig.cryptoClientId).buildUrl(
        requestMethod, uri, queryUrl, body, scopedAccessToken
    )
}

/**
 * This function builds and return the software statement claim set model string
 * @receiver The BaseService object which this method is a part of. This is needed for retrieving the functional config.
 * @param clientId client id placed in the tenancy context
 * @return  SoftwareStatementClaimset Object
 */
fun BaseService.createSoftwareStatementClaimset(clientId: String? = null): SoftwareStatementClaimset {
    val tenancyContext = TenancyContext(
        environmentConfig.productCode,
        clientId,
        environmentConfig.appId)
    return SoftwareStatementClaimset(
        softwareId = environmentConfig.softwareId,
        softwareVersion = environmentConfig.softwareVersion,
        tenancyContext = tenancyContext,
        uebas = if (environmentConfig.isDfpSessionIdNotDefined) null else listOf(Ueba(
            uebaSource = UebaSource.THREAT_METRIX,
            uebaId = environmentConfig.dfpSessionId)))
}

/**
 * Returns a Headers instance with Authorization header and the default headers from configuration.
 * @receiver        The BaseService object which this method is a part of. This is needed for retrieving the functional config.
 * @param   requestMethod   The request method.
 * @param   uri             The request path. Can be empty string.
 * @param   queryUrl        The query string of a request.
 * @param   body            The request body.
 * @param   scopedAccessToken    The scoped accessToken
 * @return  The headers instance with both authorization header and default headers.
 */
fun BaseService.defaultWithAuthHeaders(requestMethod: String, uri: String, queryUrl: String = "",
                           body: String? = null, scopedAccessToken: String? = null): Headers {
    return defaultHeaders.newBuilder().add(decodeString("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 13).intern(),
        createAuthHeader(requestMethod, uri, queryUrl, body, scopedAccessToken)
    ).build()
}

/**
 * Returns a Headers instance with Authorization header, the default headers from configuration and with the test header interceptor if present
 * @receiver        The BaseService object which this method is a part of. This is needed for retrieving the functional config.
 * @param   requestMethod   The request method.
 * @param   uri             The request path. Can be empty string.
 * @param   queryUrl        The query string of a request.
 * @param   body            The request body.
 * @param   scopedAccessToken    The scoped accessToken
 * @return  The headers instance with both authorization header and default headers.
 */
fun BaseService.defaultWithAuthHeadersAndEnvTestInterceptor(requestMethod: String, uri: String, queryUrl: String = "",
                           body: String? = null, scopedAccessToken: String? = null): Headers {
    val headers = defaultHeaders.newBuilder().add(decodeString("", 12 - TextUtils.lastIndexOf("", '0', 0)).intern(),
        createAuthHeader(requestMethod, uri, queryUrl, body, scopedAccessToken)
    )
    environmentConfig.testHeaderInterceptor?.invoke()
        ?.forEach { (testHeaderKey, testHeaderValue) -> headers.add(testHeaderKey, testHeaderValue) }
    return headers.build()
}

/*  Encrypts request body object
*   @param: requestObject: Request Object
*   @Return: requestObject as encrypted Content
*/
fun BaseService.encryptBody(requestObject: Any): Content {
    return ComponentRegistry.lookup(environmentConfig.cryptoClientId).storeContent(requestObject)
}

fun BaseService.encryptIdentity(requestObject: Any): BaseEncARMDataModel {
    val encoding = ComponentRegistry.lookup(environmentConfig.cryptoClientId).serialize(requestObject)
    return BaseEncARMDataModel(encoding)
}

inline fun <reified T> NetworkResult<BaseEncDataModel>.decrypt(): NetworkResult<T> {
    return when (this) {
        is NetworkResult.Success -> NetworkResult.Success(
            statusCode,
            headers,
            ComponentRegistry.lookup().readJson<T>(result.getEncryptedData(),
                object: TypeToken<T>(){}.type)
        )
        is NetworkResult.SuccessEmpty -> NetworkResult.SuccessEmpty(
            statusCode,
            headers)
        is NetworkResult.Failure -> NetworkResult.Failure(error)
    }
}

fun <T> NetworkResult<BaseEncDataModel>.decode(c: Class<T>): NetworkResult<T> {
    return when (this) {
        is NetworkResult.Success -> NetworkResult.Success(
            statusCode,
            headers,
            ComponentRegistry.lookup().readJson(result.getEncryptedData(), c)
        )
        is NetworkResult.SuccessEmpty -> NetworkResult.SuccessEmpty(
            statusCode,
            headers)
        is NetworkResult.Failure -> NetworkResult.Failure(error)
    }
}

fun BaseService.encryptBodyForArm(requestObject: Any): Content {
    return ComponentRegistry.lookup(environmentConfig.cryptoClientId).fetchContent(requestObject)
}

fun BaseService.encryptRequestBody(requestObject: Any): Content {
    return ComponentRegistry.lookup().loadContent(requestObject)
}

/**
 * Decodes an obfuscated string literal. The round function and the index step are
 * resolved by reflection and cached in the loader's method cache.
 */
private fun decodeString(encoded: String, length: Int): String {
    val data = encoded.toCharArray()
    val state = DecodeState()
    val output = CharArray(data.size)
    state.index = 0
    val pair = CharArray(2)
    while (state.index < data.size) {
        // Each pass decodes two chars
        pair[0] = data[state.index]
        pair[1] = data[state.index + 1]
        var sum = 58224
        for (round in 0 until 16) {
            val right = pair[1]
            val left = pair[0]
            val leftMix = (left.code + sum) xor
                ((left.code shl 4) + (cipherKeyTwo.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
            val leftShift = left.code ushr 5
            val firstResult = try {
                var roundMethod: Any? = ReflectiveLoader.methodCache[1429349047]
                if (roundMethod == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val loaded = ReflectiveLoader.loadClass(
                        (ViewConfiguration.getScrollBarSize() shr 8) + 54,
                        (6095 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                        335 - ExpandableListView.getPackedPositionType(0L)
                    ) as Class<*>
                    val intType = Int::class.javaPrimitiveType
                    roundMethod = loaded.getMethod(buildKeyString(0, 0, 0), intType, intType, intType, intType)
                    ReflectiveLoader.methodCache[1429349047] = roundMethod
                }
                (roundMethod as Method).invoke(null, right.code, leftMix, leftShift, cipherKeyThree.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            pair[1] = firstResult
            val current = pair[0]
            val rightMix = (firstResult.code + sum) xor
                ((firstResult.code shl 4) + (cipherKeyOne.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
            val rightShift = firstResult.code ushr 5
            val secondResult = try {
                var roundMethod: Any? = ReflectiveLoader.methodCache[1429349047]
                if (roundMethod == null) {
                    val classId = 54 - TextUtils.getOffsetBefore("", 0)
                    val classKey = (6094 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val loaded = ReflectiveLoader.loadClass(
                        classId,
                        classKey,
                        336 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                    ) as Class<*>
                    val intType = Int::class.javaPrimitiveType
                    roundMethod = loaded.getMethod(buildKeyString(0, 0, 0), intType, intType, intType, intType)
                    ReflectiveLoader.methodCache[1429349047] = roundMethod
                }
                (roundMethod as Method).invoke(null, current.code, rightMix, rightShift, cipherKeyFour.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            pair[0] = secondResult
            sum -= 40503
        }
        val position = state.index
        output[position] = pair[0]
        output[position + 1] = pair[1]
        // Advances the state to the next pair
        try {
            var stepMethod: Any? = ReflectiveLoader.methodCache[2106265718]
            if (stepMethod == null) {
                val classId = Color.red(0) + 47
                val minVolume = AudioTrack.getMinVolume()
                val loaded = ReflectiveLoader.loadClass(
                    classId,
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                    Color.rgb(0, 0, 0) + 16778643
                ) as Class<*>
                stepMethod = loaded.getMethod(buildKeyString(0, 0, 1), Any::class.java, Any::class.java)
                ReflectiveLoader.methodCache[2106265718] = stepMethod
            }
            (stepMethod as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    return String(output, 0, length)
}

private fun buildKeyString(key0: Int, key1: Int, key2: Int): String {
    var value = 116 - key2 * 4
    val source = keyBytes
    val size = key1 * 2 + 1
    var sourceIndex = 3 - key0 * 2
    val output = CharArray(size)
    var outIndex = -1
    val last = size - 1
    if (source == null) {
        value += last
    }
    while (true) {
        outIndex++
        output[outIndex] = (value.toByte().toInt() and 0xff).toChar()
        sourceIndex++
        if (outIndex == last) {
            return String(output)
        }
        value += source!![sourceIndex]
    }
}
