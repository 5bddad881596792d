package com.pelvinex.mobileEnablement.dms.model

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.service.JsonUtil
import java.lang.reflect.Method

/**
 * This class represents amclaim set
 */
class AMClaimSet(builder: Builder) {

    private val iss: String?
    @SerializedName("iss_knd")
    private val issKnd: String?
    private val sub: String?

    private val aud: Array<String>?
    private val azp: String?
    private val iat: Long
    private val exp: Long
    private val nbf: String?
    private val jti: String?
    @SerializedName("cnf")
    private val confirmationClaim: ConfirmationClaim?
    private val host: String?
    private val method: String?
    private val path: String?
    @SerializedName("query")
    private val queryParams: Params?
    @SerializedName("headers")
    private val headerParams: Params?
    @SerializedName("body")
    private val bodyParams: Params?
    @SerializedName("auth")
    private val authorization: Auth?
    @SerializedName("body_hash")
    private val bodyHash: String?

    init {
        this.iss = builder.iss
        this.issKnd = builder.issKnd
        this.sub = builder.sub
        this.aud = builder.aud
        this.azp = builder.azp
        this.iat = builder.iat
        this.exp = builder.exp
        this.nbf = builder.nbf
        this.jti = builder.jti
        this.confirmationClaim = builder.confirmationClaim
        this.host = builder.host
        this.method = builder.method
        this.path = builder.path
        this.queryParams = builder.queryParams
        this.headerParams = builder.headerParams
        this.bodyParams = builder.bodyParams
        this.authorization = builder.authorization
        this.bodyHash = builder.bodyHash
    }

    /**
     * Builder for AMClaimSet
     */
    class Builder {
        /**
         * Url of the system sending the token type to the receiving service
         */
        internal var iss: String? = null
        /**
         * Issuer kind
         */
        internal var issKnd: String? = null
        /**
         * Identifier for the party that the amclaim is claims resources about
         */
        internal var sub: String? = null
        /**
         * An array of servers url pattern that is trying to access the resources
         * represented by the "sub" claim
         */
        internal var aud: Array<String>? = null
        /**
         * Identifier for the client when the azp form of confirmation is being
         * used
         */
        internal var azp: String? = null
        /**
         * This specifies the time the token was issued
         */
        internal var iat: Long = 0
        /**
         * This claim specifies an expiration time for the token
         */
        internal var exp: Long = 0
        /**
         * This claim specifies a time before which the token is not yet valid
         */
        internal var nbf: String? = null
        /**
         * This claim carries a JWT identifier for the token
         */
        internal var jti: String? = null
        /**
         * This claim carries proof of possession
         */
        internal var confirmationClaim: ConfirmationClaim? = null
        /**
         * Name of the target Message-URI host
         */
        internal var host: String? = null
        /**
         * Name of the target method
         */
        internal var method: String? = null
        /**
         * Path of the targeted resources. This will consist of the path components of the URI without the leading "/"
         */
        internal var path: String? = null
        /**
         * This is the list of query parameters of the resources referenced by
         * the JWT
         */
        internal var queryParams: Params? = null
        /**
         * This is the list of headers of the resources referenced by the JWT
         */
        internal var headerParams: Params? = null
        /**
         * This is the List of body parameters of the resources referenced by the
         * JWT
         */
        internal var bodyParams: Params? = null
        internal var body: String? = null
        /**
         * URI of the server that claims resources and defines
         * a set of attributes for managing access then the URI of the
         * authorization server that defines a set of attributes for managing
         * access to these resources ( JSON Web key)
         */
        internal var authorization: Auth? = null
        /**
         * This field carries the hash of the body of the HTTP message
         */
        internal var bodyHash: String? = null

        /**
         * Setter to iss
         *
         * @param iss Url of the system sending the token type to the receiving
         * service parameter
         */
        fun setIss(iss: String): Builder {
            this.iss = iss
            return this
        }

        /**
         * Setter to iss_knd
         *
         * @param issKnd iss_knd parameter
         */
        fun setIssKnd(issKnd: String): Builder {
            this.issKnd = issKnd
            return this
        }

        /**
         * Setter to sub
         *
         * @param sub Identifier for the party that the amclaim is claims
         * resources about parameter
         */
        fun setSub(sub: String): Builder {
            this.sub = sub
            return this
        }

        /**
         * Setter to aud
         *
         * @param aud An array of servers url pattern that is trying to access
         * the resources represented by the "sub" claim parameter
         */
        fun setAud(aud: Array<String>): Builder {
            this.aud = aud
            return this
        }

        /**
         * Setter to iat
         *
         * @param iat This specifies the time the token was issued parameter
         */
        fun setIssuedAt(iat: Long): Builder {
            this.iat = iat
            return this
        }

        /**
         * Setter to exp
         *
         * @param expiry This claim specifies an expiration time for the token
         * parameter
         */
        fun setExpiry(expiry: Long): Builder {
            this.exp = expiry
            return this
        }

        /**
         * Setter to nbf
         *
         * @param nbf This claim specifies a time before which the token is not
         * yet valid parameter
         */
        fun setNbf(nbf: String): Builder {
            this.nbf = nbf
            return this
        }

        /**
         * Setter to jti
         *
         * @param jti This claim carries a JWT identifier for the token parameter
         */
        fun setJti(jti: String): Builder {
            this.jti = jti
            return this
        }

        /**
         * Setter to cnf
         *
         * @param confirmationClaim This claim carries proof of possession
         * parameter
         */
        fun setConfirmationClaim(confirmationClaim: ConfirmationClaim): Builder {
            this.confirmationClaim = confirmationClaim
            return this
        }

        /**
         * add host
         *
         * @param host Name of the target Message-URI host parameter
         */
        fun addHost(host: String): Builder {
            this.host = host
            return this
        }

        /**
         * add method
         *
         * @param method Name of the target method parameter
         */
        fun addMethod(method: String): Builder {
            this.method = method
            return this
        }

        /**
         * add path
         *
         * @param path Path of the targeted resources. This will consist of the
         * path components of the URI without the leading "/"parameter
         */
        fun addPath(path: String): Builder {
            this.path = path
            return this
        }

        /**
         * Setter to query_list
         *
         * @param queryParams This is the list of query parameters of the
         * resources referenced by the JWT parameter
         */
        fun setQueryParamList(queryParams: Params): Builder {
            this.queryParams = queryParams
            return this
        }

        /**
         * Setter to header_list
         *
         * @param headerParams This is the list of headers parameters of the
         * resources referenced by the JWT parameter
         */
        fun setHeaderParamList(headerParams: Params): Builder {
            this.headerParams = headerParams
            return this
        }

        /**
         * Setter to body_list
         *
         * @param bodyParams This is the List of body parameters of the
         * resources referenced by the JWT parameter
         */
        fun setBodyParamList(bodyParams: Params): Builder {
            this.bodyParams = bodyParams
            return this
        }

        /**
         * Setter to auth
         *
         * @param authorization URI of the authorization server that defines a
         * set of attributes for managing access to these resources ( JSON Web
         * key) parameter
         */
        fun setAuthorization(authorization: Auth): Builder {
            this.authorization = authorization
            return this
        }

        /**
         * setter to body_hash
         *
         * @param bodyHash This field carries the hash of the body of the
         * HTTP message parameter
         */
        fun setBodyHash(bodyHash: String): Builder {
            this.bodyHash = bodyHash
            return this
        }

        fun setBody(body: String): Builder {
            this.body = body
            return this
        }

        /**
         * Build method which creates AMClaim object
         *
         * @return AMClaim object
         */
        fun build(): AMClaimSet {
            return AMClaimSet(this)
        }
    }

    /**
     * toString method that returns JSON string corresponding to AMClaim object
     */
    override fun toString(): String {
        val entry = swapIndex + 15
        swapStep = entry % 128
        val entryParity = entry % 2
        val json = JsonUtil.convertObjectToJson(this)
        val exit = swapStep + 81
        swapIndex = exit % 128
        if (exit % 2 != 0) {
            return json
        }
        throw ArithmeticException("/ by zero")
    }

    companion object {
        @JvmField
        var encodedBytes: ByteArray? = null
        @JvmField
        var magicSeed: Int = 0
        private var keyA: Char = '\u0000'
        private var keyB: Char = '\u0000'
        private var keyD: Char = '\u0000'
        private var keyE: Char = '\u0000'
        private var guardSlotA: Int = 0
        private var guardSlotB: Int = 0
        private var swapStep: Int = 0
        private var swapIndex: Int = 0
        private val DEFAULT_MEDIA_TYPE: String
        private val DEFAULT_ALGORITHM: String

        init {
            initEncodedBytes()
            guardSlotA = 0
            guardSlotB = 1
            swapStep = 0
            swapIndex = 1
            initKeys()
            val mediaTypeLength = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 30
            val mediaTypeHolder = arrayOfNulls<Any>(1)
            decodeString("", mediaTypeLength, mediaTypeHolder)
            DEFAULT_MEDIA_TYPE = (mediaTypeHolder[0] as String).intern()
            val algorithmLength = MotionEvent.axisFromString("") + 12
            val algorithmHolder = arrayOfNulls<Any>(1)
            decodeString("", algorithmLength, algorithmHolder)
            DEFAULT_ALGORITHM = (algorithmHolder[0] as String).intern()
            val step = swapStep + 99
            swapIndex = step % 128
            if (step % 2 == 0) {
                try {
                    throw NullPointerException()
                } catch (th: Throwable) {
                    throw th
                }
            }
        }

        private fun rethrow(th: Throwable): RuntimeException {
            throw th
        }

        /**
         * Decodes [initial] pair by pair with a round function resolved by reflection
         * and stores the first [streamLength] chars as a String in accumulator[0].
         */
        private fun decodeString(initial: String, streamLength: Int, accumulator: Array<Any?>) {
            try {
                val entry = guardSlotA + 33
                guardSlotB = entry % 128
                val entryParity = entry % 2
                val result = initial.toCharArray()
                val stateHolder = DecodeState()
                val decoded = CharArray(result.size)
                stateHolder.index = 0
                val step1 = CharArray(2)
                while (true) {
                    var stateIndex = stateHolder.index
                    if (stateIndex < result.size) {
                        val pairStep = guardSlotB + 113
                        guardSlotA = pairStep % 128
                        if (pairStep % 2 != 0) {
                            step1[1] = result[stateIndex]
                            step1[1] = result[stateIndex ushr 1]
                        } else {
                            step1[0] = result[stateIndex]
                            stateIndex++
                            step1[1] = result[stateIndex]
                        }
                        var v1 = 58224
                        for (round in 0 until 16) {
                            val roundStep = guardSlotA + 7
                            guardSlotB = roundStep % 128
                            val roundParity = roundStep % 2
                            val highChar = step1[1]
                            val lowChar = step1[0]
                            val mixedLow = (lowChar.code + v1) xor
                                    ((lowChar.code shl 4) + (keyB.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                            val shiftedLow = lowChar.code ushr 5
                            val firstKey = keyA
                            val newHigh = try {
                                val args = arrayOfNulls<Any>(4)
                                args[3] = firstKey.code
                                args[2] = shiftedLow
                                args[1] = mixedLow
                                args[0] = highChar.code
                                val methodCache = ReflectiveLoader.methodCache
                                var roundFunction = methodCache[1429349047]
                                if (roundFunction == null) {
                                    val loaded = ReflectiveLoader.loadClass(
                                        54 - ExpandableListView.getPackedPositionGroup(0L),
                                        ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 6094).toChar(),
                                        334 - TextUtils.indexOf("", '0', 0, 0)
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    buildName(zero, zero, zero, nameHolder)
                                    val name = nameHolder[0] as String
                                    val intType = Int::class.javaPrimitiveType
                                    roundFunction = loaded.getMethod(name, intType, intType, intType, intType)
                                    methodCache.put(1429349047, roundFunction)
                                }
                                (roundFunction as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            step1[1] = newHigh
                            val currentLow = step1[0]
                            val mixedHigh = (newHigh.code + v1) xor
                                    ((newHigh.code shl 4) + (keyD.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                            val shiftedHigh = newHigh.code ushr 5
                            val secondKey = keyE
                            val newLow = try {
                                val args = arrayOfNulls<Any>(4)
                                args[3] = secondKey.code
                                args[2] = shiftedHigh
                                args[1] = mixedHigh
                                args[0] = currentLow.code
                                val methodCache = ReflectiveLoader.methodCache
                                var roundFunction = methodCache[1429349047]
                                if (roundFunction == null) {
                                    val groupOffset = 54 - (ViewConfiguration.getTapTimeout() shr 16)
                                    val typeChar = (6094 - TextUtils.indexOf("", "", 0)).toChar()
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val loaded = ReflectiveLoader.loadClass(
                                        groupOffset,
                                        typeChar,
                                        (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 334
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    buildName(zero, zero, zero, nameHolder)
                                    val name = nameHolder[0] as String
                                    val intType = Int::class.javaPrimitiveType
                                    roundFunction = loaded.getMethod(name, intType, intType, intType, intType)
                                    methodCache.put(1429349047, roundFunction)
                                }
                                (roundFunction as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            step1[0] = newLow
                            v1 -= 40503
                        }
                        val pairIndex = stateHolder.index
                        decoded[pairIndex] = step1[0]
                        decoded[pairIndex + 1] = step1[1]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = stateHolder
                            args[0] = stateHolder
                            val methodCache = ReflectiveLoader.methodCache
                            var advance = methodCache[2106265718]
                            if (advance == null) {
                                val loaded = ReflectiveLoader.loadClass(
                                    47 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                                    1427 - (KeyEvent.getMaxKeyCode() shr 16)
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameHolder = arrayOfNulls<Any>(1)
                                buildName(zero, zero, (zero + 1).toByte(), nameHolder)
                                advance = loaded.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                                methodCache.put(2106265718, advance)
                            }
                            (advance as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        continue
                    }
                    accumulator[0] = String(decoded, 0, streamLength)
                    return
                }
            } catch (undeclared: Throwable) {
                throw rethrow(undeclared)
            }
        }

        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            magicSeed = 93
        }

        /**
         * Builds a method name from [encodedBytes] and stores it in accumulator[0].
         */
        private fun buildName(startWith: Byte, endWith: Byte, skipForwards: Byte, accumulator: Array<Any?>) {
            var index = 116 - skipForwards * 4
            val accumulatorLength = endWith * 2 + 1
            var currentByte = 4 - startWith * 4
            val theBytes = encodedBytes
            val ourArray = ByteArray(accumulatorLength)
            val maxIndex = accumulatorLength - 1
            var i: Int
            if (theBytes == null) {
                currentByte++
                i = 0
                index = -maxIndex + index
            } else {
                i = 0
            }
            while (true) {
                ourArray[i] = index.toByte()
                if (i == maxIndex) {
                    val secondArray = CharArray(ourArray.size)
                    for (j in secondArray.indices) {
                        secondArray[j] = (ourArray[j].toInt() and 0xff).toChar()
                    }
                    accumulator[0] = String(secondArray)
                    return
                }
                val theByte = theBytes!![currentByte]
                i++
                currentByte++
                index = -theByte + index
            }
        }

        private fun initKeys() {
            keyE = '\u8c94'
            keyB = '\u86e2'
            keyA = '\u8e5f'
            keyD = '\uacb6'
        }
    }

}
