/*
 * Sends an encrypted provisioning request to the environment's vcehProvision endpoint and returns
 * the typed network result. postProvision builds the URL from the environment configuration,
 * starts from the base service's default headers, and adds one header. Both that header's name and
 * the scheme string passed to createAuthHeader are produced by the companion's decode routine. The
 * request body goes through encryptBody, and the reply is described by a TypeToken so the provider
 * can build a ProvisioningModels.ProvisionRequest. The companion holds the round keys and counters
 * that decode reads and updates on every call.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.payload

import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CountHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.math.sign

class VcehProvisionService(
    environmentConfiguration: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : BaseService(environmentConfiguration, httpConfiguration) {
    class ProvisionResponseType : TypeToken<ProvisioningModels.ProvisionRequest>()

    suspend fun postProvision(request: ProvisioningModels.EncryptedPayloadRequest): NetworkResult<ProvisioningModels.ProvisionRequest> {
        /**
         * The path, for example "/{apiProductPath}/apps/{externalAppId}/vcehProvision", is used
         * twice: appended to baseUrl for the endpoint and passed on its own to createAuthHeader.
         */
        val resourcePath = "/" + environmentConfig.apiProductPath + "/apps/" +
            environmentConfig.externalAppId + "/vcehProvision"
        val provider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl + resourcePath)
        val builder = defaultHeaders.newBuilder()
        /**
         * For any double-tap timeout below 65536 ms the shift yields 0, so the decoded header name
         * is 13 characters long.
         */
        val headerNameLength = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 13
        val headerNameOut = arrayOfNulls<Any>(1)
        decode("", headerNameLength, headerNameOut)
        val headerName = (headerNameOut[0] as String).intern()
        /**
         * With size, spec and state all 0 the measure mode is UNSPECIFIED and the call returns 0,
         * so the scheme string is 4 characters long.
         */
        val authSchemeLength = 4 - View.resolveSizeAndState(0, 0, 0)
        val authSchemeOut = arrayOfNulls<Any>(1)
        decode("", authSchemeLength, authSchemeOut)
        val headers = builder.add(
            headerName,
            createAuthHeader((authSchemeOut[0] as String).intern(), resourcePath)
        ).build()
        val content = encryptBody(request)
        val type: Type = ProvisionResponseType().type
        val result: NetworkResult<ProvisioningModels.ProvisionRequest> =
            provider.post(endpoint, headers, content, type)
        /**
         * Advances the companion's call counter: with callSeed at 1, callParity becomes 78. The
         * returned result does not depend on it.
         */
        val next = callSeed + 77
        callParity = next % 128
        return result
    }

    private companion object {
        private var decodeParity = 0
        private var decodeSeed = 1
        private var secondRoundMask = '\u52c3'
        private var callParity = 0
        private var secondRoundKey = '\ub933'
        private var firstRoundKey = '\ud5dc'
        private var firstRoundMask = '\u07a1'
        private var callSeed = 1

        // Decodes an obfuscated string of the given length into out[0].
        private fun decode(encoded: String, length: Int, out: Array<Any?>) {
            // The counter gates the work. On the first call decodeParity is 0, next is 3 and odd,
            // and decoding runs. An even value ends in a NullPointerException instead.
            val next = decodeParity + 3
            decodeSeed = next % 128
            if (next % 2 != 0) {
                val chars = encoded.toCharArray()
                val holder = CountHolder()
                val output = CharArray(chars.size)
                holder.count = 0
                val pair = CharArray(2)
                while (holder.count < chars.size) {
                    var index = holder.count
                    pair[0] = chars[index]
                    index++
                    pair[1] = chars[index]
                    // Each pair goes through 16 rounds. sum starts at 58224 and drops by 40503
                    // after every round, and each round first replaces pair[1] and then pair[0].
                    var sum = 58224
                    for (round in 0 until 16) {
                        val step = decodeSeed + 105
                        decodeParity = step % 128
                        val right = pair[1]
                        val left = pair[0]
                        val firstMixed = (left.code + sum) xor
                            ((left.code shl 4) + (firstRoundMask.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                        val firstShifted = left.code ushr 5
                        val firstKey = firstRoundKey
                        val firstResult: Char
                        try {
                            // The method is looked up once and cached under this key. With
                            // positive clock readings the sign terms are 1, so loadClass receives
                            // 0, 10323 as a char and 50.
                            var method = ReflectionCache.methodCache[1019102401]
                            if (method == null) {
                                val cpuTime = android.os.Process.getElapsedCpuTime()
                                val uptime = SystemClock.uptimeMillis()
                                val realtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val cls = ReflectionCache.loadClass(
                                    1 - cpuTime.sign,
                                    (10324 - uptime.sign).toChar(),
                                    51 - realtimeNanos.sign
                                ) as Class<*>
                                val intType = Int::class.javaPrimitiveType
                                method = cls.getMethod("", intType, intType, intType, intType)
                                ReflectionCache.methodCache[1019102401] = method
                            }
                            firstResult = (method as Method).invoke(
                                null, right.code, firstMixed, firstShifted, firstKey.code
                            ) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps failures of the invoked method. Rethrowing the
                            // cause lets that method's own exception reach the caller.
                            throw e.cause ?: e
                        }
                        pair[1] = firstResult
                        val leftAgain = pair[0]
                        val secondMixed = (firstResult.code + sum) xor
                            ((firstResult.code shl 4) + (secondRoundMask.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                        val secondShifted = firstResult.code ushr 5
                        val secondKey = secondRoundKey
                        val secondResult: Char
                        try {
                            // Uses the same cache key as the first lookup, so after the first
                            // half-round has filled the cache this branch reuses that method.
                            var method = ReflectionCache.methodCache[1019102401]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    Color.red(0),
                                    (10322 - android.os.Process.getGidForName("")).toChar(),
                                    49 - TextUtils.indexOf("", '0')
                                ) as Class<*>
                                val intType = Int::class.javaPrimitiveType
                                method = cls.getMethod("", intType, intType, intType, intType)
                                ReflectionCache.methodCache[1019102401] = method
                            }
                            secondResult = (method as Method).invoke(
                                null, leftAgain.code, secondMixed, secondShifted, secondKey.code
                            ) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // pair[0] is replaced only after pair[1], so the second half-round mixes
                        // the freshly computed right value.
                        pair[0] = secondResult
                        sum -= 40503
                    }
                    val position = holder.count
                    // Decoded pairs are written back at the same positions they were read from.
                    output[position] = pair[0]
                    output[position + 1] = pair[1]
                    try {
                        // Nothing else in the loop changes holder.count, so the loop ends only if
                        // this call advances it past the pair just written.
                        var method = ReflectionCache.methodCache[-531082141]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0') + 1,
                                (TextUtils.indexOf("", '0', 0, 0) + 10324).toChar(),
                                AndroidCharacter.getMirror('0').code + 2
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-531082141] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Any characters beyond length are dropped from the result.
                out[0] = String(output, 0, length)
                return
            }
            throw NullPointerException()
        }
    }
}
