/*
 * Holds a process-wide InAppCore session: start() fills the lateinit session fields, builds the
 * token store and card manager, and then either sends an app registration request or runs a device
 * check followed by Play Integrity verification. Foreground and background callbacks record a
 * timestamp that checkSessionTimeout() compares against a threshold derived from the device
 * settings. A single refresh coroutine is tracked in refreshJob, and scheduleJob() cancels any
 * earlier one before launching the next. Log messages and reflective method names are rebuilt at
 * run time by the private decode helpers at the end of the object.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.config.SecureStorageCheck
import com.pelvinex.mobileEnablement.displayCard.decode.CharDecodeState
import com.pelvinex.mobileEnablement.displayCard.decode.KeyedDecodeState
import com.pelvinex.mobileEnablement.displayCard.device2.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.error.ErrorFactory
import com.pelvinex.mobileEnablement.displayCard.factory.ResponseListenerFactory
import com.pelvinex.mobileEnablement.displayCard.integrity.PlayIntegrityClientFactory
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.preferences.EncryptedPreferenceStorage
import com.pelvinex.mobileEnablement.displayCard.nonce.AppInfo
import com.pelvinex.mobileEnablement.displayCard.integrity2.PlayIntegrityRequestConfig
import com.pelvinex.mobileEnablement.displayCard.response.ResponseListener
import com.pelvinex.mobileEnablement.displayCard.response.ResultCallbacks
import com.pelvinex.mobileEnablement.displayCard.security.SecurityChecker
import com.pelvinex.mobileEnablement.displayCard.contract.CardManager2
import com.pelvinex.mobileEnablement.displayCard.contract.CardStateListener
import com.pelvinex.mobileEnablement.displayCard.contract.CryptoClientCache
import com.pelvinex.mobileEnablement.dms.security.SecurityViolation
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.storage.StorageProvider
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Holds the InAppCore session state, runs the initialization flow and
 * schedules the expiry-token refresh job.
 */
internal object InAppSessionManager : InAppCoreListener {

    /**
     * The one tracked refresh coroutine. scheduleJob() replaces it and cancelJob() cancels it; it
     * stays null until the first schedule.
     */
    private var refreshJob: Job? = null
    /**
     * Set by start() and exposed through getResponseListener(). It stays null until start() runs
     * past the early return for an existing session id.
     */
    private var tokenStore: ResponseListener? = null
    /**
     * The lateinit fields below throw UninitializedPropertyAccessException if read before start()
     * or the matching setter has assigned them.
     */
    private lateinit var session: CardManager2
    /**
     * Device settings passed to start(). They supply the session token, ids and the time offset
     * used by checkSessionTimeout().
     */
    private lateinit var sessionSettings: DeviceInfo
    private lateinit var sessionConfig: CardStateListener
    /**
     * Must be assigned before buildTokenStore(), which reads it.
     */
    private lateinit var cachedConfig: ResultCallbacks

    /**
     * Starts as true, so the session counts as foreground until onBackground() is first called.
     */
    private var inForeground: Boolean = true

    /**
     * Stays 0 until onBackground() runs. checkSessionTimeout() then measures elapsed time from the
     * epoch, which is very large.
     */
    private var backgroundTimestamp: Long = 0L

    /**
     * Byte table read by decodeMethodName(). When it is null, that method resets its starting
     * value instead of reading from it.
     */
    private var nameBytes: ByteArray? = byteArrayOf()
    private const val nameSeed = 44
    private val encodedChars: CharArray = charArrayOf()
    /**
     * Passed into the second reflective transform in decodeString(). xorKey is used only in
     * decodeKeyedString().
     */
    private const val charKey = -6037111127434176443L
    private const val xorKey = -6816553828094192133L

    /**
     * Exposed as a static method for Java callers. It returns null before start() has built the
     * token store.
     */
    @JvmStatic
    fun getResponseListener(): ResponseListener? = tokenStore

    /**
     * Reads cachedConfig, so start() assigns that field before calling this.
     */
    private fun buildTokenStore(): ResponseListener =
        ResponseListenerFactory.create(
            InAppSdkManager.getEnvironmentConfiguration(),
            InAppSdkManager.getHttpConfiguration(),
            InAppSessionManager.cachedConfig
        )

    /**
     * Reads getSessionConfig(), so setSessionConfig() has to run first or the lateinit read
     * throws.
     */
    private fun createSession(): CardManager2 {
        return CryptoClientCache.create(
            InAppSdkManager.getEnvironmentConfiguration(),
            InAppSdkManager.getHttpConfiguration(),
            InAppSessionManager.getSessionConfig()
        )
    }

    fun setSession(cardManager: CardManager2) {
        InAppSessionManager.session = cardManager
    }

    fun setSessionConfig(listener: CardStateListener) {
        InAppSessionManager.sessionConfig = listener
    }

    /**
     * Any exception raised by the security check is treated as "blocked".
     */
    fun isSecurityBlocked(): Boolean {
        // A result counts as blocked only when it is a SecurityViolation. Any other result returns
        // false.
        try {
            if (SecurityChecker.check() is SecurityViolation) {
                return true
            }
        } catch (e: Exception) {
            // An exception thrown during the check is treated the same as a violation.
            return true
        }
        return false
    }

    /** Runs the Play Integrity check unless it is skipped or a recent result is stored. */
    suspend fun checkRegistration(): ServiceResult = suspendCoroutine { continuation ->
        if (!SecureStorageCheck.isSupported(ApplicationContextProvider.getContext())) {
            // Without secure storage support, the integrity step is skipped and reported as
            // success.
            continuation.resume(ServiceResult.Success)
        } else {
            val provider = StorageProvider.getSecureStorage(ApplicationContextProvider.getContext())
            // Throws if secure storage is null or is not an EncryptedPreferenceStorage.
            val storageProvider = provider!! as EncryptedPreferenceStorage

            // isExpired() returns true when the stored time is less than 12 hours old. Only a
            // missing or older record leads on to a new integrity request.
            val expired = isExpired(storageProvider)
            if (!expired) {

                // The continuation is passed to this callback together with storage, so the
                // integrity client's result resumes the suspended caller from there.
                val continuationCallback = ContinuationCallback(continuation, storageProvider)
                val userInfo: String? = sessionSettings.getSessionToken()
                val client = PlayIntegrityClientFactory.create(
                    ApplicationContextProvider.getContext(),
                    InAppSdkManager.getEnvironmentConfiguration(),
                    InAppSdkManager.getHttpConfiguration(),
                    continuationCallback,
                    Dispatchers.Default
                )
                // The integrity request is sent only when the settings hold a session token.
                if (userInfo != null) {
                    client.onResult(
                        PlayIntegrityRequestConfig(
                            InAppSdkManager.getEnvironmentConfiguration().externalAppId,
                            userInfo,
                            ApplicationContextProvider.getContext().getPackageName()
                        )
                    )
                }
            } else {
                // A record less than 12 hours old is reused, and the caller gets Success without a
                // network call.
                continuation.resume(ServiceResult.Success)
            }
        }
    }

    fun getSession(): CardManager2 = InAppSessionManager.session

    fun getSessionConfig(): CardStateListener = InAppSessionManager.sessionConfig

    /**
     * Returns false when no job has ever been scheduled. Otherwise it reports whether the tracked
     * coroutine is still active.
     */
    override fun hasActiveJob(): Boolean {
        Logger.log(
            decodeString(
                239 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                (Color.blue(0) + 60457).toChar(),
                (Process.myPid() shr 22) + 15
            ).intern()
        )
        val tokenRefreshExpiryJob = refreshJob ?: return false
        Logger.log(("A job exists for tracking expiry token : " + tokenRefreshExpiryJob.isActive))
        return tokenRefreshExpiryJob.isActive
    }

    fun onForeground() {
        inForeground = true
    }

    fun onBackground() {
        inForeground = false
        // Wall-clock time is recorded so checkSessionTimeout() can measure how long the app has
        // been in the background.
        backgroundTimestamp = System.currentTimeMillis()
    }

    /**
     * Returns true while the time since the app went to background is within
     * the configured session threshold.
     */
    fun checkSessionTimeout(): Boolean {
        Logger.log(
            "appInBackgroundTimestamp = " + backgroundTimestamp + ", system time = " + System.currentTimeMillis() + ", sessionInForeground = " + (System.currentTimeMillis() - backgroundTimestamp) + " , sessionThreshold = " + sessionSettings.getTimeOffset() * 500L
        )
        // The threshold is getTimeOffset() × 500 ms. For example, an offset of 600 gives 300000
        // ms; after 300001 ms in the background this returns false, and at 300000 ms or less it
        // returns true.
        return if (System.currentTimeMillis() - backgroundTimestamp > sessionSettings.getTimeOffset() * 500L) {
            Logger.log(
                decodeKeyedString(
                    "",
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 14303
                ).intern()
            )
            // Elapsed time is above the threshold, so the session is reported as timed out.
            false
        } else {
            Logger.log(
                decodeString(
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 253,
                    (61895 - TextUtils.indexOf("", '0', 0)).toChar(),
                    23 - AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }
                ).intern()
            )
            true
        }
    }

    /**
     * A missing stored value is read as 0, so the time difference becomes the full epoch time and
     * the result is false. For example, a value stored 3 hours ago gives 3 < 12, so the result is
     * true; one stored 12 hours ago gives false.
     */
    fun isExpired(storage: EncryptedPreferenceStorage): Boolean {
        var now = System.currentTimeMillis()

        val long = storage.getLong(
            decodeString(
                169 - TextUtils.getOffsetBefore("", 0),
                View.MeasureSpec.getSize(0).toChar(),
                35 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
            ).intern()
        )

        // TimeUnit truncates toward zero, so 11 h 59 min still counts as 11 hours.
        var timeDiff = now - (long ?: 0L)
        // A stored time in the future gives a negative difference, which is also less than 12 and
        // so returns true.
        return if (TimeUnit.MILLISECONDS.toHours(timeDiff) < 12) {
            true
        } else {
            false
        }
    }

    fun isForeground(): Boolean = inForeground

    fun scheduleRefresh(delayMillis: Long) {
        // In debug mode no refresh job is scheduled, and any existing job is left untouched.
        if (!InAppSdkManager.isDebugMode()) {
            scheduleJob(delayMillis, ReadyAwaiter())
        }
    }

    /**
     * Suspends only on the branch that calls checkRegistration(). The other branches send work out
     * through the token store, or only log, and then return.
     */
    suspend fun start(
        coreInterface: VisaInAppCoreInterface,
        deviceInfo: DeviceInfo,
        listener: VisaInAppCoreListener
    ) {
        // A non-empty session id means initialization already happened. Success is reported at
        // once, and none of the fields below are reassigned.
        if (InAppSdkManager.getSessionId().length > 0) {
            listener.initializationSuccess(coreInterface, VICInitResponse(InAppSdkManager.getSessionId()))
            return
        }

        // The assignment order matters: sessionSettings and cachedConfig come before
        // buildTokenStore(), and setSessionConfig() comes before createSession(), because each
        // builder reads the field set before it.
        sessionSettings = deviceInfo
        cachedConfig = AuthorizationCallback(listener, coreInterface)
        tokenStore = buildTokenStore()
        setSessionConfig(InAppInitCallback(deviceInfo, listener, coreInterface))
        setSession(createSession())

        // When the security check does not block, a registration request goes through the token
        // store, and its outcome reaches the listener through the stored callbacks rather than
        // through this method.
        if (!isSecurityBlocked()) {
            Logger.log(
                decodeKeyedString(
                    "",
                    ExpandableListView.getPackedPositionGroup(0L) + 15439
                ).intern()
            )

            // A null device id is sent as an empty string.
            var registrationRequest = AppInfo(
                deviceInfo.getDeviceId().orEmpty(),
                decodeKeyedString("", (KeyEvent.getMaxKeyCode() shr 16) + 33889).intern(),
                deviceInfo.getPackageName(ApplicationContextProvider.getContext())
            )

            (tokenStore ?: throw UninitializedPropertyAccessException()).onResponse(registrationRequest)
            // Returning here skips the final log at the end of the method.
            return

        } else {
            Logger.log(
                decodeString(
                    Drawable.resolveOpacity(0, 0),
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                    Color.red(0) + 24
                ).intern()
            )

            // When the security check blocks, this branch depends on isRooted(). A false result
            // only logs the endpoint and returns without notifying the listener.
            if (!deviceInfo.isRooted()) {
                Logger.log(("registerDevice request to DMS " + InAppSdkManager.getDmsEndpoint()))
                return
            } else {
                // The coroutine suspends here until the integrity callback or the short-circuit
                // paths in checkRegistration() resume it.
                var result = checkRegistration()
                // A failure is wrapped as PlayIntegrityCheckFailed with the underlying error
                // attached. Any other result type matches neither branch and is ignored.
                if (result is ServiceResult.Failure) {
                    listener.initializationFailure(
                        coreInterface,
                        ErrorFactory.createError(
                            VICErrorType.PlayIntegrityCheckFailed,
                            ((result as ServiceResult.Failure).error)
                        )
                    )
                } else if (result is ServiceResult.Success) {
                    // Each `!!` throws if the device settings lack the token, device id, serial
                    // number or user agent.
                    getSession().addCard(
                        sessionSettings.getSessionToken()!!,
                        sessionSettings.getDeviceId()!!,
                        sessionSettings.getSerialNumber()!!,
                        sessionSettings.getUserAgent()!!,
                        sessionSettings.getPackageName(ApplicationContextProvider.getContext()), false
                    )
                }
            }
        }
        // Reached only after the checkRegistration() branch, because the other two branches return
        // earlier.
        Logger.log(
            decodeString(
                23 - TextUtils.indexOf("", '0', 0),
                (Process.getGidForName("") + 1).toChar(),
                53 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)
            ).intern()
        )

    }

    /**
     * The controller is handed to TokenExpiryWatcher, which runs after the given delay inside the
     * new coroutine.
     */
    override fun scheduleJob(delayMillis: Long, controller: InAppCoreController) {
        Logger.log(decodeKeyedString("", TextUtils.indexOf("", "") + 32159).intern())
        // Cancelling first means at most one refresh job is tracked at a time. The previous job is
        // cancelled before refreshJob is overwritten.
        cancelJob()
        // The scope is created on the spot and not kept, so the returned Job is the only way to
        // cancel this work.
        refreshJob = CoroutineScope(Dispatchers.IO).launch {
            TokenExpiryWatcher(delayMillis, controller).runSuspend()
        }
    }

    override fun cancelJob() {
        Logger.log(
            decodeKeyedString(
                "",
                SystemClock.currentThreadTimeMillis().compareTo(-1L) + 62968
            ).intern()
        )
        // Cancellation happens only when a job exists and is still active. A finished job is left
        // in refreshJob.
        if (hasActiveJob()) {
            Logger.log(
                decodeString(
                    Drawable.resolveOpacity(0, 0) + 203,
                    (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                    34 - ImageFormat.getBitsPerPixel(0)
                ).intern()
            )
            refreshJob?.cancel() ?: return
        }
    }

    /** Decodes a string from the encoded char table through reflectively loaded transforms. */
    private fun decodeString(offset: Int, key: Char, length: Int): String {
        // The helper reads `length` characters from encodedChars starting at `offset`. Each
        // character passes through two reflective transforms, and the results are narrowed into a
        // String.
        val state = CharDecodeState()
        val decoded = LongArray(length)
        state.index = 0
        // The loop has no counter of its own. It ends only because the third reflective call
        // advances state.index, so a transform that failed to advance it would never leave the
        // loop.
        while (true) {
            val index = state.index
            if (index >= length) {
                break
            }
            val encoded = encodedChars[offset + index]
            val cache = ReflectiveLoader.cache
            val transformed: Long
            try {
                // Resolved Method objects are cached in ReflectiveLoader.cache under fixed integer
                // ids, so class loading and lookup happen only on the first use of each id.
                var method = cache[1714484225]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        47 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1).toChar(),
                        TextUtils.lastIndexOf("", '0') + 757
                    ) as Class<*>
                    method = cls.getMethod(decodeMethodName(13, 0, 0), Int::class.javaPrimitiveType)
                    cache[1714484225] = method
                }
                // The target is a static method, so the receiver is null. The character code is
                // boxed as an Int and the result is unboxed to Long.
                transformed = (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps target exceptions in InvocationTargetException. The cause is
                // rethrown so callers see the original exception.
                throw e.cause ?: e
            }
            val stateIndex = state.index.toLong()
            val mixed: Long
            try {
                var method = cache[2142154021]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        46 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (57931 - Process.getGidForName("")).toChar(),
                        2226 - TextUtils.indexOf("", "", 0, 0)
                    ) as Class<*>
                    val longType = Long::class.javaPrimitiveType
                    method = cls.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                    cache[2142154021] = method
                }
                // The second transform combines the first result with the current index, charKey
                // and the per-call key character.
                mixed = (method as Method).invoke(null, transformed, stateIndex, charKey, key.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Results are stored as Long values and narrowed to characters only in the second
            // pass.
            decoded[index] = mixed
            // advances state.index
            try {
                var method = cache[-608734725]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        47 - Color.alpha(0),
                        (20770 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                        (ViewConfiguration.getScrollBarSize() shr 8) + 1380
                    ) as Class<*>
                    method = cls.getMethod(
                        decodeMethodName(nameSeed and 0x1f, 0, 0),
                        Any::class.java,
                        Any::class.java
                    )
                    cache[-608734725] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The second pass resets the shared index and advances it with the same reflective method
        // and cache id as the first loop.
        val chars = CharArray(length)
        state.index = 0
        while (true) {
            val index = state.index
            if (index >= length) {
                break
            }
            // The Long is narrowed to Int and then to Char, so only its low 16 bits end up in the
            // character.
            chars[index] = decoded[index].toInt().toChar()
            try {
                val cache = ReflectiveLoader.cache
                var method = cache[-608734725]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        47 - (ViewConfiguration.getScrollBarSize() shr 8),
                        ((Process.myPid() shr 22) + 20770).toChar(),
                        (ViewConfiguration.getTouchSlop() shr 8) + 1380
                    ) as Class<*>
                    method = cls.getMethod(
                        decodeMethodName(nameSeed and 0x1f, 0, 0),
                        Any::class.java,
                        Any::class.java
                    )
                    cache[-608734725] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(chars)
    }

    /** Decodes an encoded string with the given key through reflectively loaded transforms. */
    private fun decodeKeyedString(encoded: String, key: Int): String {
        // The output has exactly as many characters as the input string.
        val chars = encoded.toCharArray()
        val state = KeyedDecodeState()
        state.key = key
        val length = chars.size
        val decoded = LongArray(length)
        state.index = 0
        while (true) {
            val index = state.index
            if (index >= chars.size) {
                break
            }
            val c = chars[index]
            val cache = ReflectiveLoader.cache
            val transformed: Long
            try {
                var method = cache[-584943444]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        SystemClock.elapsedRealtime().compareTo(0L) + 47,
                        ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 51596).toChar(),
                        2132 - AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }
                    ) as Class<*>
                    method = cls.getMethod(
                        decodeMethodName(3, 0, 0),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    cache[-584943444] = method
                }
                transformed = (method as Method).invoke(null, c.code, state, state) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Each transformed value is XORed with a mask built from xorKey and a fixed 64-bit
            // constant. The mask does not depend on the index.
            decoded[index] = transformed xor (xorKey xor 0xFED84AF7E97E8256uL.toLong())
            // advances state.index
            try {
                var method = cache[1654512762]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 46,
                        (13274 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                        710 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    ) as Class<*>
                    method = cls.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    cache[1654512762] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // As in decodeString(), the index is reset and advanced reflectively, and each value is
        // narrowed to its low 16 bits.
        val result = CharArray(length)
        state.index = 0
        while (true) {
            val index = state.index
            if (index >= chars.size) {
                break
            }
            result[index] = decoded[index].toInt().toChar()
            try {
                val cache = ReflectiveLoader.cache
                var method = cache[1654512762]
                if (method == null) {
                    val cls = ReflectiveLoader.loadClass(
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 46,
                        (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 13274).toChar(),
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 710
                    ) as Class<*>
                    method = cls.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    cache[1654512762] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(result)
    }

    /** Builds a reflective method name from the name byte table. */
    private fun decodeMethodName(seed: Int, offset: Int, lengthParam: Int): String {
        // The first output byte is seed + 102. Each following byte is the previous value minus the
        // next table byte.
        var value = seed + 102
        val bytes = nameBytes
        var position = offset * 3 + 4
        // For the lengthParam of 0 used throughout this object, size is 1. The loop then writes
        // only the first byte and returns before reading the table.
        val size = 1 - lengthParam * 2
        val out = ByteArray(size)
        var written = -1
        val last = size - 1
        // With no table, the starting value becomes last − position. For lengthParam 0 and offset
        // 0 that is 0 − 4 = −4, which is then written as an unsigned byte.
        if (bytes == null) {
            value = -position + last
            position++
            written = -1
        }
        while (true) {
            written++
            out[written] = value.toByte()
            // Each byte is mapped to a character through its unsigned value (and 0xff), so
            // negative bytes become characters 128–255.
            if (written == last) {
                return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
            }
            // Values are read only when size is greater than 1. In that case the table must be
            // non-null and long enough, or the `!!` or the index throws.
            val delta = bytes!![position]
            position++
            value = -delta + value
        }
    }

}
