/*
 * Validates an encrypted card payload and works out which wallets the card can be pushed to,
 * reporting the result to a listener on the main thread. startProvisioning stores the action's
 * listener and request, then provisionRequest rejects an empty payload or hands over to
 * provisionWallet. provisionWallet validates the payload through an orchestrator, stores its
 * details in PushProvisioningState, and uses fetchSupportedCards to build Google Pay and Samsung
 * Pay entries before asking the wallet provider for the final list. Shared state flows through
 * PushProvisioningState and the two service fields, so the order of the writes and reads matters.
 * The companion helpers turn encoded constants into the keys, event names and log texts used
 * throughout.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.SupportedWalletFetcher
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.request.ProvisionCardAction
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.ProvisioningStatusResolver
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.ResultCallback
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.SupportedWalletProvider
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.KeyedDecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.MaskedDecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.flow.RequestType
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.ProvisionTokenHandler as GooglePayService
import com.pelvinex.mobileEnablement.pushProvisioning.listener.SupportedWalletListener
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.SamsungPayService
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.CardBrand
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ChannelType as ChannelTypeName
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.WalletRequestItem as ProvisioningCard
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisioningPayload
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisioningCard as SamsungPayProperties
import com.pelvinex.mobileEnablement.validatePayloadService.data.ValidatePayloadState
import com.pelvinex.mobileEnablement.validatePayloadService.model.SupportedFeature
import com.pelvinex.mobileEnablement.validatePayloadService.model.SupportedProperty
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadResponse
import com.pelvinex.mobileEnablement.validatePayloadService.orchestrator.ValidatePayloadOrchestratorFactory
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Method

internal class WalletProvisioningService : RequestType<SupportedWalletListener, ProvisionCardAction> {
    /**
     * Set from the action in startProvisioning; read only inside Dispatchers.Main blocks, so
     * listener callbacks always run on the main thread.
     */
    internal var listener: SupportedWalletListener? = null
    /**
     * Receives the cards built by fetchSupportedCards plus both service fields, and returns the
     * wallet list paired with an optional network error.
     */
    private var supportedWalletProvider: SupportedWalletProvider = SupportedWalletFetcher()
    /**
     * Kept so applySamsungProperties can read otherInfo later in the same flow.
     */
    private var request: VPSupportedWalletRequest? = null
    private var encryptedPayload: String = ""
    /**
     * Reassigned only when the first feature check in fetchSupportedCards passes; otherwise it
     * keeps its value from an earlier run, which is null on the first run.
     */
    private var googlePayService: GooglePayService? = null
    /**
     * Reassigned whenever fetchSupportedCards gets past its second feature check, and null when no
     * walletInfo is stored.
     */
    private var samsungPayService: ProvisionStatusChecker? = null

    /**
     * Entry point for one request; a missing callback means both the empty-payload path and the
     * later result paths just skip onResult.
     */
    private suspend fun provisionRequest(request: VPSupportedWalletRequest, callback: ResultCallback? = null) {
        // An empty payload fails fast, so no validation call is made and
        // PushProvisioningState.walletRequest is left untouched.
        if (request.encPayload.isEmpty()) {
            callback?.onResult()
            val error = PushErrorMapper.mapNetworkError(VPErrorType.EmptyEncryptedPayload)
            AnalyticsReporter.trackEventWithFields(
                decodeKeyed("", 1 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern(),
                decodeKeyed("", (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1).intern(),
                error.type.description,
                decodeKeyed("", TextUtils.getTrimmedLength("") + 1).intern(),
                error.type.code
            )
            // Only the failure report switches to the main thread; the analytics call above runs
            // on the caller's dispatcher.
            withContext(Dispatchers.Main) { listener?.supportedWalletFailure(error) }
        } else {
            // Stored before provisionWallet runs, so shared state already holds the request while
            // the network calls are in flight.
            PushProvisioningState.walletRequest = request
            provisionWallet(request, callback)
        }
    }

    private suspend fun provisionWallet(request: VPSupportedWalletRequest, callback: ResultCallback?) {
        // A new orchestrator is built for every request from the SDK's current environment and
        // HTTP configuration, so configuration changes between requests take effect.
        val orchService = ValidatePayloadOrchestratorFactory.createValidatePayloadOrchestrator(
            VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.getEnvironmentConfiguration(), VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.getHttpConfiguration(),
        )
        val validatePayloadRequest = ValidatePayloadRequest(decodeMasked("", false, intArrayOf()).intern(), request.encPayload)
        val orchResponse = orchService.validatePayload(
            validatePayloadRequest,
            decodeKeyed("", 1 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern()
        )
        // Validation has three outcomes: Success continues provisioning, Failed reports an
        // ApiError, and any other state is only logged, so the listener gets no callback.
        if (orchResponse is ValidatePayloadState.Success) {
            // The cast throws ClassCastException if a Success carries any other type.
            val ppc = orchResponse.success as ValidatePayloadResponse
            val scrollFriction = ViewConfiguration.getScrollFriction()
            AnalyticsReporter.trackEventWithFields(
                decodeKeyed("", if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1).intern(),
                decodeKeyed("", View.MeasureSpec.getSize(0) + 1).intern()
            )
            // A null confirmation is stored as an empty token rather than skipped.
            PushProvisioningState.configuration.setToken(ppc.confirmation.orEmpty())
            val payload = ProvisioningPayload(
                CardBrand.valueOf(ppc.paymentInstrument.cardBrand),
                ppc.paymentInstrument.last4,
                request.encPayload
            )
            // This must run before fetchSupportedCards, which reads walletInfo to decide whether
            // to create either wallet service.
            PushProvisioningState.walletInfo = payload
            val cardsSupported: List<ProvisioningCard> = fetchSupportedCards(ppc.supportedFeatures, ppc.supportedProperties)
            // fetchSupportedCards has just set googlePayService and samsungPayService, so this
            // call sees the services built for this payload.
            val (wallets, networkError) = supportedWalletProvider.fetchSupportedWallets(
                payload.encPayload, cardsSupported, googlePayService, samsungPayService, payload
            )
            // Stored even when a network error came back, so shared state may hold a partial or
            // empty list after a failure.
            PushProvisioningState.supportedWallets = wallets
            // A network error wins over the wallet list: with an error, any wallets returned are
            // not reported to the listener.
            if (networkError != null) {
                val error = PushErrorMapper.mapNetworkError(VPErrorType.ApiError, networkError)
                AnalyticsReporter.trackEventWithFields(
                    decodeKeyed("", 1 - Color.alpha(0)).intern(),
                    decodeMasked("", false, intArrayOf()).intern(),
                    error.type.description,
                    networkError.getStatusCode().toString(),
                    error.type.code
                )
                reportProvisionError(callback, VPErrorType.ApiError, networkError)
            } else if (wallets.isNotEmpty()) {
                notifySupportedWallets(callback, wallets)
            } else {
                // Unlike the other branches, the failure is reported before the analytics event is
                // sent; networkError is always null here.
                reportProvisionError(callback, VPErrorType.NoWallets)
                val error = PushErrorMapper.mapNetworkError(VPErrorType.NoWallets, networkError)
                AnalyticsReporter.trackEventWithFields(
                    decodeKeyed("", Gravity.getAbsoluteGravity(0, 0) + 1).intern(),
                    decodeMasked("", false, intArrayOf()).intern(),
                    error.type.description,
                    decodeKeyed("", 1 - View.getDefaultSize(0, 0)).intern(),
                    error.type.code
                )
            }
        } else if (orchResponse is ValidatePayloadState.Failed) {
            // The orchestrator's own error, including its status code, is passed on so the
            // listener sees the HTTP failure details.
            val error = PushErrorMapper.mapNetworkError(VPErrorType.ApiError, orchResponse.error)
            AnalyticsReporter.trackEventWithFields(
                decodeKeyed("", KeyEvent.normalizeMetaState(0) + 1).intern(),
                decodeKeyed("", (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1).intern(),
                error.type.description,
                orchResponse.error.getStatusCode().toString(),
                error.type.code
            )
            reportProvisionError(callback, VPErrorType.ApiError, orchResponse.error)
        } else {
            Logger.log(decodeMasked("", false, intArrayOf()).intern())
        }
    }

    /**
     * Builds up to two entries, one Google and one Samsung; prop8 is looked up once and compared
     * against a different decoded value for each wallet.
     */
    private suspend fun fetchSupportedCards(features: List<SupportedFeature>, properties: List<SupportedProperty>): List<ProvisioningCard> {
        val devs = ArrayList<ProvisioningCard>()
        val prop8 = findPropertyValue(properties)

        // The Google service is created whenever this feature is listed, even if prop8 later
        // blocks the card from being added.
        if (features.any { it.code == decodeMasked("", false, intArrayOf()).intern() }) {
            val walletInfo = PushProvisioningState.walletInfo
            googlePayService = if (walletInfo != null) {
                // The application context is force-unwrapped, so a null context throws
                // NullPointerException here.
                GooglePayService(
                    VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.applicationContext!!,
                    walletInfo,
                    PushProvisioningState.configuration
                )
            } else {
                null
            }
            if (prop8 == decodeKeyed("", (ViewConfiguration.getLongPressTimeout() shr 16) + 1).intern()) {
                buildGooglePayCard()?.let { devs.add(it) }
            }
        }

        // Without this feature the Samsung steps are skipped entirely and samsungPayService keeps
        // its earlier value.
        if (!features.any { it.code == decodeMasked("", false, intArrayOf()).intern() }) {
            return devs
        }
        // Must come before getStatus below, because it writes the Samsung properties that the new
        // checker and hasSamsungPayDetails read back from the configuration.
        applySamsungProperties(properties)
        val walletInfo = PushProvisioningState.walletInfo
        samsungPayService = if (walletInfo != null) {
            val applicationContext = VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.applicationContext
            val samsungProperties = PushProvisioningState.configuration.getStatus()
            val configuration = PushProvisioningState.configuration
            ProvisionStatusChecker(applicationContext!!, walletInfo, samsungProperties, SamsungPayService(configuration))
        } else {
            null
        }
        // Both a service id and an issuer name must be stored; otherwise no Samsung entry is built
        // and no status check is made.
        if (!hasSamsungPayDetails()) {
            return devs
        }
        // checkProvisionStatus is called first, so the status check runs even when prop8 does not
        // match; a null service counts as false.
        if (samsungPayService?.checkProvisionStatus() == true &&
            prop8 == decodeKeyed("", AndroidCharacter.getMirror('0').code - 47).intern()
        ) {
            buildSamsungPayCardInfo()?.let { devs.add(it) }
        }
        return devs
    }

    /**
     * Sends the success event before switching threads, then calls the callback before the
     * listener so callers can finish their own work first.
     */
    private suspend fun notifySupportedWallets(callback: ResultCallback?, wallets: List<VPSupportedWallet>) {
        val fraction = TypedValue.complexToFraction(0, 0f, 0f)
        AnalyticsReporter.trackEventWithFields(
            decodeKeyed("", 1 - (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1)).intern(),
            decodeMasked("", false, intArrayOf()).intern()
        )
        withContext(Dispatchers.Main) {
            callback?.onResult()
            listener?.supportedWalletSuccess(VPSupportedWalletResponse(wallets))
        }
    }

    /**
     * Shared failure path: maps etype and the optional network error into one error object,
     * calling the callback first and then the listener, both on the main thread.
     */
    private suspend fun reportProvisionError(cb: ResultCallback? = null, etype: VPErrorType, error: NetworkError? = null) {
        withContext(Dispatchers.Main) {
            cb?.onResult()
            listener?.supportedWalletFailure(PushErrorMapper.mapNetworkError(etype, error))
        }
    }

    /**
     * Returns a Samsung entry only when the resolver accepts the fetched result and both walletId
     * and deviceId are non-null; any other case, including a null service, gives null.
     */
    suspend fun buildSamsungPayCardInfo(): ProvisioningCard? {
        val walletInfo = samsungPayService?.fetchProvisionResult()
        if (ProvisioningStatusResolver.isValidPayload(walletInfo) && walletInfo != null) {
            val walletId = walletInfo.walletId
            if (walletId != null) {
                val deviceId = walletInfo.deviceId
                if (deviceId != null) {
                    return ProvisioningCard(ChannelTypeName.SAMSUNG.name, walletId, deviceId)
                }
            }
        }
        return null
    }

    /**
     * Needs stored walletInfo and a non-empty wallet id from the Google service; walletId can only
     * be non-empty when the service was non-null at that read.
     */
    suspend fun buildGooglePayCard(): ProvisioningCard? {
        if (PushProvisioningState.walletInfo == null) {
            return null
        }
        val walletId = googlePayService?.getWalletId()
        if (walletId.isNullOrEmpty()) {
            return null
        }
        // The empty-string fallback applies only if the field became null after walletId was read.
        val deviceId = if (googlePayService == null) "" else googlePayService!!.getDeviceId()
        val card = ProvisioningCard(ChannelTypeName.GOOGLE.name, walletId, deviceId)
        return card
    }

    /**
     * Writes listener, payload, session key and request before validation starts, so later steps
     * and shared state all refer to this action; no callback is passed on, so onResult is never
     * called on this path.
     */
    suspend fun startProvisioning(action: ProvisionCardAction) {
        listener = action.listener()
        encryptedPayload = action.request().encPayload
        PushProvisioningState.sessionKey = encryptedPayload
        Logger.log("$action")
        request = action.request()
        provisionRequest(request = action.request())
    }

    /**
     * Always overwrites the stored Samsung properties: values from otherInfo are used when both
     * keys are present, otherwise they are built from the supported properties list.
     */
    fun applySamsungProperties(properties: List<SupportedProperty>?) {
        var samsungInfo = SamsungPayProperties()

        val payLoad = request?.otherInfo
        if (payLoad != null) {
            Logger.log("$payLoad")
            // Both keys must be present to use otherInfo; if either one is missing, both values
            // come from the properties list instead.
            val walletId = payLoad[decodeMasked("", true, intArrayOf()).intern()]
            val issuerName = payLoad[decodeKeyed("", 1 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern()]

            if (walletId != null && issuerName != null) {
                Logger.log("$walletId$issuerName")

                // Emptiness is checked on toString, but the assignment casts to String, so a
                // non-String value throws ClassCastException; an empty value leaves the field as
                // constructed.
                if (walletId.toString().isNotEmpty()) {
                    samsungInfo.samsungPayServiceId = walletId as String
                } else {
                    Logger.log(decodeMasked("", false, intArrayOf()).intern())
                }

                if (issuerName.toString().isNotEmpty()) {
                    samsungInfo.samsungPayTspIssuerName = issuerName as String
                } else {
                    Logger.log(decodeKeyed("", 1 - Gravity.getAbsoluteGravity(0, 0)).intern())
                }
            } else {
                samsungInfo = buildSamsungPayProperties(properties)
            }
        } else {
            samsungInfo = buildSamsungPayProperties(properties)
        }

        Logger.log("$samsungInfo")
        // Stored even when nothing was found, so hasSamsungPayDetails can then return false.
        PushProvisioningState.configuration.setStatus(samsungInfo)
    }

    /**
     * Returns the first non-blank value whose name matches the decoded key; a null list, no match
     * or only blank values give "".
     */
    fun findPropertyValue(featués: List<SupportedProperty>?): String {
        if (featués != null) {
            for (item in featués) {
                val maxVolume = AudioTrack.getMaxVolume()
                // The key is decoded again on every iteration rather than once before the loop.
                val key = decodeKeyed("", if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1).intern()
                if (item.propertyTypeName == key) {
                    if (!item.propertyTypeValue.isNullOrBlank()) {
                        Logger.log("${item.propertyTypeValue!!}")
                        return item.propertyTypeValue!!
                    }
                }
            }
        }
        Logger.log(decodeMasked("", false, intArrayOf()).intern())
        return ""
    }

    /**
     * Scans every property, so a later entry with the same name overwrites an earlier one; a blank
     * value is skipped, but a null value clears the field.
     */
    fun buildSamsungPayProperties(params: List<SupportedProperty>?): SamsungPayProperties {
        Logger.log(decodeMasked("", false, intArrayOf()).intern())

        val idsp = SamsungPayProperties()

        if (params != null) {
            for (fc in params) {
                val key = fc.propertyTypeName
                if (key == decodeMasked("", true, intArrayOf()).intern()) {
                    // Only a present but blank value is skipped; a missing value is still applied
                    if (fc.propertyTypeValue?.isBlank() == true) {
                        Logger.log(decodeMasked("", false, intArrayOf()).intern())
                        continue
                    }
                    idsp.samsungPayServiceId = fc.propertyTypeValue
                } else if (key == decodeMasked("", true, intArrayOf()).intern()) {
                    if (fc.propertyTypeValue?.isBlank() == true) {
                        Logger.log(decodeKeyed("", TextUtils.indexOf("", "", 0, 0) + 1).intern())
                        continue
                    }
                    idsp.samsungPayTspIssuerName = fc.propertyTypeValue
                }
            }
        }
        return idsp
    }

    /**
     * True only when both the service id and the issuer name are non-null and non-empty in the
     * stored configuration.
     */
    fun hasSamsungPayDetails(): Boolean {
        val properties = PushProvisioningState.configuration.getStatus()
        return !properties.samsungPayServiceId.isNullOrEmpty() &&
                !properties.samsungPayTspIssuerName.isNullOrEmpty()
    }

    companion object {
        /**
         * Mixed into the key passed to KeyedDecodeState.prepare and passed to the first helper on
         * every character.
         */
        private const val DECODE_KEY = 4637023501288382325L
        private val DECODE_TABLE = charArrayOf()

        // Decodes an encoded string constant through reflectively loaded helpers.
        private fun decodeKeyed(encoded: String?, offset: Int): String {
            // KeyedDecodeState.prepare combines the altered key, the input and the offset into a
            // working array whose first four characters are a repeating key, not output.
            val input = encoded?.toCharArray()
            val state = KeyedDecodeState()
            val chars = KeyedDecodeState.prepare(DECODE_KEY xor 0xe3e903e1a1676a88uL.toLong(), input, offset)
            // Output starts after the four key characters; for a 10-character array, indices 4 to
            // 9 are decoded with positions 0 to 5, and index 5 is mixed with chars[1].
            state.index = 4
            while (state.index < chars.size) {
                val current = state.index
                state.position = current - 4
                // Each character is XORed with the key character at the same index modulo 4 before
                // the helper turns it into the output character.
                val mixed = (chars[current].code xor chars[current % 4].code).toLong()
                chars[current] = try {
                    // Looked up once and cached in ReflectionCache under a fixed key, so later
                    // characters and calls skip the reflective lookup.
                    var method: Any? = ReflectionCache.cache[-746017530]
                    if (method == null) {
                        val decoderClass = ReflectionCache.loadClass(
                            TextUtils.getTrimmedLength(""),
                            (10323 - (Process.myTid() shr 22)).toChar(),
                            (Process.myTid() shr 22) + 50
                        ) as Class<*>
                        method = decoderClass.getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-746017530] = method
                    }
                    (method as Method).invoke(null, mixed, state.position.toLong(), DECODE_KEY) as Char
                } catch (e: Throwable) {
                    // Surface the helper's own failure instead of the reflection wrapper
                    throw e.cause ?: e
                }
                // The loop body never increments state.index itself; progress depends on this
                // helper, which receives the state object.
                try {
                    var method: Any? = ReflectionCache.cache[-1802022307]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            Color.argb(0, 0, 0, 0),
                            (10323 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                            50 - Color.red(0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1802022307] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // As above, the helper's own exception is rethrown instead of its reflection
                    // wrapper.
                    throw e.cause ?: e
                }
            }
            // Drops the four key characters, so the result is four characters shorter than the
            // working array.
            return String(chars, 4, chars.size - 4)
        }

        // Decodes an encoded string constant: per-char mixing, optional rotation, reversal and shift.
        private fun decodeMasked(encoded: String?, reverse: Boolean, params: IntArray): String {
            // The flag bytes choose between the two mixing helpers for each position, so they must
            // hold at least length bytes.
            val flags = encoded?.toByteArray(charset(""))
            val state = MaskedDecodeState()
            // params must have at least four entries; start plus length must fit in the table and
            // rotation must not exceed length, or the array copies below throw.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]

            // Every table entry is mapped through a cached helper before the slice from start to
            // start plus length is taken.
            val table = CharArray(DECODE_TABLE.size)
            for (index in DECODE_TABLE.indices) {
                table[index] = try {
                    var method: Any? = ReflectionCache.cache[-1910119713]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            ViewConfiguration.getKeyRepeatTimeout() shr 16,
                            ((ViewConfiguration.getEdgeSlop() shr 16) + 10323).toChar(),
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 50
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-1910119713] = method
                    }
                    (method as Method).invoke(null, DECODE_TABLE[index].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            var result = CharArray(length)
            System.arraycopy(table, start, result, 0, length)

            if (flags != null) {
                val mixed = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val current = state.index
                    mixed[current] = try {
                        if (flags[current].toInt() == 1) {
                            var method: Any? = ReflectionCache.cache[1418915432]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    1 - java.lang.Long.signum(SystemClock.uptimeMillis()),
                                    (10322 - MotionEvent.axisFromString("")).toChar(),
                                    java.lang.Long.signum(SystemClock.elapsedRealtime()) + 49
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[1418915432] = method
                            }
                            (method as Method).invoke(null, result[current].code, previous.code) as Char
                        } else {
                            var method: Any? = ReflectionCache.cache[1561466541]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
                                    (10322 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                    TextUtils.lastIndexOf("", '0') + 51
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache[1561466541] = method
                            }
                            (method as Method).invoke(null, result[current].code, previous.code) as Char
                        }
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    previous = mixed[state.index]
                    // As in decodeKeyed, only this helper advances state.index; the loop does not
                    // increment it.
                    try {
                        var method: Any? = ReflectionCache.cache[-772155540]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            method = (ReflectionCache.loadClass(
                                if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1,
                                (10323 - java.lang.Long.signum(ExpandableListView.getPackedPositionForGroup(0))).toChar(),
                                50 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache[-772155540] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = mixed
            }

            // Rotates left by rotation: for "abcde" with rotation 2, split is 3, "ab" is copied to
            // the end and "cde" to the front, giving "cdeab".
            if (rotation > 0) {
                val rotated = CharArray(length)
                System.arraycopy(result, 0, rotated, 0, length)
                val split = length - rotation
                System.arraycopy(rotated, 0, result, split, rotation)
                System.arraycopy(rotated, rotation, result, 0, split)
            }

            // Applied after rotation, so the example above becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    state.index++
                }
                result = reversed
            }

            // The last step lowers every character code by shift, for example 'd' with shift 3
            // becomes 'a'; a shift of zero or less leaves the text unchanged.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    result[state.index] = result[state.index] - shift
                    state.index++
                }
            }
            return String(result)
        }
    }

}
