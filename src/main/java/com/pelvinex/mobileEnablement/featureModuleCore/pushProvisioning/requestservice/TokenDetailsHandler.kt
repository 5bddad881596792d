/*
 * Fetches the active token details for a Google Pay or Samsung Pay push-provisioning request and
 * reports each outcome to the caller's TokenDetailsListener. getTokenDetails first looks up a
 * ProvisionCallback in RegistryAccess, then rejects unsupported wallet codes, stores the wallet
 * code and listener, and asks requestTokenDetailsResponse for wallet-specific details. Failure
 * paths record an analytics event and notify the listener on the main dispatcher. The success path
 * passes a ProvisionResult to the registered service, whose replies come back through the private
 * listener object and handleTokenDetails. The companion's decodeString builds the registry key and
 * every analytics event name from byte tables and reflectively loaded static helpers.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.ProvisioningStatusResolver
import com.pelvinex.mobileEnablement.pushProvisioning.callback.ProvisionCallback
import com.pelvinex.mobileEnablement.pushProvisioning.callback.TokenDetailsCallback
import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisionConfig
import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisionResult
import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.errors.TokenDetailsError
import com.pelvinex.mobileEnablement.pushProvisioning.data.TokenInfo
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.FlagHolder
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.flow.CoroutineLauncher
import com.pelvinex.mobileEnablement.pushProvisioning.flow.RequestType
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.ProvisionTokenHandler
import com.pelvinex.mobileEnablement.pushProvisioning.listener.TokenDetailsListener
import com.pelvinex.mobileEnablement.pushProvisioning.registry.RegistryAccess
import com.pelvinex.mobileEnablement.pushProvisioning.request.SupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.SamsungPayService
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles collecting active token details needed to push provision to
 * Samsung Pay and Google Pay.
 */
class TokenDetailsHandler : RequestType<TokenDetailsListener, SupportedWalletRequest> {

    /**
     * Assigned only on the supported-wallet path of getTokenDetails; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var walletCode: VPSupportedWalletCode
    /**
     * Copied from the request before the service call, because the callback object below has no
     * other way to reach the caller's listener.
     */
    internal lateinit var tokenDetailsCallback: TokenDetailsListener
    /**
     * Passed to tokenService.onProvisioned as its reply channel. Both overrides run through
     * CoroutineLauncher tied to tokenDetailsCallback, so the lateinit field must already be set
     * when the service answers.
     */
    private val listener = object : TokenDetailsCallback {
        override fun getTokenDetailsFailure(error: TokenDetailsError) {
            CoroutineLauncher.launch(tokenDetailsCallback) {
                // The service's TokenDetailsError is converted by PushErrorMapper into the error
                // type the listener expects.
                tokenDetailsCallback.getTokenDetailsFailure(PushErrorMapper.mapErrorDetail(error))
            }
        }

        override fun getTokenDetailsSuccess(response: ProvisioningRequest) {
            CoroutineLauncher.launch(tokenDetailsCallback) {
                // Reuses handleTokenDetails with the stored listener, so service replies follow
                // the same empty/non-empty rule as direct calls.
                handleTokenDetails(tokenDetailsCallback, response)
            }
        }
    }

    /**
     * Only these two codes pass. Any other code makes getTokenDetails report TLCMUnsupportedWallet
     * before it touches shared state.
     */
    private fun isWalletSupported(code: VPSupportedWalletCode): Boolean =
        when (code) {
            VPSupportedWalletCode.GooglePayPushProvision,
            VPSupportedWalletCode.SamsungPayPushProvision,
            -> true
            else -> false
        }

    /**
     * Only the first element of the response is used, and it must be a ProvisionConfig or the cast
     * throws. It is saved in PushProvisioningState before the listener is told, so code reacting
     * to the success can already read it. An empty response is reported as TLCMTokenNotFound.
     */
    fun handleTokenDetails(listener: TokenDetailsListener, response: ProvisioningRequest) {
        if (response.isNotEmpty()) {
            val info = (response[0] as ProvisionConfig)
            PushProvisioningState.provisionConfig = info
            listener.getTokenDetailsSuccess(VPTokenDetailsResponse(info.tokenDetails()))
        } else {
            listener.getTokenDetailsFailure(PushErrorMapper.mapNetworkError(VPErrorType.TLCMTokenNotFound))
        }
    }

    /**
     * The early exits run in order: missing registry service, then unsupported wallet, then
     * missing details. Each exit notifies the listener once and returns. Only the final branch
     * hands work to the service, and that result arrives later through the listener object.
     */
    suspend fun getTokenDetails(request: SupportedWalletRequest) {
        Logger.log("getTokenDetails : $request")
        // Single-slot out array that decodeString fills with the built string in element 0.
        val keyParts = arrayOfNulls<Any>(1)
        decodeString(
            ((ViewConfiguration.getTapTimeout() shr 16) - 124).toByte(),
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 24,
            (KeyEvent.getMaxKeyCode() shr 16) - 1249213430,
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 353517903,
            (TextUtils.indexOf("", '0', 0, 0) + 1).toShort(),
            keyParts,
        )
        // A null lookup result goes to runFeatureNotSupportedJob, which reports TLCMTokenNotFound
        // without an analytics event. A registered object that is not a ProvisionCallback makes
        // the cast throw instead.
        val tokenService = RegistryAccess.lookup((keyParts[0] as String).intern()) as ProvisionCallback? ?: run {
            runFeatureNotSupportedJob(request)
            return
        }

        // Checked before the fields and PushProvisioningState are assigned, so a rejected request
        // leaves the previous request's values in place.
        if (!isWalletSupported(request.walletRequest().walletCode)) {
            val eventParts = arrayOfNulls<Any>(1)
            decodeString(
                (-5 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toByte(),
                View.combineMeasuredStates(0, 0) + 12,
                -1249213401 - Color.argb(0, 0, 0, 0),
                -353517911 - (android.os.Process.myTid() shr 22),
                (ViewConfiguration.getScrollBarSize() shr 8).toShort(),
                eventParts,
            )
            // The event carries the unsupported-wallet error code, its description and the
            // provision code resolved for the requested wallet.
            AnalyticsReporter.trackEventWithFields(
                (eventParts[0] as String).intern(),
                VPErrorType.TLCMUnsupportedWallet.code,
                VPErrorType.TLCMUnsupportedWallet.description,
                ProvisioningStatusResolver.getProvisionCode(request.walletRequest().walletCode),
            )
            // The listener is always called on the main dispatcher, whatever dispatcher
            // getTokenDetails was started on.
            withContext(Dispatchers.Main) {
                request.listener().getTokenDetailsFailure(
                    PushErrorMapper.mapNetworkError(VPErrorType.TLCMUnsupportedWallet),
                )
            }
            return
        }

        // Set before requestTokenDetailsResponse so that PushProvisioningState and the callback
        // object both hold this request's values when any reply arrives.
        walletCode = request.walletRequest().walletCode
        tokenDetailsCallback = request.listener()
        PushProvisioningState.walletCode = walletCode
        // A null result (no wallet info, no device id, no card info, or card info without a pan
        // and with a status other than -21) is reported through runNotFoundJob.
        val tokenDetails = requestTokenDetailsResponse(request.walletRequest().walletCode) ?: run {
            runNotFoundJob(request)
            return
        }

        // For Samsung Pay, requestTokenDetailsResponse returns details with status -21 only when
        // the card info has no pan. That case is reported here as NetworkFailure rather than sent
        // to the service.
        if (request.walletRequest().walletCode == VPSupportedWalletCode.SamsungPayPushProvision &&
            tokenDetails.status == -21
        ) {
            val eventParts = arrayOfNulls<Any>(1)
            decodeString(
                (17 - TextUtils.indexOf("", '0')).toByte(),
                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 16,
                -1249213384 - (ViewConfiguration.getTouchSlop() shr 8),
                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 353517917,
                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toShort(),
                eventParts,
            )
            AnalyticsReporter.trackEventWithFields(
                (eventParts[0] as String).intern(),
                VPErrorType.NetworkFailure.code,
                VPErrorType.NetworkFailure.description,
                ProvisioningStatusResolver.getProvisionCode(request.walletRequest().walletCode),
            )
            withContext(Dispatchers.Main) {
                request.listener().getTokenDetailsFailure(
                    PushErrorMapper.mapNetworkError(VPErrorType.NetworkFailure),
                )
            }
        } else {
            // threadTime and degrees feed only the arguments of the following decodeString call.
            val threadTime = SystemClock.currentThreadTimeMillis()
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val eventParts = arrayOfNulls<Any>(1)
            decodeString(
                (19 - threadTime.compareTo(-1L)).toByte(),
                16 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                -1249213384 - Color.alpha(0),
                ExpandableListView.getPackedPositionChild(0L) - 353517915,
                (ViewConfiguration.getWindowTouchSlop() shr 8).toShort(),
                eventParts,
            )
            // The success-path event carries just the event name and the provision code, without
            // an error code or description.
            AnalyticsReporter.trackEventWithFields(
                (eventParts[0] as String).intern(),
                ProvisioningStatusResolver.getProvisionCode(request.walletRequest().walletCode),
            )
            // Read from shared state at call time, so it reflects whatever the provisioning state
            // holds when the service is invoked.
            val sessionKey = PushProvisioningState.sessionKey
            // Built from the details returned for the selected wallet. For Google Pay only the
            // device id was supplied to TokenDetails, so these fields depend on that model's
            // defaults.
            val tokenInfo = TokenInfo(tokenDetails.clientWalletAccountId, tokenDetails.tokenLast4)
            // Completion is asynchronous: the service answers through listener, which relaunches
            // into handleTokenDetails or the failure mapper.
            tokenService.onProvisioned(ProvisionResult(sessionKey, tokenInfo), listener)
        }
    }

    /**
     * Reports TLCMDetailsNotFoundInPaySdk, first to analytics and then to the listener on the main
     * dispatcher.
     */
    private suspend fun runNotFoundJob(request: SupportedWalletRequest) {
        val eventParts = arrayOfNulls<Any>(1)
        decodeString(
            (TextUtils.indexOf("", "", 0, 0) + 18).toByte(),
            16 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            -1249213384 - ExpandableListView.getPackedPositionGroup(0L),
            View.resolveSize(0, 0) - 353517916,
            TextUtils.indexOf("", "", 0).toShort(),
            eventParts,
        )
        AnalyticsReporter.trackEventWithFields(
            (eventParts[0] as String).intern(),
            VPErrorType.TLCMDetailsNotFoundInPaySdk.code,
            VPErrorType.TLCMDetailsNotFoundInPaySdk.description,
            ProvisioningStatusResolver.getProvisionCode(request.walletRequest().walletCode),
        )
        withContext(Dispatchers.Main) {
            request.listener().getTokenDetailsFailure(
                PushErrorMapper.mapNetworkError(VPErrorType.TLCMDetailsNotFoundInPaySdk),
            )
        }
    }

    /**
     * Unlike the other failure helpers, this one sends no analytics event and reuses the
     * TLCMTokenNotFound error.
     */
    private suspend fun runFeatureNotSupportedJob(request: SupportedWalletRequest) {
        withContext(Dispatchers.Main) {
            request.listener().getTokenDetailsFailure(
                PushErrorMapper.mapNetworkError(VPErrorType.TLCMTokenNotFound),
            )
        }
    }

    /**
     * Returns null whenever the wallet's data cannot be obtained, and callers treat null as
     * "details not found". Both supported branches need PushProvisioningState.walletInfo. The
     * applicationContext!! assertion throws NullPointerException if the SDK config has no context.
     */
    suspend fun requestTokenDetailsResponse(code: VPSupportedWalletCode): ProvisioningModels.TokenDetails? {
        when (code) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                // The handler is built only when walletInfo is non-null, using the shared
                // configuration.
                val tokenHandler = with(PushProvisioningState) {
                    walletInfo?.let {
                        ProvisionTokenHandler(
                            VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.applicationContext!!,
                            it,
                            configuration,
                        )
                    }
                }
                // No wallet info means no handler, so there are no details to return.
                tokenHandler ?: return null
                val deviceId = tokenHandler.getDeviceId()
                // The device id alone forms the Google Pay details. A null id yields null.
                return deviceId?.let { ProvisioningModels.TokenDetails(deviceId) }
            }
            VPSupportedWalletCode.SamsungPayPushProvision -> {
                // The checker receives the configuration's status and a SamsungPayService built
                // from the same configuration.
                val manager = with(PushProvisioningState) {
                    walletInfo?.let {
                        ProvisionStatusChecker(
                            VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.applicationContext!!,
                            it,
                            configuration.getStatus(),
                            SamsungPayService(configuration),
                        )
                    }
                }
                manager ?: return null
                // Missing card info ends the lookup with null.
                val cardInfo = manager.fetchCardInfo() ?: return null
                // A present pan wins regardless of status, so the status is passed along with it.
                cardInfo.cardDPan?.let {
                    return ProvisioningModels.TokenDetails(null, it, cardInfo.status)
                }
                // Without a pan, only status -21 is still returned, with null in both identifying
                // fields, so getTokenDetails can recognise it.
                if (cardInfo.status == -21) {
                    return ProvisioningModels.TokenDetails(null, null, cardInfo.status)
                }

                // Any other status without a pan counts as not found.
                return null
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Holds the tables, seeds and counters that decodeString reads and updates. They are shared by
     * every TokenDetailsHandler instance in the process and persist between calls.
     */
    companion object {
        // 0xf39a84d3d4e70f81 as a signed long
        private const val KEY_MASK: Long = -0xC657B2C2B18F07FL

        /**
         * Updated in the decode steps as (sequenceIndex + offset) % 128, so it stays in 0..127.
         */
        private var nextSequenceIndex: Int = 0

        /**
         * Also kept in 0..127 by the % 128 updates inside decodeString.
         */
        private var sequenceIndex: Int = 1

        /**
         * Passed as the second argument of helper "A" when a table position is computed, and XORed
         * with KEY_MASK when the first character position is set.
         */
        private var seedA: Int = -1634569097

        /**
         * Key for the first helper "A" call and part of the table-derived length.
         */
        private var seedC: Int = -723054713

        /**
         * Read only when byteTable is null. Since byteTable is initialised non-null, that branch
         * needs it assigned elsewhere first.
         */
        private var shortTable: ShortArray? = null

        /**
         * Passed to helper "C" as its mixing key.
         */
        private var seedJ: Int = -1040888286

        /**
         * Source bytes for lengths and characters. The conversions in decodeString write into
         * local copies, so this array itself is not modified in the shown code.
         */
        private var byteTable: ByteArray? = byteArrayOf(
            -4,
            0,
            -2,
            -6,
            3,
            -13,
            15,
            -10,
            2,
            -8,
            39,
            -27,
            14,
            29,
            -19,
            -10,
            -8,
            4,
            22,
            -7,
            26,
            -38,
            -9,
            12,
            25,
            6,
            15,
            -14,
            -3,
            124,
            120,
            115,
            -106,
            116,
            122,
            63,
            -55,
            114,
            -127,
            -121,
            -128,
            47,
            -41,
            122,
            113,
            102,
            109,
            -110,
            -128,
            126,
            -110,
            -64,
            33,
            -102,
            105,
            111,
            104,
            -57,
            39,
            -104,
            109,
            103,
            -112,
            -33,
            63,
            -100,
            -115,
            -109,
            97,
            -111,
            -101,
            98,
            -103,
            103,
            104,
            39,
            -36,
            -112,
            111,
            -106,
            51,
            -99,
            -90,
            -98,
            -104,
            -99,
            108,
            97,
            38,
            99,
            -33,
            -105,
            103,
            109,
            101,
            103,
            38,
            -99,
            -90,
            -100,
            -100,
            102,
            106,
            -105,
            47,
            99,
            -43,
            -97,
            48,
            -48,
            100,
            111,
            -102,
            -127,
            -127,
            -127,
            -127,
        )

        // Decodes an obfuscated string from the tables above into result[0].
        private fun decodeString(
            xorKey: Byte,
            lengthSeed: Int,
            indexSeed: Int,
            mixSeed: Int,
            addend: Short,
            result: Array<Any?>,
        ) {
            // holder carries the read position, loop count and current/previous characters between
            // the helper calls and the loop.
            val holder = FlagHolder()
            val builder = StringBuilder()
            val lengthKey = seedC
            var length: Int
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKey
                args[0] = lengthSeed
                // Reflected methods are cached in ReflectionCache.methodCache under fixed integer
                // keys. The owning class is loaded only on the first miss, and later calls reuse
                // the cached Method.
                val cache = ReflectionCache.methodCache
                // Methods are cached under fixed integer keys, and key -6595658 always stands for
                // the static two-int method "A". The class lookup runs only on a cache miss.
                var method = cache[-6595658]
                if (method == null) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val owner = ReflectionCache.loadClass(
                        packedPositionForGroup.compareTo(0L),
                        (TextUtils.getCapsMode("", 0, 0) + 10323).toChar(),
                        TextUtils.getTrimmedLength("") + 50,
                    ) as Class<*>
                    method = owner.getMethod("A", Integer.TYPE, Integer.TYPE)
                    cache.put(-6595658, method)
                }
                // Called as A(lengthSeed, seedC). A result of -1 means the length must come from
                // the tables; any other value is used as the length directly.
                length = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflection wraps a helper's exception in InvocationTargetException. Rethrowing
                // the cause surfaces the helper's own exception to callers.
                throw e.cause ?: e
            }
            val lengthFromTable: Int
            if (length == -1) {
                val counter = nextSequenceIndex
                // The second assignment overwrites the first, so with nextSequenceIndex 0
                // sequenceIndex ends at 119.
                sequenceIndex = (counter + 13) % 128
                sequenceIndex = (counter + 119) % 128
                lengthFromTable = 1
            } else {
                lengthFromTable = 0
            }
            if (lengthFromTable != 0) {
                var table = byteTable
                if (table != null) {
                    // Every byte is passed through the reflected one-int method "z", which is
                    // cached under key -1909851594.
                    val size = table.size
                    val converted = ByteArray(size)
                    sequenceIndex = (nextSequenceIndex + 43) % 128
                    for (index in 0 until size) {
                        val value = table[index]
                        val convertedValue: Byte
                        try {
                            val args = arrayOf<Any?>(value.toInt())
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1909851594]
                            if (method == null) {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                method = (
                                    ReflectionCache.loadClass(
                                        if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1,
                                        (elapsedRealtimeNanos.compareTo(0L) + 10322).toChar(),
                                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 50,
                                    ) as Class<*>
                                    ).getMethod("z", Integer.TYPE)
                                cache.put(-1909851594, method)
                            }
                            convertedValue = (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[index] = convertedValue
                    }
                    table = converted
                }
                if (table != null) {
                    // The parity of sequenceIndex + 11 picks the branch. For example,
                    // sequenceIndex 119 gives 130, which is even, so the XOR branch runs and
                    // nextSequenceIndex becomes 2.
                    val counter = sequenceIndex + 11
                    nextSequenceIndex = counter % 128
                    val tableLength: Int
                    if (counter % 2 != 0) {
                        val bytes = byteTable
                        val indexKey = seedA
                        val position: Int
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = indexKey
                            args[0] = indexSeed
                            val cache = ReflectionCache.methodCache
                            var method = cache[-6595658]
                            if (method == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val owner = ReflectionCache.loadClass(
                                    1 - elapsedRealtime.compareTo(0L),
                                    (ExpandableListView.getPackedPositionType(0L) + 10323).toChar(),
                                    50 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                ) as Class<*>
                                method = owner.getMethod("A", Integer.TYPE, Integer.TYPE)
                                cache.put(-6595658, method)
                            }
                            // Helper "A" maps indexSeed and seedA to the byteTable position that
                            // holds the length byte. An out-of-range position throws
                            // ArrayIndexOutOfBoundsException.
                            position = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Odd branch: the table byte is masked with AND, and a multiplied form of
                        // seedC is subtracted.
                        tableLength = (bytes!![position].toLong() and KEY_MASK).toInt().toByte().toInt() -
                            (seedC.toLong() * -893255530734743679L).toInt()
                    } else {
                        val bytes = byteTable
                        val indexKey = seedA
                        val position: Int
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = indexKey
                            args[0] = indexSeed
                            val cache = ReflectionCache.methodCache
                            var method = cache[-6595658]
                            if (method == null) {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val owner = ReflectionCache.loadClass(
                                    -1 - packedPositionForChild.compareTo(0L),
                                    ((ViewConfiguration.getFadingEdgeLength() shr 16) + 10323).toChar(),
                                    49 - android.os.Process.getGidForName(""),
                                ) as Class<*>
                                method = owner.getMethod("A", Integer.TYPE, Integer.TYPE)
                                cache.put(-6595658, method)
                            }
                            position = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Even branch: both the table byte and seedC are XORed with KEY_MASK
                        // before being added.
                        tableLength = (bytes!![position].toLong() xor KEY_MASK).toInt().toByte().toInt() +
                            (seedC.toLong() xor KEY_MASK).toInt()
                    }
                    // Narrowing to a byte keeps the length in -128..127. Zero or negative results
                    // skip the build and return an empty string.
                    length = tableLength.toByte().toInt()
                } else {
                    // Fallback when byteTable is null: the same XOR scheme applied to a shortTable
                    // entry, narrowed to a short.
                    length = (
                        (shortTable!![indexSeed + (seedA.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK)
                            .toInt().toShort() + (seedC.toLong() xor KEY_MASK).toInt()
                        ).toShort().toInt()
                }
            }
            // Characters are read backwards, so holder.position starts at the last index to read.
            // It is derived from indexSeed, the length and seedA, plus 1 when the length came from
            // the tables.
            if (length > 0) {
                holder.position = indexSeed + length - 2 + (seedA.toLong() xor KEY_MASK).toInt() +
                    (if (lengthFromTable != 0) 1 else 0)
                val mixKey = seedJ
                val appended: Any?
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = mixKey
                    args[1] = mixSeed
                    args[0] = holder
                    val cache = ReflectionCache.methodCache
                    var method = cache[-346937576]
                    if (method == null) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val owner = ReflectionCache.loadClass(
                            elapsedCpuTime.compareTo(0L) - 1,
                            (View.MeasureSpec.getMode(0) + 10323).toChar(),
                            50 - (ViewConfiguration.getScrollBarSize() shr 8),
                        ) as Class<*>
                        // Helper "C" receives the holder, mixSeed, seedJ and the builder, and
                        // returns a StringBuilder. The character it leaves in holder.currentChar
                        // becomes the first appended character.
                        method = owner.getMethod("C", Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java)
                        cache.put(-346937576, method)
                    }
                    appended = (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(holder.currentChar)
                holder.previousChar = holder.currentChar
                // XORs a local copy of the table with KEY_MASK. nextSequenceIndex gets the same
                // value on every pass.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        nextSequenceIndex = (sequenceIndex + 65) % 128
                        converted[index] = (table[index].toLong() xor KEY_MASK).toInt().toByte()
                    }
                    table = converted
                }
                var count: Int
                val fromBytes: Int
                // fromBytes selects the byte or the short source for the rest of the string. count
                // starts at 1 because one character is already appended.
                if (table != null) {
                    count = 1
                    fromBytes = 1
                } else {
                    count = 1
                    fromBytes = 0
                }
                // Runs until holder.count reaches length, so a length of 5 appends 4 more
                // characters after the first.
                while (true) {
                    holder.count = count
                    if (holder.count >= length) {
                        break
                    }
                    if (fromBytes != 0) {
                        // The read is post-decrement, so each pass moves one slot lower. A
                        // position below zero would throw.
                        val value = (byteTable!![holder.position--].toLong() xor KEY_MASK).toInt().toByte()
                        // Each character is relative to the previous one. For example, previous
                        // 'a' (97) with (value + addend) narrowed to 3 and xorKey 0 gives 100,
                        // 'd'.
                        holder.currentChar =
                            (holder.previousChar.code + ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![holder.position--].toLong() xor KEY_MASK).toInt().toShort()
                        holder.currentChar =
                            (holder.previousChar.code + ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(holder.currentChar)
                    holder.previousChar = holder.currentChar
                    count = holder.count + 1
                }
            }
            // Always writes result[0], even when it is an empty string because the length was not
            // positive.
            result[0] = builder.toString()
        }
    }
}
