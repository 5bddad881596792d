package com.pelvinex.mobileEnablement.service

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState4
import java.lang.reflect.Method

/**
 * Holds environment-specific configuration required to communicate with the provisioning API.
 *
 * This data class encapsulates all the necessary values needed to interact with the API,
 * such as base URLs, client credentials, DFP session ID, and application metadata.
 *
 * @property baseUrl The base URL of the API.
 * @property vAppId Your application identifier.
 * @property externalAppId Optional external application identifier.
 * @property packageName The application package name.
 * @property appVersion The application version name.
 * @property sbox The identifier for the Secure Box (SBOX) instance.
 * @property keyAgreementJson JSON string representation of the key agreement configuration.
 * @property keyAuthenticityJson JSON string representation of the key authenticity configuration.
 * @property softwareId The identifier for the application's software.
 * @property softwareVersion The version of the application's software.
 * @property productCode The product code.
 * @property apiProductPath Optional path for the API Product. If not provided, a default will be used.
 * @property apiAuthPath The path for the API Authentication endpoint.
 * @property correlationId A unique identifier for correlating requests.
 * @property dfpSessionProvider A lambda that provides the Digital Fingerprinting Session ID.
 * @property cryptoClientId The client ID used for crypto operations.
 * @property contextPath Optional context path.
 * @property testHeaderInterceptor An optional interceptor for adding custom headers for testing purposes.
 * @property channel The upstream channel ID associated with the API service.
 * @property clientId, assetGroup, conversationId, rdmContext, transactionId, serviceRequestId Request ids that
 *   [com.pelvinex.mobileEnablement.mepAnalytics.environment.buildConfiguration] fills in (null when not set).
 */
data class EnvironmentConfiguration(
    val baseUrl: String,
    val appVersion: String,
    val vAppId: String,
    val externalAppId: String = decodeChars(
        ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
        (21215 - TextUtils.getTrimmedLength("")).toChar(),
        9 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
    ).intern(),
    val packageName: String,
    val sbox: String,
    val keyAgreementJson: String,
    val keyAuthenticityJson: String,
    val softwareId: String = decodeChars(
        TextUtils.indexOf("", '0', 0, 0) + 10,
        ExpandableListView.getPackedPositionGroup(0L).toChar(),
        3 - TextUtils.indexOf("", '0', 0, 0)
    ).intern(),
    val softwareVersion: String = decodeChars(
        13 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
        (1 - SystemClock.uptimeMillis().compareTo(0L)).toChar(),
        (ViewConfiguration.getEdgeSlop() shr 16) + 8
    ).intern(),
    val productCode: String = decodeKeyed("", SystemClock.elapsedRealtime().compareTo(0L) - 1).intern(),
    val apiProductPath: String = decodeChars(
        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 21,
        (TextUtils.lastIndexOf("", '0', 0) + 25250).toChar(),
        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 3
    ).intern(),
    var apiAuthPath: String = decodeChars(
        TextUtils.indexOf("", "", 0) + 24,
        KeyEvent.normalizeMetaState(0).toChar(),
        10 - ExpandableListView.getPackedPositionChild(0L)
    ).intern(),
    val correlationId: String = generateCorrelationId(
        decodeChars(
            36 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
            KeyEvent.getDeadChar(0, 0).toChar(),
            TextUtils.lastIndexOf("", '0') + 5
        ).intern()
    ),
    val dfpSessionProvider: () -> String = { "" },
    val cryptoClientId: String = decodeChars(
        Color.red(0),
        (21215 - (Process.myPid() shr 22)).toChar(),
        AudioTrack.getMinVolume().compareTo(0.0f) + 9
    ).intern(),
    val contextPath: String? = null,
    val testHeaderInterceptor: (() -> Map<String, String>)? = null,
    val channel: String = decodeChars(
        Color.alpha(0) + 39,
        (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toChar(),
        SystemClock.currentThreadTimeMillis().compareTo(-1L) + 6
    ).intern(),
    val clientId: String? = null,
    val assetGroup: String? = null,
    val conversationId: String? = null,
    val rdmContext: String? = null,
    val transactionId: String? = null,
    val serviceRequestId: String? = null
) {
    /**
     * Provides the Digital Fingerprinting (DFP) Session ID.
     */
    val dfpSessionId: String
        get() = dfpSessionProvider()

    /**
     * Returns the external app ID if it is defined, otherwise returns `null`.
     */
    val appId: String?
        get() = if (isExternalAppIdNotDefined) {
            null
        } else {
            externalAppId
        }

    // Helper properties for checking whether values are defined
    val isExternalAppIdNotDefined: Boolean
        get() = externalAppId == decodeChars(
            ExpandableListView.getPackedPositionGroup(0L),
            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 21215).toChar(),
            9 - (ViewConfiguration.getJumpTapTimeout() shr 16)
        ).intern()

    val isDfpSessionIdNotDefined: Boolean
        get() = dfpSessionId == decodeChars(
            1 - SystemClock.elapsedRealtime().compareTo(0L),
            (21214 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
            9 - View.getDefaultSize(0, 0)
        ).intern()

    private companion object {
        private val nameTable = byteArrayOf()
        private val encodedChars = charArrayOf()
        private const val CHAR_KEY = 8849351537817027361L
        private const val STRING_KEY = -8829616367314330484L

        // Runs a reflective step and surfaces the underlying cause of any failure.
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /** Decodes a string of [length] characters from [encodedChars], starting at [offset]. */
        private fun decodeChars(offset: Int, key: Char, length: Int): String {
            val state = DecodeState2()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                val encodedChar = encodedChars[offset + index]
                val cache = ReflectiveLoader.methodCache
                val expanded = rethrowingCause {
                    val method = cache[1714484225] as Method? ?: (ReflectiveLoader.resolveClass(
                        TextUtils.lastIndexOf("", '0', 0) + 48,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                        804 - AndroidCharacter.getMirror('0').code
                    ) as Class<*>).getMethod(methodName(0, 0, -1), Int::class.javaPrimitiveType)
                        .also { cache[1714484225] = it }
                    method.invoke(null, encodedChar.code) as Long
                }
                val mixed = rethrowingCause {
                    val method = cache[2142154021] as Method? ?: (ReflectiveLoader.resolveClass(
                        46 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (TypedValue.complexToFloat(0).compareTo(0.0f) + 57932).toChar(),
                        2226 - KeyEvent.keyCodeFromString("")
                    ) as Class<*>).getMethod(
                        "",
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ).also { cache[2142154021] = it }
                    method.invoke(null, expanded, state.index.toLong(), CHAR_KEY, key.code) as Long
                }
                values[index] = mixed
                rethrowingCause {
                    val method = cache[-608734725] as Method? ?: (ReflectiveLoader.resolveClass(
                        47 - (ViewConfiguration.getTapTimeout() shr 16),
                        (20770 - AudioTrack.getMinVolume().compareTo(0.0f)).toChar(),
                        1380 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    ) as Class<*>).getMethod(methodName(0, 1, -1), Any::class.java, Any::class.java)
                        .also { cache[-608734725] = it }
                    method.invoke(null, state, state)
                }
            }
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                chars[index] = values[index].toInt().toChar()
                rethrowingCause {
                    val cache = ReflectiveLoader.methodCache
                    val method = cache[-608734725] as Method? ?: (ReflectiveLoader.resolveClass(
                        47 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        (20770 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                        Color.alpha(0) + 1380
                    ) as Class<*>).getMethod(methodName(0, 1, -1), Any::class.java, Any::class.java)
                        .also { cache[-608734725] = it }
                    method.invoke(null, state, state)
                }
            }
            return String(chars)
        }

        /** Decodes [data] with the string key; the first four decoded characters are a header. */
        private fun decodeKeyed(data: String?, offset: Int): String {
            val source = data?.toCharArray()
            val state = DecodeState4()
            val decoded = DecodeState4.transform(STRING_KEY xor 0xF5CD30080BA53F56uL.toLong(), source, offset)
            state.index = 4
            while (state.index < decoded.size) {
                val index = state.index
                state.offset = index - 4
                val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                val position = state.offset.toLong()
                val cache = ReflectiveLoader.methodCache
                val value = rethrowingCause {
                    val method = cache[-1198817668] as Method? ?: (ReflectiveLoader.resolveClass(
                        46 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        (46913 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                        Color.argb(0, 0, 0, 0) + 1091
                    ) as Class<*>).getMethod(
                        methodName(0, 0x32, -1),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    ).also { cache[-1198817668] = it }
                    method.invoke(null, mixed, position, STRING_KEY) as Char
                }
                decoded[index] = value
                rethrowingCause {
                    val method = cache[-770973913] as Method? ?: (ReflectiveLoader.resolveClass(
                        53 - TextUtils.indexOf("", '0'),
                        (6093 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                        Drawable.resolveOpacity(0, 0) + 335
                    ) as Class<*>).getMethod(methodName(0, 0x2f, -1), Any::class.java, Any::class.java)
                        .also { cache[-770973913] = it }
                    method.invoke(null, state, state)
                }
            }
            return String(decoded, 4, decoded.size - 4)
        }

        /** Builds a reflective method name from [nameTable]. */
        private fun methodName(seed: Int, shift: Int, start: Int): String {
            var position = start + 4
            var value = 115 - shift
            val length = 1 - seed * 3
            val bytes = ByteArray(length)
            var written = 0
            while (true) {
                position++
                val next = written + 1
                bytes[written] = value.toByte()
                if (next == length) {
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                val step = nameTable[position]
                written = next
                value = -step + value
            }
        }
    }
}
