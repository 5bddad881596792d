/*
 * Implements CardRepository by choosing, for each call, between a token already stored for the
 * device, a supplied card identity, and the enrollment or authentication services. The token lives
 * in ComponentRegistry under environment.cryptoClientId: loadStoredToken reads it, setCallback
 * writes it, and refresh replaces it with a DEVICE token. A stored token makes updateCard,
 * setEnabled and saveCard log and return early. Log tags and one header name are built by
 * decodeText, whose per-character helpers are found by reflection, cached in
 * ReflectiveLoader.methodCache and named by decodeName.
 */
package com.pelvinex.mobileEnablement.displayCard.device

import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.authentication.DeviceAuthService
import com.pelvinex.mobileEnablement.displayCard.authentication.DeviceAuthenticationService
import com.pelvinex.mobileEnablement.displayCard.authentication.DeviceEnrollService
import com.pelvinex.mobileEnablement.displayCard.codec.StringDecoder
import com.pelvinex.mobileEnablement.displayCard.contract.CardRepository
import com.pelvinex.mobileEnablement.displayCard.contract.CryptoClientCache
import com.pelvinex.mobileEnablement.displayCard.content.ComponentRegistry
import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken
import com.pelvinex.mobileEnablement.displayCard.content.TokenType
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState4
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationDetails
import com.pelvinex.mobileEnablement.dms.model.DeviceAuthenticationRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollRequest
import com.pelvinex.mobileEnablement.dms.model.DeviceEnrollResponse
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.service.utils.getOrThrow
import com.pelvinex.mobileEnablement.service.utils.requireSuccess
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * A non-null cardSession has its listener passed to StringDecoder at construction. setEnabled then
 * applies its session, and saveCard skips enrollment.
 */
class DeviceAuthRepository(
    private val environment: EnvironmentConfiguration,
    private val sessionHandler: DeviceEnrollmentService,
    private val enrollApi: DeviceEnrollService,
    private val authApi: DeviceAuthService,
    private val tokenApi: DeviceAuthenticationService,
    private val cardSession: CryptoClientCache.CardIdentity?
) : CardRepository {

    /**
     * If lookup or the session read throws, the result is null. A failing registry therefore
     * counts as having no token instead of raising an error.
     */
    private fun loadStoredToken(): ExpiringToken? = try {
        ComponentRegistry.lookup(environment.cryptoClientId).session
    } catch (e: Exception) {
        null
    }

    private fun hasStoredToken(): Boolean = loadStoredToken() != null

    companion object {
        @JvmField
        val encodedBytes: ByteArray = byteArrayOf()

        @JvmField
        val encodedLength: Int = 64

        /**
         * decodeText seeds DecodeState4.decode with DECODE_KEY xor DECODE_MASK and passes
         * DECODE_KEY alone to the per-character helper.
         */
        private const val DECODE_KEY = -5979119402274058634L
        private val DECODE_MASK = 0xf5cd30080ba53f56uL.toLong()
    }

    init {
        cardSession?.getListener()?.let { StringDecoder.setListener(it) }
    }

    /**
     * The key argument is the double-tap timeout shifted right by 16, so any timeout below 65536
     * ms gives key 0.
     */
    override suspend fun updateCard(
        pan: String,
        exp: String,
        rwd: String,
        ltn: String,
        nsz: String
    ) {
        val infoTag = decodeText(
            "",
            ViewConfiguration.getDoubleTapTimeout() shr 16
        )
        Logger.log(infoTag)
        // When a token exists, the enrollment fields are not saved again. Only a second log line
        // is written.
        if (hasStoredToken()) {
            Logger.log(decodeText("", ViewConfiguration.getDoubleTapTimeout() shr 16))
            return
        }
        sessionHandler.saveEnrollment(pan, exp, rwd, ltn, nsz)
    }

    override suspend fun refresh() {
        // getOrThrow lets a failed fetch propagate before setCallback runs, so the previous token
        // stays stored.
        val details: DeviceAuthenticationDetails = tokenApi.fetchAuthDetails().getOrThrow()
        setCallback(
            ExpiringToken(
                details.accessToken,
                details.expiresIn,
                TokenType.DEVICE
            )
        )
    }

    override suspend fun setEnabled(enabled: Boolean) {
        // The card identity is checked before the stored token, so a supplied identity is applied
        // even when a token already exists.
        if (cardSession != null) {
            sessionHandler.applySession(cardSession.getSession())
            return
        }

        if (hasStoredToken()) {
            Logger.log(decodeText("", Gravity.getAbsoluteGravity(0, 0)))
            return
        }

        val request: DeviceAuthenticationRequest =
            sessionHandler.buildAuthenticationRequest(false, System.currentTimeMillis())
        // Headers and result are read only after requireSuccess has returned.
        val response = authApi.authenticateDevice(request).requireSuccess()
        val headers: Headers = response.headers
        val details: DeviceAuthenticationDetails = response.result
        sessionHandler.completeAuthentication(
            headers.get(decodeText("", TextUtils.indexOf("", '0', 0) + 1)),
            details
        )
        // elapsedRealtime is positive once the device is running, which makes its sign 1 and the
        // key 0.
        val resultTag = decodeText("", 1 - SystemClock.elapsedRealtime().sign)
        Logger.log("$resultTag${response.statusCode}")
    }

    override fun setCallback(token: ExpiringToken?) {
        // Passing null clears the token, so later hasStoredToken calls return false. Unlike
        // loadStoredToken, lookup failures here are not caught.
        ComponentRegistry.lookup(environment.cryptoClientId).session = token
    }

    override suspend fun saveCard(ids: String, ids1: String) {
        // The length of the zero vector is 0.0, so the branch below always selects key 0.
        val length = PointF.length(0.0f, 0.0f)
        val infoTag = decodeText(
            "",
            if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1
        )
        Logger.log(infoTag)

        if (hasStoredToken()) {
            Logger.log(decodeText("", ViewConfiguration.getTouchSlop() shr 8))
            return
        }
        // When a card identity is present, no enrollment request is sent and nothing is logged.
        if (cardSession != null) return

        val request: DeviceEnrollRequest = sessionHandler.buildEnrollRequest(ids, ids1)
        val response: DeviceEnrollResponse = enrollApi.enrollDevice(request).getOrThrow()
        sessionHandler.handleEnrollResponse(response)
    }

    // Decodes an obfuscated text; each character is restored through reflectively loaded helpers.
    private fun decodeText(obf: String, key: Int): String {
        // The first four payload characters act as a prefix. Each later character is XORed with
        // prefix[position % 4], so position 6 is mixed with position 2 and given offset 2.
        val payload = DecodeState4.decode(DECODE_KEY xor DECODE_MASK, obf.toCharArray(), key)
        val state = DecodeState4()
        // Nothing in this loop advances state.index. Progress depends on the second reflected
        // method, which receives state as both arguments.
        state.index = 4
        while (state.index < payload.size) {
            val position = state.index
            state.offset = position - 4
            val mixed = (payload[position].code xor payload[position % 4].code).toLong()
            val offset = state.offset.toLong()
            val cache = ReflectiveLoader.methodCache
            val charValue = try {
                // Each helper is resolved once per process under a fixed cache key and reused for
                // every later character.
                var method = cache[-1198817668]
                if (method == null) {
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    // With a positive nanosecond clock and a positive timeout, these arguments
                    // evaluate to 46, 46912 and 1091.
                    val owner = ReflectiveLoader.loadClass(
                        47 - nanos.sign,
                        (46912 - TextUtils.getTrimmedLength("")).toChar(),
                        1092 - timeout.sign
                    ) as Class<*>
                    method = owner.getMethod(
                        decodeName(0, 1, 0),
                        java.lang.Long.TYPE,
                        java.lang.Long.TYPE,
                        java.lang.Long.TYPE
                    )
                    cache[-1198817668] = method
                }
                (method as Method).invoke(null, mixed, offset, DECODE_KEY) as Char
            } catch (e: Throwable) {
                // Rethrowing the cause unwraps the reflection wrapper, so callers see the helper's
                // own exception.
                throw e.cause ?: e
            }
            // Only positions from 4 onward are overwritten. The prefix positions read by the XOR
            // keep their original values.
            payload[position] = charValue
            try {
                var method = cache[-770973913]
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        View.resolveSize(0, 0) + 54,
                        (6094 - (Process.myTid() shr 22)).toChar(),
                        335 - TextUtils.indexOf("", "", 0, 0)
                    ) as Class<*>
                    method = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                    cache[-770973913] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The four-character prefix is dropped from the returned text.
        return String(payload, 4, payload.size - 4)
    }

    // Builds a method name from the encoded byte table.
    private fun decodeName(first: Byte, second: Int, third: Int): String {
        // Both calls in this file pass first = 0, which gives length 1. The loop then returns
        // after writing value, 65 when second is 1 and 68 when second is 0, and never reads the
        // table.
        var value = 68 - second * 3
        val length = 1 - first * 4
        var cursor = 4 - third * 3
        val table = encodedBytes
        val buffer = ByteArray(length)
        val last = length - 1
        var position = 0
        if (table == null) {
            value = -value + cursor
            cursor++
        }
        while (true) {
            buffer[position] = value.toByte()
            if (position == last) {
                // This String constructor sets each char's high byte to the given 0, so each byte
                // maps directly to one char.
                return java.lang.String(buffer, 0).toString()
            }
            position++
            value = -table[cursor] + value
            cursor++
        }
    }
}
