/*
 * Sends a VerifyTokenRequest as a JSON POST to the configured base URL, adding one header whose
 * name and value are built at run time by the companion's string decoder. decodeString works on
 * character pairs through sixteen mixing rounds, calling helper methods it finds by reflection and
 * caches in ReflectiveLoader.intKeyedCache, and decodeBytes supplies the names of those methods.
 * The companion init sets decodeTable once, and sendRequest and postPayload both update shared
 * counters on each call. Callers go through sendRequest, which delegates to postPayload and
 * returns its NetworkResult.
 */
package com.pelvinex.mobileEnablement.displayCard.request2

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.integrity2.VerifyTokenRequest
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method

class CardDisplayService(environmentConfig: EnvironmentConfiguration, httpConfiguration: HttpConfiguration) : BaseService(environmentConfig, httpConfiguration) {
    companion object {
        var decodeTable: ByteArray? = null

        var decodeOffset: Int = 0

        /**
         * Runs when the companion is first used, so decodeTable is non-null before decodeBytes
         * reads it.
         */
        init {
            initDecodeTable()
        }

        private var decodeStepA: Int = 0

        private var decodeStepB: Int = 1

        private var requestCountA: Int = 0

        private var requestCountB: Int = 1

        private var keyB: Char = '\ua1c5'

        private var keyD: Char = '\ucdcb'

        private var keyE: Char = '\u9a63'

        private var keyC: Char = '\u0e77'

        // Decodes an obfuscated string two chars at a time, 16 rounds per pair,
        // using helper methods that are looked up reflectively and cached.
        private fun decodeString(param: String, keyLen: Int, handle: Array<Any?>) {
            decodeStepA = (decodeStepB + 117) % 128
            // Input must hold an even number of chars, since each pass reads index and index + 1;
            // an empty input skips the loop entirely.
            val arrayOfChar: CharArray = param.toCharArray()
            val state = DecodeState()
            val s = CharArray(arrayOfChar.size)
            state.index = 0
            val chars = CharArray(2)
            while (state.index < arrayOfChar.size) {
                chars[0] = arrayOfChar[state.index]
                chars[1] = arrayOfChar[state.index + 1]
                // Round key starts at 58224 and drops by 40503 after each round, so it runs 58224,
                // 17721, -22782 and so on as a plain Int.
                var key = 58224
                var round = 0
                while (round < 16) {
                    decodeStepA = (decodeStepB + 45) % 128
                    val loopLow: Char = chars[1]
                    val loopHigh: Char = chars[0]
                    // The low-half mix is (high + key) xor ((high shl 4) + the low 16 bits of keyD
                    // xor a fixed long), passed with high ushr 5 and keyE to the cached helper.
                    val mixA = (loopHigh.code + key) xor
                            ((loopHigh.code shl 4) + (keyD.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shiftA = loopHigh.code ushr 5
                    val key4A = keyE
                    val cache = ReflectiveLoader.intKeyedCache
                    val mixedLow: Char = try {
                        // Both halves use cache key 1429349047, so the helper is looked up once
                        // and reused afterwards, whichever branch fills the cache first.
                        var method = cache[1429349047]
                        if (method == null) {
                            val loaderClass = ReflectiveLoader.loadClass(
                                Color.blue(0) + 54,
                                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 6094).toChar(),
                                TextUtils.indexOf("", '0', 0, 0) + 336
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0, 0, name)
                            val intType = Int::class.javaPrimitiveType
                            // The helper takes four Int arguments and is invoked with a null
                            // receiver, so it must be static.
                            method = loaderClass.getMethod(name[0] as String, intType, intType, intType, intType)
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, loopLow.code, mixA, shiftA, key4A.code) as Char
                    } catch (t: Throwable) {
                        // Method.invoke wraps exceptions thrown by the helper in
                        // InvocationTargetException, so rethrowing the cause surfaces the original
                        // error; lookup failures with no cause are rethrown as they are.
                        val cause: Throwable? = t.cause
                        if (cause != null) throw cause
                        throw t
                    }
                    // The low half is replaced before the high half is mixed, so the second step
                    // works from the new low value.
                    chars[1] = mixedLow
                    val high: Char = chars[0]
                    val mixB = (mixedLow.code + key) xor
                            ((mixedLow.code shl 4) + (keyC.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shiftB = mixedLow.code ushr 5
                    val key4B = keyB
                    val mixedHigh: Char = try {
                        var method = cache[1429349047]
                        if (method == null) {
                            val loaderClass = ReflectiveLoader.loadClass(
                                TextUtils.lastIndexOf("", '0', 0) + 55,
                                (6094 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 335
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0, 0, name)
                            val intType = Int::class.javaPrimitiveType
                            method = loaderClass.getMethod(name[0] as String, intType, intType, intType, intType)
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, high.code, mixB, shiftB, key4B.code) as Char
                    } catch (t: Throwable) {
                        val cause: Throwable? = t.cause
                        if (cause != null) throw cause
                        throw t
                    }
                    // Once both halves are updated the round ends; sixteen rounds run on each pair
                    // before it is stored.
                    chars[0] = mixedHigh
                    key -= 40503
                    round++
                }
                s[state.index] = chars[0]
                s[state.index + 1] = chars[1]
                // Advances the decode position to the next pair
                try {
                    val cache = ReflectiveLoader.intKeyedCache
                    // This helper has its own cache key and receives the DecodeState as both
                    // arguments; state.index changes nowhere else, so the outer loop ends only
                    // through this call.
                    var method = cache[2106265718]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val loaderClass = ReflectiveLoader.loadClass(
                            47 - KeyEvent.getDeadChar(0, 0),
                            (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                            1427 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 1, name)
                        method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[2106265718] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    val cause: Throwable? = t.cause
                    if (cause != null) throw cause
                    throw t
                }
                decodeStepB = (decodeStepA + 69) % 128
            }
            // Only the first keyLen chars are kept, so keyLen must not exceed the input length.
            handle[0] = String(s, 0, keyLen)
        }

        // Builds a short Latin-1 string from a start value and deltas read from decodeTable
        private fun decodeBytes(tableShift: Int, lengthShift: Byte, valueShift: Int, handle: Array<Any?>) {
            // Output length is 1 - 2 * lengthShift; with lengthShift 0, as in every call here, one
            // byte is written and the loop returns before reading decodeTable.
            var value = 116 - valueShift * 4
            val table = decodeTable
            val length = 1 - lengthShift * 2
            var position = 4 - tableShift * 3
            val bytes = ByteArray(length)
            val last = length - 1
            var index = 0
            // Without a table, the start value is derived from position instead and the read
            // position moves forward by one.
            if (table == null) {
                value = position + last
                position++
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    handle[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each further byte adds the signed table delta at position to the running value.
                value += table!![position]
                position++
                index++
            }
        }

        private fun initDecodeTable() {
            // An empty table works only while every decode asks for a single byte, since a longer
            // output would index past its end.
            decodeTable = byteArrayOf()
            decodeOffset = 119
        }
    }

    suspend fun sendRequest(request: VerifyTokenRequest): NetworkResult<Any> {
        requestCountA = (requestCountB + 113) % 128
        val result = postPayload(request)
        // requestCountA here is the value postPayload wrote, (requestCountB + 43) % 128, so step
        // has the same parity as requestCountB; starting from 1, postPayload writes 44, step is 67
        // and stays odd, so the throw is not reached.
        val step = requestCountA + 23
        requestCountB = step % 128
        if (step % 2 == 0) throw NullPointerException()
        return result
    }

    private suspend fun postPayload(verifyTokenRequest: VerifyTokenRequest): NetworkResult<Any> {
        val dataProvider = this@CardDisplayService.dataProvider
        // Posts to baseUrl with no path appended.
        val endpoint = Endpoint(this@CardDisplayService.environmentConfig.baseUrl + "")
        val builder = this@CardDisplayService.defaultHeaders.newBuilder()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // Header name length is 5 plus the sign of the scroll friction, so 6 when friction is
        // positive.
        val nameLength = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 5
        val name = arrayOfNulls<Any>(1)
        decodeString("", nameLength, name)
        val headerName = (name[0] as String).intern()
        // TextUtils.indexOf on an empty string returns -1, so the value length is 74.
        val valueLength = TextUtils.indexOf("", '0', 0) + 75
        val value = arrayOfNulls<Any>(1)
        decodeString("", valueLength, value)
        val headers = builder.set(headerName, (value[0] as String).intern()).build()
        // Request body is the JSON form of verifyTokenRequest.
        val content = Content(JsonUtil.convertObjectToJson(verifyTokenRequest))
        // The response is read as an untyped Any through ObjectTypeToken.
        val type = ObjectTypeToken().type
        val response: NetworkResult<Any> = dataProvider.post(endpoint, headers, content, type)
        // Written after the response arrives; sendRequest reads this value for its parity check.
        requestCountA = (requestCountB + 43) % 128
        return response
    }
}
