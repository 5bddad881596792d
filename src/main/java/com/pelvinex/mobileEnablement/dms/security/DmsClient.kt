/*
 * Turns outgoing SDK messages into signed or encrypted JSON and incoming encrypted text back into
 * objects. Every cryptographic step and the session store are handed to the MessageSecurity
 * gateway. Each content method serializes the message with JsonUtil, passes that JSON through
 * gateway.sign or gateway.encrypt, wraps the result in a model class chosen per method and
 * serializes the wrapper again. buildUrl relies on buildMessage, which assembles an
 * AuthenticatedMessage builder from the request parts, a scheme string filled in by decode, the
 * gateway's authentication and an optional access token. The session, timestamp and token getters
 * read gateway.session on every call, so they reflect whatever restoreSession last stored.
 */
package com.pelvinex.mobileEnablement.dms.security

import android.graphics.Color
import android.graphics.ImageFormat
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken
import com.pelvinex.mobileEnablement.dms.security.KeyMaterial
import com.pelvinex.mobileEnablement.displayCard.content.SdkContentProvider
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState5
import com.pelvinex.mobileEnablement.dms.model.AuthenticatedMessage
import com.pelvinex.mobileEnablement.dms.model.BaseEncARMDataModel
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.model.BaseRequestModel
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import java.lang.reflect.Type

class DmsClient(
    private val settings: KeyMaterial,
    private val gateway: MessageSecurity
) : SdkContentProvider {
    override fun buildUrl(
        method: String,
        path: String,
        query: String,
        body: String?,
        accessToken: String?
    ): String {
        // Each public method moves seqHead or seqTail to the other counter plus a constant, modulo
        // 128, so both stay within 0..127; the remainder by 2 taken here has no effect on the
        // header returned.
        var j = seqTail + 101
        seqHead = j % 128
        j %= 2
        // buildMessage returns a fully configured builder, with scheme, gateway authentication and
        // optional token, and toAuthorizationHeader renders it as a single string.
        val authorizationHeader: String =
            buildMessage(method, path, query, body, accessToken).toAuthorizationHeader()
        j = seqTail + 91
        seqHead = j % 128
        j % 2
        return authorizationHeader
    }

    /**
     * Signs rather than encrypts, then wraps the signed text in BaseEncARMDataModel, so the
     * returned Content holds JSON nested inside JSON.
     */
    override fun loadContent(message: Any): Content {
        val encARMDataModel =
            BaseEncARMDataModel(gateway.sign(JsonUtil.convertObjectToJson(message)))
        val json: String = JsonUtil.convertObjectToJson(encARMDataModel)
        val j: Int = seqTail + 83
        seqHead = j % 128
        j % 2
        return Content(json)
    }

    /**
     * Same path as storeContent, encrypting the message JSON, but the ciphertext goes into
     * BaseRequestModel, so only the outer wrapper's shape differs.
     */
    override fun fetchContent(message: Any): Content {
        val requestModel =
            BaseRequestModel(gateway.encrypt(JsonUtil.convertObjectToJson(message)))
        val json: String = JsonUtil.convertObjectToJson(requestModel)
        val j = seqHead + 69
        seqTail = j % 128
        j % 2
        return Content(json)
    }

    /**
     * Encrypts the message JSON through the gateway and wraps the ciphertext in BaseEncDataModel
     * before serializing that wrapper.
     */
    override fun storeContent(message: Any): Content {
        val encDataModel =
            BaseEncDataModel(gateway.encrypt(JsonUtil.convertObjectToJson(message)))
        val json: String = JsonUtil.convertObjectToJson(encDataModel)
        val j: Int = seqHead + 111
        seqTail = j % 128
        j % 2
        return Content(json)
    }

    override fun getSession(): ExpiringToken? {
            val session: ExpiringToken? = gateway.session
            val logger = Logger
            // The seed mixes the device's window touch slop with a fixed number, so the logged
            // prefix produced by decode depends on ViewConfiguration.
            val seed = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 58114).toChar()
            val offset = TextUtils.indexOf("", "", 0)
            val decoded = arrayOfNulls<Any>(1)
            decode("", seed, "", "", offset, decoded)
            // String concatenation calls toString on the session and prints null when the gateway
            // holds none.
            logger.log((decoded[0] as String).intern() + session)
            val j = seqTail + 125
            seqHead = j % 128
            j % 2
            return session
        }
    /**
     * Passes the token, which may be null, to gateway.restoreSession; getSession, getTimestamp and
     * getToken later read it back through gateway.session.
     */
    override fun setSession(t: ExpiringToken?) {
            val j = seqHead + 27
            seqTail = j % 128
            j % 2
            gateway.restoreSession(t)
            val j2 = seqHead + 85
            seqTail = j2 % 128
            j2 % 2
        }

    override fun getTimestamp(): Long {
            val j = seqHead + 125
            seqTail = j % 128
            if (j % 2 != 0) {
                // A missing session yields 0L here rather than an error; otherwise the session's
                // own timestamp is returned.
                val session: ExpiringToken? = gateway.session
                if (session == null) {
                    val j2 = seqTail + 49
                    seqHead = j2 % 128
                    j2 % 2
                    return 0L
                }
                return session.timestamp
            }
            gateway.session
            throw NullPointerException()
        }

    override fun getToken(): String? {
            // gateway.session is read once, so the null check and the returned token come from the
            // same snapshot.
            val session: ExpiringToken? = gateway.session
            if (session != null) {
                val accessToken = session.accessToken
                val j: Int = seqTail + 111
                seqHead = j % 128
                if (j % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                return accessToken
            }
            val j: Int = seqHead + 7
            seqTail = j % 128
            if (j % 2 != 0) {
                return null
            }
            throw ArithmeticException("/ by zero")
        }

    override fun <T> readJson(message: String, type: Type): T {
        var j = seqHead + 41
        seqTail = j % 128
        j %= 2
        // Decryption comes first and JsonUtil then builds an object of the given reflective Type;
        // the cast to T is unchecked because of erasure, so a mismatch between type and T only
        // surfaces where the caller uses the result.
        val decodedJsonText: String = gateway.decrypt(message)
        val response: Any? = JsonUtil.convertJsonToObject(decodedJsonText, type)
        j = seqHead + 45
        seqTail = j % 128
        j % 2
        @Suppress("UNCHECKED_CAST")
        return response as T
    }

    override fun serialize(message: Any): String {
        var j = seqTail + 51
        seqHead = j % 128
        j %= 2
        // Returns the signed JSON text itself, whereas loadContent wraps the same signed text in
        // BaseEncARMDataModel.
        val jsonText: String = gateway.sign(JsonUtil.convertObjectToJson(message))
        val j2 = seqHead + 61
        seqTail = j2 % 128
        j2 % 2
        return jsonText
    }

    fun buildMessage(
        method: String,
        path: String,
        query: String,
        body: String?,
        accessToken: String?
    ): AuthenticatedMessage.Builder {
        // Method, URL, query and body are set before the scheme and before applyAuthentication, so
        // the gateway receives a builder that already carries them.
        val request: AuthenticatedMessage.Builder =
            AuthenticatedMessage.Builder().setRequestMethod(method).setRequestUrl(path)
                .setRequestQueryUrl(query).setRequestBody(body)
        // Both decode arguments come from Android helper calls on zero inputs, offset by fixed
        // numbers.
        val seed = (47301 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
        val offset = 617042854 - ExpandableListView.getPackedPositionType(0L)
        val decoded = arrayOfNulls<Any>(1)
        decode("", seed, "", "", offset, decoded)
        val builder: AuthenticatedMessage.Builder = request.setScheme((decoded[0] as String).intern())
        gateway.applyAuthentication(builder)
        // The token is optional: a null accessToken leaves the builder without one.
        if (accessToken != null) {
            val j = seqHead + 47
            seqTail = j % 128
            val failing = j % 2 == 0
            builder.setAccessToken(accessToken)
            if (failing) {
                throw NullPointerException()
            }
        }
        return builder
    }

    /**
     * Companion state is static and therefore shared by every DmsClient instance.
     */
    companion object {
        /**
         * Byte table that decodeName reads from; it is assigned by initSource in the companion
         * init.
         */
        @JvmField
        var sourceBytes: ByteArray? = null
        @JvmField
        var sourceSeed = 0
        /**
         * These counters are touched only inside decode and are separate from seqHead and seqTail.
         */
        private var decoderSeqHead: Int
        private var decoderSeqTail: Int
        private var seqHead: Int
        private var seqTail: Int
        /**
         * decode combines these three values, each with the same 64-bit mask, into the mask
         * applied to every output char.
         */
        private var xorLong: Long
        private var xorInt: Int
        private var xorChar: Char

        /**
         * Runs once, when the companion is first used, so every field is assigned before any
         * decode call.
         */
        init {
            initSource()
            decoderSeqHead = 0
            decoderSeqTail = 1
            seqHead = 0
            seqTail = 1
            xorLong = 3845109244045296530L
            xorInt = 1486440398
            xorChar = '\u47ce'
        }

        // Decodes an obfuscated string with the help of reflectively loaded routines
        private fun decode(
            data: String?,
            seed: Char,
            key: String?,
            state: String?,
            offset: Int,
            out: Array<Any?>
        ) {
            // Working arrays are private copies, so repeated decodes with the same arguments start
            // from the same key and state.
            val stateSource: CharArray? = state?.toCharArray()
            val keySource: CharArray?
            if (key == null) {
                keySource = null
            } else {
                keySource = key.toCharArray()
                val j = decoderSeqHead + 85
                decoderSeqTail = j % 128
                j % 2
            }
            val dataChars: CharArray?
            if (data == null) {
                dataChars = null
            } else {
                val j = decoderSeqHead + 87
                decoderSeqTail = j % 128
                if (j % 2 != 0) {
                    dataChars = data.toCharArray()
                } else {
                    dataChars = data.toCharArray()
                    throw ArithmeticException("/ by zero")
                }
            }
            // decodeState carries the loop index and the current value between the reflective
            // helpers.
            val decodeState = DecodeState5()
            // The null checks above allow null arrays, but the !! operators here mean a null key,
            // state or data ends in NullPointerException.
            val keyLength = keySource!!.size
            val keyCopy = CharArray(keyLength)
            val stateLength = stateSource!!.size
            val stateCopy = CharArray(stateLength)
            System.arraycopy(keySource, 0, keyCopy, 0, keyLength)
            System.arraycopy(stateSource, 0, stateCopy, 0, stateLength)
            // Only the first key char is mixed with seed and only the third state char is shifted
            // by offset, with the sum wrapping to 16 bits through toChar; state therefore needs at
            // least three chars.
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            stateCopy[2] = (stateCopy[2].code + offset).toChar()
            val dataLength = dataChars!!.size
            val result = CharArray(dataLength)
            decodeState.index = 0
            // One output char is produced per data char, so result has exactly the length of data.
            while (decodeState.index < dataLength) {
                val j = decoderSeqHead + 105
                decoderSeqTail = j % 128
                j % 2
                // Each helper Method is resolved once per integer key and stored in
                // ReflectiveLoader.methodCache, so later iterations and later decode calls skip
                // loadClass and decodeName.
                val cache = ReflectiveLoader.methodCache
                val first: Int = try {
                    var method = cache[-650920114]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectiveLoader.loadClass(
                            47 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            (-1 - TextUtils.indexOf("", '0')).toChar(),
                            MotionEvent.axisFromString("") + 664
                        ) as Class<*>
                        val half: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeName(6, half.toShort(), half.toShort(), names)
                        method = owner.getMethod(names[0] as String, Any::class.java)
                        cache[-650920114] = method
                    }
                    (method as Method).invoke(null, decodeState) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, and
                    // rethrowing the cause lets the helper's own exception reach the caller.
                    throw e.cause ?: e
                }
                // first indexes stateCopy, while second indexes both keyCopy and stateCopy, so
                // each must stay below the lengths of the arrays it indexes.
                val second: Int = try {
                    var method = cache[-680532654]
                    if (method == null) {
                        val owner = ReflectiveLoader.loadClass(
                            46 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            (ImageFormat.getBitsPerPixel(0) + 1).toChar(),
                            187 - KeyEvent.keyCodeFromString("")
                        ) as Class<*>
                        val base: Byte = 2
                        val half = (base - 2).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), half.toShort(), half.toShort(), names)
                        method = owner.getMethod(names[0] as String, Any::class.java)
                        cache[-680532654] = method
                    }
                    (method as Method).invoke(null, decodeState) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // index % 4 cycles through the first four key chars, e.g. index 6 reads
                // keyCopy[2], so the key needs four chars once data has four or more; a char code
                // is at most 65535, and 65535 * 32718 = 2144174130 stays below Int.MAX_VALUE.
                val mixed = keyCopy[decodeState.index % 4].code * 32718
                val current = stateCopy[first]
                // The value returned by this helper is discarded, so only its side effects matter
                // to the rest of the loop.
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = current.code
                    args[1] = mixed
                    args[0] = decodeState
                    var method = cache[1901467060]
                    if (method == null) {
                        val classSeed = 46 - ImageFormat.getBitsPerPixel(0)
                        val classKey = (30898 - Color.blue(0)).toChar()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectiveLoader.loadClass(
                            classSeed, classKey,
                            1044 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                        ) as Class<*>
                        val base = (-sourceBytes!![1]).toByte()
                        val half = (base - 3).toByte()
                        val names = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), half.toShort(), half.toShort(), names)
                        val name = names[0] as String
                        val paramTypes = arrayOfNulls<Class<*>>(3)
                        paramTypes[0] = Any::class.java
                        // getMethod needs an exact signature of one Object and two primitive ints,
                        // and invoke unboxes the Int arguments to match.
                        paramTypes[1] = Int::class.javaPrimitiveType
                        paramTypes[2] = paramTypes[1]
                        method = owner.getMethod(name, *paramTypes)
                        cache[1901467060] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixed2 = keyCopy[second].code * 32718
                val current2 = stateCopy[first]
                // Takes the same kind of product for keyCopy[second] together with the current
                // state char, and returns the char that replaces stateCopy[second].
                val next: Char = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = current2.code
                    args[0] = mixed2
                    var method = cache[1127733360]
                    if (method == null) {
                        val classSeed = 47 - TextUtils.getCapsMode("", 0, 0)
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectiveLoader.loadClass(
                            classSeed,
                            (47808 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar(),
                            TextUtils.getCapsMode("", 0, 0) + 1613
                        ) as Class<*>
                        val base: Byte = 0
                        val half = base
                        val names = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), half.toShort(), half.toShort(), names)
                        val name = names[0] as String
                        val paramTypes = arrayOfNulls<Class<*>>(2)
                        paramTypes[0] = Int::class.javaPrimitiveType
                        paramTypes[1] = paramTypes[0]
                        method = owner.getMethod(name, *paramTypes)
                        cache[1127733360] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // State and key are updated in place at position second, so later iterations read
                // the new chars.
                stateCopy[second] = next
                val value = decodeState.value
                keyCopy[second] = value
                val index = decodeState.index
                // XORs the value, the data char and three constants, each first XORed with the
                // same 64-bit mask; the final Int and Char conversions keep only the low 16 bits.
                result[index] = (value.code.toLong() xor dataChars[index].code.toLong()
                        xor (xorLong xor 0x5ce781b3589947ceL)
                        xor (xorInt.toLong() xor 0x5ce781b3589947ceL).toInt().toLong()
                        xor (xorChar.code.toLong() xor 0x5ce781b3589947ceL).toInt().toChar().code.toLong())
                    .toInt().toChar()
                // The loop condition reads decodeState.index, so this assignment is the only thing
                // that advances it.
                decodeState.index = index + 1
            }
            // out is an out-parameter: callers pass a one-slot array and read the String back from
            // slot 0.
            out[0] = String(result)
        }

        // Builds a reflective member name from the source bytes
        private fun decodeName(base: Int, half: Short, from: Short, out: Array<Any?>) {
            // For a non-negative half the length is odd: half 0 gives one byte and half 2 gives
            // five.
            val length = half * 2 + 1
            // The first byte is 106 minus base, and each later byte subtracts the next source byte
            // from the previous value, truncated to a byte when stored.
            var value = 106 - base
            val source = sourceBytes
            // Reading starts at index from * 2 + 4 of sourceBytes, so from 0 starts at index 4.
            var pos = from * 2 + 4
            val bytes = ByteArray(length)
            val last = length - 1
            var index: Int
            if (source == null) {
                pos++
                value = -value + last
                index = 0
            } else {
                index = 0
            }
            // When length is 1, the first pass stores the byte and returns before sourceBytes is
            // read.
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // java.lang.String(bytes, 0) uses 0 as the high byte of every char, so each
                    // byte b becomes the char with code b and 0xFF.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val b = source!![pos]
                pos++
                value = -b + value
                index = next
            }
        }

        /**
         * Assigns the table and seed that decodeName and the companion share; the companion init
         * calls it before setting counters and masks.
         */
        private fun initSource() {
            sourceBytes = ByteArray(0)
            sourceSeed = 0xBD
        }
    }
}
