/*
 * Builds and sends the encrypted request that lists the tokens of the configured external app, and
 * decodes the reply into a ListTokenResponse. fetchTokens first turns two integer arrays into
 * header strings through decryptString, then adds the auth header, encrypts the body and posts it.
 * The reply is read as a BaseEncDataModel and decoded. decryptString keeps its per-block state in
 * one CipherState. It reaches several of its steps through methods that it looks up by reflection
 * and caches in ReflectionCache.methodCache, so later calls skip the lookup.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.z

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CipherState
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokensRequest
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Uses environmentConfig, defaultHeaders and dataProvider from BaseService; listTokens is its only
 * public entry point.
 */
class ListTokensService(
    config: EnvironmentConfiguration,
    httpConfig: HttpConfiguration
) : BaseService(config, httpConfig) {

    companion object {
        /**
         * Holds 18 entries, and decryptString reads roundKeys at indices 0 through 17, so changing
         * this array's length breaks the final step, which reads indices 16 and 17.
         */
        private val encodedKeys: IntArray = intArrayOf(
            2112036733, -1584146473, 364681551, 272012603, 330318017, -141778705, -2130167544,
            -1578615271, 192927377, 784985049, 2081816468, 31970070, 1252880074, -1522913033,
            -1161119618, -1070401876, 30943060, 1578422606
        )

        /**
         * Decodes an obfuscated string block by block; the key schedule and the block
         * transforms are methods resolved through [ReflectionCache].
         */
        private fun decryptString(
            keywordIndices: IntArray,
            length: Int,
            out: Array<Any?>
        ) {
            // Carries index, left and right between the loop body and the reflectively invoked
            // methods y and v, which receive this same object as their arguments.
            val extendedConfig = CipherState()
            val segment = CharArray(4)
            // Two chars per input int, so a pair of ints at index i fills chars i*2 through i*2+3;
            // the result is then cut to length.
            val block = CharArray(keywordIndices.size * 2)
            val originalKeywordIndices = encodedKeys
            val tmpKeywordIndices = IntArray(originalKeywordIndices.size)
            // Passes each entry of encodedKeys through the static method u; of this result, only
            // its size is read afterwards, when copying into roundKeys.
            for (it in originalKeywordIndices.indices) {
                val tmp = originalKeywordIndices[it]
                tmpKeywordIndices[it] = try {
                    val methodCache = ReflectionCache.methodCache
                    // The Method is resolved once per cache key and stored, so both key loops
                    // share the entry under -1910000549, and whichever runs first fills it.
                    var method = methodCache[-1910000549]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val volumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                        val marker = (10323 - Color.alpha(0)).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = (ReflectionCache.resolveClass(
                            volumeSign,
                            marker,
                            51 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        ) as Class<*>).getMethod("u", Int::class.javaPrimitiveType)
                        methodCache[-1910000549] = method
                    }
                    (method as Method).invoke(null, tmp) as Int
                } catch (e: Throwable) {
                    // Reflection wraps failures of the invoked method, so the underlying cause is
                    // rethrown when there is one.
                    throw e.cause ?: e
                }
            }
            // roundKeys receives the second pass of encodedKeys through u; with 18 entries, it
            // covers the 16 round keys plus the two final ones.
            val roundKeys = IntArray(tmpKeywordIndices.size)
            var sourceKeys = encodedKeys
            val tmpKeywordIndices2 = IntArray(sourceKeys.size)
            for (it in sourceKeys.indices) {
                val tmp = sourceKeys[it]
                tmpKeywordIndices2[it] = try {
                    val methodCache = ReflectionCache.methodCache
                    var method = methodCache[-1910000549]
                    if (method == null) {
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val cpuSign = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) - 1
                        val marker = (10322 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = (ReflectionCache.resolveClass(
                            cpuSign,
                            marker,
                            51 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        ) as Class<*>).getMethod("u", Int::class.javaPrimitiveType)
                        methodCache[-1910000549] = method
                    }
                    (method as Method).invoke(null, tmp) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            sourceKeys = tmpKeywordIndices2
            System.arraycopy(sourceKeys, 0, roundKeys, 0, tmpKeywordIndices.size)
            extendedConfig.index = 0
            // Nothing in this loop advances index itself; the loop ends only once the call to v
            // has moved extendedConfig.index to at least keywordIndices.size, or when a call
            // throws.
            while (true) {
                val index = extendedConfig.index
                if (index >= keywordIndices.size) {
                    out[0] = String(block, 0, length)
                    return
                }
                // Reads keywordIndices[index + 1], so keywordIndices needs an even length or the
                // last block runs out of bounds; each int is split into its high and low 16-bit
                // chars and then rejoined into left and right.
                segment[0] = (keywordIndices[index] shr 16).toChar()
                segment[1] = keywordIndices[index].toChar()
                segment[2] = (keywordIndices[index + 1] shr 16).toChar()
                segment[3] = keywordIndices[index + 1].toChar()
                extendedConfig.left = (segment[0].code shl 16) + segment[1].code
                extendedConfig.right = (segment[2].code shl 16) + segment[3].code
                // roundKeys is passed to reverseWords before the rounds and again after the output
                // is built, so every block starts from the same key order that the previous block
                // started from.
                CipherState.reverseWords(roundKeys)
                // Sixteen steps, each XORing left with roundKeys[step], passing it through
                // sboxRound and combining the result via y into the new right half, while the old
                // right becomes left.
                for (step in 0 until 16) {
                    extendedConfig.left = extendedConfig.left xor roundKeys[step]
                    val tmp = CipherState.sboxRound(extendedConfig.left)
                    val tmp2 = try {
                        val methodCache = ReflectionCache.methodCache
                        var method = methodCache[593153095]
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            method = (ReflectionCache.resolveClass(
                                TextUtils.indexOf("", "", 0),
                                ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 10323).toChar(),
                                49 - TextUtils.lastIndexOf("", '0')
                            ) as Class<*>).getMethod(
                                "y",
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            methodCache[593153095] = method
                        }
                        (method as Method).invoke(null, extendedConfig, tmp, extendedConfig, extendedConfig) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    extendedConfig.left = extendedConfig.right
                    extendedConfig.right = tmp2
                }
                val left = extendedConfig.left
                val right = extendedConfig.right
                // After the rounds the halves are swapped back and XORed with roundKeys[16] and
                // roundKeys[17], then split into four chars.
                val outRight = left xor roundKeys[16]
                extendedConfig.right = outRight
                val outLeft = right xor roundKeys[17]
                extendedConfig.left = outLeft
                segment[0] = (outLeft ushr 16).toChar()
                segment[1] = outLeft.toChar()
                segment[2] = (outRight ushr 16).toChar()
                segment[3] = outRight.toChar()
                CipherState.reverseWords(roundKeys)
                val position = extendedConfig.index
                // Writes at position * 2, so the output offset follows whatever step v gives
                // index.
                block[position * 2] = segment[0]
                block[position * 2 + 1] = segment[1]
                block[position * 2 + 2] = segment[2]
                block[position * 2 + 3] = segment[3]
                // Invoked after each block with extendedConfig; the loop's next block and its
                // termination depend on the state this call leaves.
                try {
                    val methodCache = ReflectionCache.methodCache
                    var method = methodCache[1163504747]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        method = (ReflectionCache.resolveClass(
                            View.MeasureSpec.getMode(0),
                            (10323 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                            (ViewConfiguration.getTouchSlop() shr 8) + 50
                        ) as Class<*>).getMethod("v", Any::class.java, Any::class.java)
                        methodCache[1163504747] = method
                    }
                    (method as Method).invoke(null, extendedConfig, extendedConfig)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }
    }

    private suspend fun fetchTokens(request: ListTokensRequest): NetworkResult<ListTokenResponse> {
        // Both the URL and createAuthHeader use this path, so it has to be built once and shared.
        val path =
            "/${environmentConfig.apiProductPath}/apps/${environmentConfig.externalAppId}/tokens"

        val url = environmentConfig.baseUrl + path
        val endpoint = Endpoint(url)

        val headerKeywordIndices = intArrayOf(189056088, -533429741, 4097141, -983552849, -704699454, -1303400438, -1216596322, 1183389253)
        val headerKeywords = arrayOfNulls<Any>(1)
        // Color.argb(0, 0, 0, 0) is 0, so the length is 13: eight ints give four blocks of four
        // chars, 16 chars, of which the first 13 form the header name.
        decryptString(headerKeywordIndices, Color.argb(0, 0, 0, 0) + 13, headerKeywords)

        val headerName = (headerKeywords[0] as String).intern()

        val authKeywordIndices = intArrayOf(-215610302, -839541827)
        val authKeywords = arrayOfNulls<Any>(1)
        // View.combineMeasuredStates(0, 0) is 0, so the length is 4: two ints make one block of
        // exactly four chars.
        decryptString(authKeywordIndices, 4 - View.combineMeasuredStates(0, 0), authKeywords)

        // Copies the default headers and adds one header whose value createAuthHeader builds from
        // the decoded string and the request path.
        val headers: Headers =
            defaultHeaders.newBuilder()
                .add(
                    headerName,
                    createAuthHeader((authKeywords[0] as String).intern(), path)
                )
                .build()

        // Sends the request encrypted rather than as plain JSON; the reply comes back in the
        // matching encrypted envelope.
        val body: Content = encryptBody(request)

        // A TypeToken subclass keeps the generic type at runtime, so the data provider can parse
        // the body as BaseEncDataModel.
        val type: Type = BaseEncDataModelTypeToken().type

        val encResult =
            dataProvider.post<BaseEncDataModel>(
                endpoint,
                headers,
                body,
                type
            )

        // Decoding turns the encrypted envelope into a ListTokenResponse inside the same
        // NetworkResult.
        return encResult.decode(ListTokenResponse::class.java)
    }

    /**
     * Requests the token list of the configured external app.
     */
    suspend fun listTokens(request: ListTokensRequest): NetworkResult<ListTokenResponse> {
        // Adds nothing of its own; the whole request and decode path lives in fetchTokens.
        return fetchTokens(request)
    }
}
