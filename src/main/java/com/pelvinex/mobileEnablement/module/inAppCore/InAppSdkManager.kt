/*
 * Keeps process-wide in-app SDK state in one singleton: environment and fallback configurations,
 * HTTP configuration, customer id, tokens and a setup state flow. initialize is the entry point.
 * It resolves the customer id, config, debug flag, override, HTTP configuration and environment in
 * a fixed order, registers an adapter, then either marks setup Cancelled or starts a background
 * setup that later publishes a state into the flow. The keys used to read otherInfo are produced
 * at runtime by decodeShifted and decodeWithKey. Both call helper methods located by reflection
 * and cached through invokeCached. resetInAppConfig puts the object back into the state in which
 * initialize reconfigures it.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.config.EnvironmentResolver
import com.pelvinex.mobileEnablement.displayCard.config2.InAppConfigAdapter
import com.pelvinex.mobileEnablement.displayCard.contract.CryptoClientCache
import com.pelvinex.mobileEnablement.displayCard.device2.ConfigFactory
import com.pelvinex.mobileEnablement.displayCard.device2.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor
import com.pelvinex.mobileEnablement.displayCard.util.KeyedCharCursor
import com.pelvinex.mobileEnablement.inAppCore.BuildConfig
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfig
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfigException
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import java.lang.reflect.Method
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A single shared instance. Reading a lateinit field through its getter before initialize or
 * configureEnvironment has assigned it throws UninitializedPropertyAccessException.
 */
object InAppSdkManager {
    // Table used to rebuild the names of reflectively invoked methods.
    @JvmField
    val nameTable: ByteArray = byteArrayOf()
    /**
     * These fixed values are XORed into every character that decodeWithKey produces, so changing
     * any of them changes every string it returns.
     */
    private val longMask = 6694461978395101134L
    private val intMask = 1486440398
    private val charMask = '\uc024'
    /**
     * Passed with every shifted character to the reflected step in decodeShifted.
     */
    private val shiftKey = 1950972986

    private lateinit var environmentConfiguration: EnvironmentConfiguration
    lateinit var inAppConfig: InAppConfig private set
    private lateinit var httpConfiguration: HttpConfiguration
    private var displayCardConfig: DeviceInfo? = null
    private var debugMode: Boolean = false
    lateinit var configOverride: String private set
    private lateinit var fallbackEnvironmentConfiguration: EnvironmentConfiguration
    /**
     * An empty value means no id has been resolved yet. resolveCustomerId uses that to choose
     * between keeping the id and generating one.
     */
    private var customerId: String = ""
    private var sessionToken: String = ""
    private var authToken: String = ""
    private var accessToken: String = ""
    /**
     * Sentinel for the unconfigured state: needsReconfiguration compares inAppConfig against it,
     * and resetInAppConfig assigns it.
     */
    private val defaultInAppConfig = InAppConfig("", "")
    /**
     * Starts as Initial. initialize writes Cancelled here, and the coroutine launched by
     * startSetup writes the outcome of setupDisplayCardSdk.
     */
    private val setupState = MutableStateFlow<InAppState>(InAppState.Initial)
    private val setupStateFlow: StateFlow<InAppState> = setupState.asStateFlow()

    /**
     * Builds the primary configuration and a second one with the extra flag set to true. Only the
     * primary is handed to SessionDataHolder. initialize calls this after inAppConfig.environment
     * has been resolved.
     */
    @Synchronized
    fun configureEnvironment(environment: String) {
        environmentConfiguration = EnvironmentResolver.buildConfiguration(environment)
        com.pelvinex.mobileEnablement.mepAnalytics.session.SessionDataHolder.setSessionId(environmentConfiguration)
        fallbackEnvironmentConfiguration = EnvironmentResolver.buildConfiguration(environment, true)
    }
    fun getEnvironmentConfiguration(): EnvironmentConfiguration = environmentConfiguration
    fun getHttpConfiguration(): HttpConfiguration = httpConfiguration
    fun getCustomerId(): String = customerId
    fun getFallbackEnvironmentConfiguration(): EnvironmentConfiguration = fallbackEnvironmentConfiguration
    fun getAccessToken(): String = accessToken
    fun getSessionId(): String = sessionToken
    fun getDeviceToken(): String = authToken
    fun getDeviceInfo(): DeviceInfo? = displayCardConfig
    fun getSetupStateFlow(): StateFlow<InAppState> = setupStateFlow
    fun getSdkVersion(): String = BuildConfig.LIBRARY_VERSION_NAME
    /**
     * Throws until configureEnvironment has run at least once.
     */
    fun getDmsEndpoint(): String = environmentConfiguration.baseUrl

    /**
     * A non-null value set before initialize is kept, because startSetup only builds one through
     * ConfigFactory when this is still null.
     */
    fun setDisplayCardConfig(config: DeviceInfo?) {
        displayCardConfig = config
    }

    fun clearDeviceToken() {
        authToken = ""
    }

    @Synchronized
    fun clearUserToken() {
        sessionToken = ""
    }

    fun isDebugMode(): Boolean = debugMode

    /**
     * Runs its body only on the first call or after resetInAppConfig. Any other call returns at
     * once and ignores the new config.
     */
    @Synchronized
    fun initialize(context: Context, config: VisaInAppConfig) {
        if (!needsReconfiguration()) {
            return }

        if (::inAppConfig.isInitialized && inAppConfig != defaultInAppConfig &&
            (resolveEnvironment(config) != inAppConfig.environment || config.appId != inAppConfig.appId)) {
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val offset = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) - 1197459800
            throw VisaInAppConfigException(
                decodeWithKey("", (TextUtils.indexOf("", "", 0) + 59606).toChar(), "", "\u0000\u0000\u0000\u0000", offset).intern()
            )
        }

        // The order of the following steps matters. buildHttpConfiguration and
        // configureEnvironment read inAppConfig.environment, so they must follow its assignment.
        // startSetup needs both environmentConfiguration and httpConfiguration, so it comes last.
        ApplicationContextProvider.provideContext(context)
        // Runs before inAppConfig is replaced, and only reads the incoming config and the current
        // customerId.
        resolveCustomerId(config)
        inAppConfig = InAppConfig(resolveEnvironment(config), config.appId, config.otherInfo)
        debugMode = isDebugEnabled(config.otherInfo)
        configOverride = resolveConfigOverride(config)
        httpConfiguration = buildHttpConfiguration()
        configureEnvironment(inAppConfig.environment)
        VisaInAppCoreInterfaceFactory.registerVisaInAppSdkConfigInterface(InAppConfigAdapter())

        // A null or empty appId ends setup at once with Cancelled, and no background work is
        // launched.
        if(inAppConfig ?.appId.isNullOrEmpty())

        {
            setupState.value = InAppState.Cancelled
        }
        else {
            startSetup(context)
        }
    }

    /**
     * The first HttpConfiguration argument is true only when the environment name equals, ignoring
     * case, one of two decoded names. Retries are always turned off.
     */
    private fun buildHttpConfiguration(): HttpConfiguration {
        val environmentMatches = inAppConfig.environment.equals(
            decodeShifted(
                "",
                View.MeasureSpec.makeMeasureSpec(0, 0) + 7,
                (android.os.Process.myPid() shr 22) + 228,
                true,
                Color.blue(0) + 6
            ).intern(),
            ignoreCase = true
        ) || inAppConfig.environment.equals(
            decodeShifted(
                "",
                10 - ExpandableListView.getPackedPositionGroup(0L),
                232 - TextUtils.getTrimmedLength(""),
                true,
                View.MeasureSpec.makeMeasureSpec(0, 0) + 4
            ).intern(),
            ignoreCase = true
        )
        return HttpConfiguration(
            environmentMatches,
            isRetryPolicyEnabled = false
        )
    }

    /**
     * Returns false when otherInfo is null. Otherwise it compares the entry under a decoded key
     * (or a decoded default) with a decoded string using equals, so a non-String value such as a
     * Boolean never matches.
     */
    private fun isDebugEnabled(otherInfo: Map<String, Any>?): Boolean {
        val debugKey = decodeShifted(
            "",
            Color.argb(0, 0, 0, 0) + 11,
            View.resolveSize(0, 0) + 204,
            true,
            View.MeasureSpec.makeMeasureSpec(0, 0) + 5
        ).intern()
        if (otherInfo == null) {
            return false
        }
        val value = otherInfo.getOrDefault(
            debugKey,
            decodeWithKey(
                "",
                (58804 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                "",
                "\u0000\u0000\u0000\u0000",
                2003611254 - (ViewConfiguration.getEdgeSlop() shr 16)
            ).intern()
        )
        return value == decodeShifted(
            "",
            4 - (ViewConfiguration.getTapTimeout() shr 16),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 238,
            true,
            3 - TextUtils.lastIndexOf("", '0', 0, 0)
        ).intern()
    }

    /**
     * Returns an empty string when otherInfo is null or lacks the key. Otherwise it returns the
     * value's toString, so a non-string value becomes its text form.
     */
    private fun resolveConfigOverride(inAppConfig: VisaInAppConfig): String {
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val maxVolume = AudioTrack.getMaxVolume()
        val overrideKey = decodeShifted(
            "",
            10 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
            233 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            true,
            6 - java.lang.Long.signum(SystemClock.uptimeMillis())
        ).intern()
        val otherInfo = inAppConfig.otherInfo ?: return ""
        return otherInfo.getOrDefault(overrideKey, "").toString()
    }

    /**
     * Each call creates a new CoroutineScope, so nothing here can cancel the launched job. The
     * async plus await inside launch runs the setup sequentially, and its result is published to
     * setupState.
     */
    private fun startSetup(context: Context) {
        if (displayCardConfig == null) setDisplayCardConfig(ConfigFactory.createConfigSource(context))
        CoroutineScope(Dispatchers.Default).launch {
            // The !! relies on displayCardConfig staying non-null between the check above and this
            // point. Calling setDisplayCardConfig(null) in between would throw here.
            val result = async { setupDisplayCardSdk(displayCardConfig!!) }.await()
            setupState.value = result
        }
    }

    /**
     * Resumes with Ready at once when the security check is not blocking, or when the device
     * reports as rooted. In the remaining case, the continuation goes to ResultCallback and the
     * state is whatever that callback resumes with; until it does, the coroutine stays suspended.
     */
    private suspend fun setupDisplayCardSdk(deviceInfo: DeviceInfo): InAppState {
        return suspendCoroutine { continuation ->
            if (InAppSessionManager.isSecurityBlocked()) {
                val _isRooted = deviceInfo.isRooted()
                if (!_isRooted) {
                    val callback = ResultCallback(deviceInfo, continuation)
                    val cardManager = CryptoClientCache.create(environmentConfiguration, httpConfiguration, callback)
                    // removeCard runs in a separate coroutine. The suspendCoroutine block
                    // therefore returns without waiting, and completion comes only through the
                    // callback.
                    CoroutineScope(Dispatchers.Default).launch {
                        cardManager.removeCard(customerId, android.os.Build.MODEL)
                    }
                } else {
                    continuation.resume(InAppState.Ready)
                }
            } else {
                continuation.resume(InAppState.Ready)
            }
        }
    }

    /**
     * An otherInfo entry under the decoded key wins when its text is non-empty. For example, a
     * missing map, a missing entry or an entry of "" all yield config.environment.name.
     */
    private fun resolveEnvironment(inAppConfig: VisaInAppConfig): String {
        val environmentKey = decodeWithKey(
            "",
            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
            "",
            "\u0000\u0000\u0000\u0000",
            -1736323623 - AndroidCharacter.getMirror('0').code
        ).intern()
        return inAppConfig.otherInfo?.get(environmentKey)?.toString()?.ifEmpty { inAppConfig.environment.name }
            ?: inAppConfig.environment.name
    }

    /**
     * If an id already exists, only a non-empty otherInfo value replaces it. Otherwise the id
     * comes from otherInfo or is generated.
     */
    private fun resolveCustomerId(inAppConfig: VisaInAppConfig) {
        val pointLength = PointF.length(0.0f, 0.0f)
        val idKey = decodeShifted(
            "",
            12 - java.lang.Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)),
            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 230,
            false,
            9 - KeyEvent.keyCodeFromString("")
        ).intern()
        if (customerId.isNotEmpty()) {
            val otherInfo = inAppConfig.otherInfo
            if (otherInfo != null && otherInfo[idKey] != null) {
                val customerIdFromOtherInfo = otherInfo[idKey].toString()
                if (customerIdFromOtherInfo.isNotEmpty())
                    customerId = customerIdFromOtherInfo
            }
            return
        }
        val otherInfo = inAppConfig.otherInfo
        if (otherInfo != null) {
            // A missing entry yields a generated GUID with a decoded suffix. A present entry is
            // converted with toString, which can be empty, so the check below covers that.
            customerId = (otherInfo[idKey] ?: generateGuidForDefaultIdValue(
                decodeShifted(
                    "",
                    (ViewConfiguration.getTapTimeout() shr 16) + 4,
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 203,
                    false,
                    2 - Color.alpha(0)
                ).intern()
            )).toString()
            if (customerId.isEmpty()) {
                customerId = generateGuidForDefaultIdValue(
                    decodeShifted(
                        "",
                        java.lang.Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 3,
                        TextUtils.getTrimmedLength("") + 203,
                        false,
                        1 - TextUtils.lastIndexOf("", '0')
                    ).intern()
                )
            }
        } else {
            customerId = generateGuidForDefaultIdValue(
                decodeShifted(
                    "",
                    Color.argb(0, 0, 0, 0) + 4,
                    203 - ExpandableListView.getPackedPositionType(0L),
                    false,
                    1 - TextUtils.lastIndexOf("", '0')
                ).intern()
            )
        }
    }

    /**
     * Builds an uppercase random UUID, removes every occurrence of the decoded separator, then
     * appends value unchanged. Each call gives a different id.
     */
    private fun generateGuidForDefaultIdValue(value: String): String {
        val guid = UUID.randomUUID().toString().uppercase(Locale.US)
        val separator = decodeWithKey(
            "",
            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 35292).toChar(),
            "",
            "\u0000\u0000\u0000\u0000",
            TextUtils.indexOf("", '0', 0) + 1292273420
        ).intern()
        return "${guid.replace(separator, "")}$value"
    }

    /**
     * Only inAppConfig is reset. customerId and the tokens remain, so the next initialize keeps
     * the existing customerId unless otherInfo supplies a non-empty one.
     */
    @Synchronized
    fun resetInAppConfig() {
        inAppConfig = defaultInAppConfig
    }

    fun setAccessToken(token: String) {
        accessToken = token
    }

    fun setUserToken(token: String) {
        sessionToken = token
    }

    fun setDeviceToken(token: String) {
        authToken = token
    }



    /**
     * True when inAppConfig was never assigned or still equals the sentinel. initialize returns
     * early whenever this is false.
     */
    private fun needsReconfiguration(): Boolean {
        return !::inAppConfig.isInitialized || inAppConfig == defaultInAppConfig
    }

    // Looks up a static method once, caches it by key and invokes it; failures surface their cause.
    private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
        try {
            val cache = ReflectiveLoader.methodCache
            var method = cache[key]
            if (method == null) {
                method = lookup()
                cache[key] = method
            }
            // The null receiver means every cached method is expected to be static.
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // A reflected call wraps the target's exception in InvocationTargetException.
            // Rethrowing the cause surfaces the original failure, while throwables without a cause
            // are rethrown as they are.
            throw e.cause ?: e
        }
    }

    // Decodes a string by mixing each character with a rolling key state and the fixed masks.
    private fun decodeWithKey(data: String, keyChar: Char, seed: String, key: String, offset: Int): String {
        val keyChars = key.toCharArray()
        val seedChars = seed.toCharArray()
        val dataChars = data.toCharArray()
        // The cursor carries both the position and the current key character between the reflected
        // calls below, which read and update it.
        val cursor = KeyedCharCursor()
        val seedCopy = seedChars.copyOf()
        val keyCopy = keyChars.copyOf()
        seedCopy[0] = (seedCopy[0].code xor keyChar.code).toChar()
        keyCopy[2] = (keyCopy[2].code + offset).toChar()
        // The output has exactly as many characters as data, one per input position.
        val result = CharArray(dataChars.size)
        cursor.index = 0
        while (cursor.index < dataChars.size) {
            // Two reflected calls on the cursor yield the indices first and second, which pick the
            // key and seed slots for this step.
            val first = invokeCached(-650920114, {
                (ReflectiveLoader.loadClass(
                    47 - Gravity.getAbsoluteGravity(0, 0),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                    663 - View.MeasureSpec.getMode(0)
                ) as Class<*>).getMethod(decodeName(-1, 0, 0), Any::class.java)
            }, cursor) as Int
            val second = invokeCached(-680532654, {
                val tableSize = nameTable.size.toByte()
                (ReflectiveLoader.loadClass(
                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 46,
                    Color.alpha(0).toChar(),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 187
                ) as Class<*>).getMethod(
                    decodeName(-1, tableSize.toInt(), (tableSize - 4).toByte().toInt()),
                    Any::class.java
                )
            }, cursor) as Int
            // The seed character at index mod 4 is scaled and passed with a key character to a
            // reflected step that updates the cursor.
            val seedMix = seedCopy[cursor.index % 4].code * 32718
            invokeCached(1901467060, {
                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                (ReflectiveLoader.loadClass(
                    java.lang.Long.signum(packedPosition) + 47,
                    (30897 - ImageFormat.getBitsPerPixel(0)).toChar(),
                    View.MeasureSpec.getSize(0) + 1044
                ) as Class<*>).getMethod(decodeName(-1, 3, 0), Any::class.java, Int::class.java, Int::class.java)
            }, cursor, seedMix, keyCopy[first].code)
            val secondMix = seedCopy[second].code * 32718
            // The slot at second is rewritten each round, so every output character depends on the
            // characters decoded before it.
            keyCopy[second] = invokeCached(1127733360, {
                (ReflectiveLoader.loadClass(
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 47,
                    (47809 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                    1613 - KeyEvent.getDeadChar(0, 0)
                ) as Class<*>).getMethod(decodeName(-1, 6, 0), Int::class.java, Int::class.java)
            }, secondMix, keyCopy[first].code) as Char
            val current = cursor.current
            seedCopy[second] = current
            val position = cursor.index
            // The three mask terms are built only from constants, so together they act as one
            // fixed value XORed into each character, alongside the cursor's current character.
            result[position] = ((current.code xor dataChars[position].code).toLong() xor
                    (longMask xor 0x5ce781b3589947ceL) xor
                    (intMask.toLong() xor 0x5ce781b3589947ceL).toInt().toLong() xor
                    (charMask.code.toLong() xor 0x5ce781b3589947ceL).toInt().toChar().code.toLong()).toInt().toChar()
            cursor.index = position + 1
        }
        return String(result)
    }

    // Decodes a string by shifting each character, then optionally rotating and reversing the result.
    private fun decodeShifted(data: String, length: Int, base: Int, reverse: Boolean, rotation: Int): String {
        val dataChars = data.toCharArray()
        val cursor = CharCursor()
        var chars = CharArray(length)
        cursor.index = 0
        // The loop never increments cursor.index itself. It ends only because the reflected call
        // at the bottom advances the cursor.
        while (cursor.index < length) {
            val position = cursor.index
            cursor.current = dataChars[position]
            chars[position] = (base + cursor.current.code).toChar()
            chars[position] = invokeCached(138400530, {
                (ReflectiveLoader.loadClass(
                    (ViewConfiguration.getJumpTapTimeout() shr 16) + 47,
                    TextUtils.indexOf("", "", 0).toChar(),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1137
                ) as Class<*>).getMethod(decodeName(-1, nameTable[0].toInt(), 0), Int::class.java, Int::class.java)
            }, chars[position].code, shiftKey) as Char
            invokeCached(1026471188, {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val elapsedRealtime = SystemClock.elapsedRealtime()
                (ReflectiveLoader.loadClass(
                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 46,
                    (View.getDefaultSize(0, 0) + 46731).toChar(),
                    1661 - java.lang.Long.signum(elapsedRealtime)
                ) as Class<*>).getMethod(decodeName(-1, 10, 0), Any::class.java, Any::class.java)
            }, cursor, cursor)
        }
        // Rotates left by rotation, which must not exceed length. For example, with length 5 and
        // rotation 2, "abcde" becomes "cdeab": positions 0 to 1 move to 3 to 4, and 2 to 4 move to
        // 0 to 2.
        if (rotation > 0) {
            cursor.shift = rotation
            val copy = chars.copyOf()
            System.arraycopy(copy, 0, chars, length - cursor.shift, cursor.shift)
            System.arraycopy(copy, cursor.shift, chars, 0, length - cursor.shift)
        }
        // Reversal runs after rotation, so "cdeab" from the example above ends as "baedc".
        if (reverse) {
            val reversed = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val position = cursor.index
                reversed[position] = chars[length - position - 1]
                invokeCached(1026471188, {
                    (ReflectiveLoader.loadClass(
                        TextUtils.indexOf("", '0', 0) + 48,
                        (46731 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                        java.lang.Long.signum(SystemClock.elapsedRealtimeNanos()) + 1659
                    ) as Class<*>).getMethod(decodeName(-1, 10, 0), Any::class.java, Any::class.java)
                }, cursor, cursor)
            }
            chars = reversed
        }
        return String(chars)
    }

    // Rebuilds a method name from the name table.
    private fun decodeName(start: Int, base: Int, count: Int): String {
        val table = nameTable
        val length = count * 3 + 1
        var index = start + 4
        var value = base + 100
        val bytes = ByteArray(length)
        var position = 0
        while (true) {
            // toByte keeps only the low eight bits of the running value, so it may run past the
            // byte range without failing.
            bytes[position] = value.toByte()
            if (position == length - 1) {
                // Each byte becomes the low half of a char with a zero high byte.
                return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
            }
            index++
            position++
            value = -table[index] + value
        }
    }

}
