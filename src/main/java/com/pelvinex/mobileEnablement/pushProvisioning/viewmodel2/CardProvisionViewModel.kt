/*
 * Runs a card push-provisioning flow for a wallet and reports the outcome. initialize records the
 * start time, resolves the wallet category to a flow and starts one of two paths. The sync path
 * sends the encrypted payload to an encryption service and opens the returned network URL in an
 * external activity. The async path starts provisioning, then polls its status every five seconds
 * for up to about a minute. Results go to the callback in CallbackHolder, with stateFlag lowered
 * and events.call() fired. Status strings and other literals come from two companion decoders that
 * call reflectively cached helper methods.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.URLUtil
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache as DynamicLoader
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CipherState
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CountHolder
import com.pelvinex.mobileEnablement.pushProvisioning.payload.PayloadEncryptionService as EncryptPayloadService
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ProvisioningFetchService
import com.pelvinex.mobileEnablement.pushProvisioning.payload.VcehProvisionService
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileEnablement.pushProvisioning.view.CallbackHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.ProvisioningStatusResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Method

/**
 * Services and the start dispatcher are supplied through the constructor. encPayload, walletName
 * and eventType fill the request bodies, and walletCategory only selects the flow.
 */
class CardProvisionViewModel(
    application: Application,
    private val startProvisionService: VcehProvisionService,
    private val getProvisionStatusService: ProvisioningFetchService,
    private val startDispatcher: CoroutineDispatcher,
    private val encPayload: String,
    private val walletName: String,
    private val walletCategory: String?,
    private val eventType: String,
) : BaseViewModel(application) {

    private val logTag = CardProvisionViewModel::class.java.simpleName
    /**
     * fetchStatus compares the polled status with this value using ==. The second argument to the
     * decoder sets how many decoded characters are kept.
     */
    private val pendingStatus = decodeBlocks(intArrayOf(), (Process.myTid() shr 22) + 7).intern()
    private val completedStatus =
        decodePairs("", ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 6).intern()
    private val failedStatus = decodeBlocks(intArrayOf(), 6 - Color.red(0)).intern()
    /**
     * fetchStatus waits this long before every status request, including the first. With the
     * sixty-second window in isRecentRequest, that allows roughly a dozen polls: at 5 s, 10 s and
     * so on up to about 55 s, plus network time.
     */
    private val retryWindowMs = 5_000L
    /**
     * Wall-clock milliseconds set once in initialize. isRecentRequest measures every later window
     * from this value, so resetting it restarts both the polling limit and the error-type choice.
     */
    var lastRequestTime = 0L

    /**
     * The encryption service is created on first use in encryptPayload, so the async path never
     * creates it. Kotlin's default lazy is synchronized, so concurrent first calls share one
     * instance.
     */
    private val encryptPayloadServiceLazy = lazy {
        EncryptServiceProvider.getEncryptionService()
    }

    /**
     * Raises stateFlag before any work starts, and each terminal branch below lowers it. The
     * timestamp must be set before dispatchFlow so that the polling and error paths measure from
     * this call.
     */
    override fun initialize() {
        Logger.log(decodePairs("", 19 - TextUtils.lastIndexOf("", '0', 0, 0)).intern())
        stateFlag.value = true
        lastRequestTime = System.currentTimeMillis()
        val code = ProvisioningStatusResolver.getWalletCategory(walletCategory)
        dispatchFlow(code)
    }

    private fun dispatchFlow(code: ProvisioningModels.ProvisionFlow) {
        when (code) {
            ProvisioningModels.ProvisionFlow.WALLET_CATEGORY_ASYNC_FLOW -> startAsyncFlow()
            ProvisioningModels.ProvisionFlow.WALLET_CATEGORY_SYNC_FLOW -> startSyncFlow()
            else -> {
                notifyError(VPErrorType.ProvisioningNotAllowed, null)
                stateFlag.value = false
                events.call()
                return
            }
        }
    }

    private fun startSyncFlow() {
        // Launches on a new Main-dispatcher scope rather than viewModelScope, so clearing the view
        // model does not cancel this job. Only the network call inside encryptPayload moves to IO.
        CoroutineScope(Dispatchers.Main).launch {
            encryptPayload(encPayload)
        }
    }

    private fun startAsyncFlow() {
        // Runs in viewModelScope on the injected dispatcher, so clearing the view model cancels
        // the start call and any polling in progress.
        viewModelScope.launch(startDispatcher) {
            startProvisionFlow()
        }
    }

    private suspend fun startProvisionFlow() {
        val request = ProvisioningModels.EncryptedPayloadRequest(encPayload, walletName)
        val response = withContext(Dispatchers.IO) {
            startProvisionService.postProvision(request)
        }
        // A Failure passes its NetworkError to handleError. Any other non-success result, such as
        // SuccessEmpty, is logged and handled with a null error. Either way no polling starts.
        if (response !is NetworkResult.Success) {
            if (response is NetworkResult.Failure) {
                Logger.log("${logTag} VCEH-START-PROVISION-API-FAILED")
                handleError(response.error)
            } else {
                Logger.log(
                    decodeBlocks(intArrayOf(), 51 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern()
                )
                handleError(null)
            }
            return
        }
        // The provisionId returned by the start call is the only key used for every later status
        // request.
        val provisionId = response.result.provisionId
        fetchStatus(provisionId)
    }

    private suspend fun encryptPayload(encryptedPayload: String) {
        // The request carries the payload, the wallet name, the event type and one decoded
        // constant, in the order expected by EncryptPayloadRequest.
        val request = ProvisioningModels.EncryptPayloadRequest(
            encryptedPayload,
            walletName,
            eventType,
            decodeBlocks(intArrayOf(), 7 - View.combineMeasuredStates(0, 0)).intern()
        )
        val response = withContext(Dispatchers.IO) {
            getEncryptPayloadService().encryptPayload(request)
        }
        // stateFlag is lowered as soon as the call succeeds, before the URL is checked, so both
        // the launch branch and the bad-URL branch leave it false.
        if (response is NetworkResult.Success) {
            stateFlag.value = false
            val url = response.result.url
            // URLUtil.isNetworkUrl accepts only http or https URLs. An empty or non-network URL is
            // reported as WalletProvisioningError without trying to start an activity.
            if (url.isNotEmpty() && URLUtil.isNetworkUrl(url)) {
                // The activity is started from the Application context, not from an Activity.
                // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                val intent = Intent(decodePairs("", (ViewConfiguration.getEdgeSlop() shr 16) + 26).intern()).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                try {
                    intent.data = Uri.parse(response.result.url)
                    getApplication<Application>().startActivity(intent)
                    AnalyticsReporter.trackEventWithFields(
                        decodeBlocks(intArrayOf(), 21 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).intern(),
                        decodePairs("", View.MeasureSpec.getSize(0) + 19).intern()
                    )
                    // Passing true marks success through the browser-launch path. finishSuccess
                    // passes false for success confirmed by polling.
                    CallbackHolder.callback.get()?.onVCEHCardProvisionSuccess(true)
                    events.call()
                } catch (e: ActivityNotFoundException) {
                    print(e.stackTrace)
                    notifyError(VPErrorType.NoBrowserFound, null)
                    events.call()
                }
            } else {
                notifyError(VPErrorType.WalletProvisioningError, null)
                events.call()
            }
        } else if (response is NetworkResult.Failure) {
            Logger.log("${logTag} VCEH-EncryptPayload-API-FAILED")
            notifyError(VPErrorType.ApiError, response.error)
            stateFlag.value = false
            events.call()
        }
    }

    // Polls the provisioning status, retrying while it is pending and the request is still recent.
    private suspend fun fetchStatus(provisionId: String) {
        // The delay is inside the IO block, so every request waits retryWindowMs first, including
        // the first one after the start call.
        val response = withContext(Dispatchers.IO) {
            delay(retryWindowMs)
            getProvisionStatusService.getProvisionStatus(provisionId)
        }
        if (response is NetworkResult.Success) {
            val status = response.result.status
            // Recursion continues only while the status is pending and fewer than 60 whole seconds
            // have passed. Example: initialize runs at t=0 and polls return pending at 5 s through
            // 55 s. The poll near 60 s fails the check and falls to handleError(null), which then
            // reports WalletProvisioningInconclusive because the request is no longer recent.
            if (status == pendingStatus && isRecentRequest()) {
                fetchStatus(provisionId)
                return
            }
            // Only the completed status counts as success. Any other value goes to handleError
            // with no NetworkError, including an unknown status or a pending status past the
            // window.
            if (status == completedStatus) {
                finishSuccess()
            } else {
                handleError(null)
            }
        } else if (response is NetworkResult.Failure) {
            Logger.log("${logTag} VCEH-GET-PROVISION-STATUS_API-FAILED")
            handleError(response.error)
        } else if (response is NetworkResult.SuccessEmpty) {
            Logger.log("${logTag} VCEH-GET-PROVISION-STATUS_API-RETURNED-EMTPY-RESPONSE")
            handleError(null)
        }
    }

    /**
     * Ends the async path successfully: it lowers stateFlag, notifies the callback with false,
     * then fires the event.
     */
    private fun finishSuccess() {
        Logger.log("${logTag} VCEH-GET-PROVISION-STATUS_API-SUCCESS")
        stateFlag.value = false
        CallbackHolder.callback.get()?.onVCEHCardProvisionSuccess(false)
        events.call()
    }

    /**
     * Within 60 seconds of initialize, the failure is WalletProvisioningError. Later, it is
     * WalletProvisioningInconclusive, because the outcome can no longer be confirmed by polling.
     * Both branches use the same callback and both end with events.call().
     */
    private fun handleError(networkError: NetworkError?) {
        stateFlag.value = false
        if (isRecentRequest()) {
            notifyError(VPErrorType.WalletProvisioningError, networkError)
        } else {
            CallbackHolder.callback.get()?.onVCEHCardProvisionFailure(
                VPErrorType.WalletProvisioningInconclusive,
                networkError
            )
        }
        events.call()
    }

    /**
     * If no callback is held, the safe call skips reporting entirely and the error is not recorded
     * anywhere else.
     */
    private fun notifyError(errorType: VPErrorType, networkError: NetworkError?) {
        CallbackHolder.callback.get()?.onVCEHCardProvisionFailure(errorType, networkError)
    }

    private fun getEncryptPayloadService(): EncryptPayloadService = encryptPayloadServiceLazy.value

    /**
     * Integer division truncates to whole seconds. For example, 59_999 ms gives 59 and counts as
     * recent, while 60_000 ms gives 60 and does not.
     */
    private fun isRecentRequest(): Boolean {
        val now = System.currentTimeMillis()
        val diff = (now - lastRequestTime) / 1_000L
        return diff < 60L
    }

    companion object {
        /**
         * Each entry is mapped through a cached helper to build the decodeBlocks key schedule. An
         * empty array yields an empty schedule.
         */
        private val blockKeys = intArrayOf()
        /**
         * These four characters are the per-round key and seed inputs to decodePairs. The keys are
         * further mixed with a Long constant before use.
         */
        private val secondRoundSeed = '\ue983'
        private val firstRoundKey = '\u56a0'
        private val firstRoundSeed = '\u3074'
        private val secondRoundKey = '\u54e1'

        // Looks up a reflective helper method once per key and invokes it, unwrapping reflection errors.
        private fun invokeCached(
            key: Int,
            owner: () -> Any,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            // Methods are cached by integer key. On a miss, the owner lambda loads the class and
            // the method is resolved by its parameter types, so class loading happens once per
            // key. Callers reuse the same key for one helper with different owner lambdas, so only
            // the first lambda to run for a key is ever used.
            try {
                val cache = DynamicLoader.methodCache
                var method = cache[key]
                if (method == null) {
                    method = (owner() as Class<*>).getMethod("", *parameterTypes)
                    cache[key] = method
                }
                // The receiver is null, so each cached helper must be a static method.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps a helper's own exception in InvocationTargetException.
                // Rethrowing the cause lets callers see the original exception, and errors with no
                // cause are rethrown as they are.
                throw e.cause ?: e
            }
        }

        // Decodes an int-encoded string through sixteen Feistel rounds per block.
        private fun decodeBlocks(input: IntArray, length: Int): String {
            // Each input Int packs two 16-bit characters, so every pair of Ints forms one
            // four-character block. The output holds input.size * 2 characters and is cut to
            // length on return.
            val state = CipherState()
            val block = CharArray(4)
            val output = CharArray(input.size * 2)
            val firstKeys = IntArray(blockKeys.size)
            for (index in blockKeys.indices) {
                firstKeys[index] = invokeCached(
                    -1910000549,
                    {
                        DynamicLoader.loadClass(
                            -1 - TextUtils.indexOf("", '0', 0),
                            (TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 10323).toChar(),
                            AndroidCharacter.getMirror('0').code + 2
                        )
                    },
                    arrayOf(Int::class.javaPrimitiveType!!),
                    blockKeys[index]
                ) as Int
            }
            val keyCount = firstKeys.size
            val schedule = IntArray(keyCount)
            val secondKeys = IntArray(blockKeys.size)
            for (index in blockKeys.indices) {
                secondKeys[index] = invokeCached(
                    -1910000549,
                    {
                        DynamicLoader.loadClass(
                            View.resolveSize(0, 0),
                            (10323 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                            50 - PointF.length(0.0f, 0.0f).compareTo(0.0f)
                        )
                    },
                    arrayOf(Int::class.javaPrimitiveType!!),
                    blockKeys[index]
                ) as Int
            }
            // Only secondKeys feed the schedule that the rounds use. Indexes 0 to 17 are read, so
            // the schedule needs at least eighteen entries whenever the input is non-empty.
            System.arraycopy(secondKeys, 0, schedule, 0, keyCount)
            state.index = 0
            // The loop never advances state.index itself. The helper invoked with state at the end
            // of each block must move it on, or the loop would not end.
            while (state.index < input.size) {
                val index = state.index
                val first = input[index]
                // The shifted value gives the high 16 bits and toChar gives the low 16. For
                // example, 0x00410042 gives 0x0041 then 0x0042. The next line reassembles the
                // original Int bit for bit.
                block[0] = (first shr 16).toChar()
                block[1] = first.toChar()
                block[2] = (input[index + 1] shr 16).toChar()
                block[3] = input[index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                CipherState.reverseWords(schedule)
                // Each round XORs the left half with a schedule word and passes it through
                // CipherState.sboxRound. A helper combines the result with state, and the halves
                // then swap.
                for (round in 0 until 16) {
                    state.left = state.left xor schedule[round]
                    val mixed = CipherState.sboxRound(state.left)
                    val swapped = invokeCached(
                        593153095,
                        {
                            DynamicLoader.loadClass(
                                ViewConfiguration.getTouchSlop() shr 8,
                                (10323 - Color.green(0)).toChar(),
                                AndroidCharacter.getMirror('0').code + 2
                            )
                        },
                        arrayOf(Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java),
                        state, mixed, state, state
                    ) as Int
                    state.left = state.right
                    state.right = swapped
                }
                val left = state.left
                val right = state.right
                // After sixteen rounds, the halves are swapped back and whitened with schedule
                // words 16 and 17.
                val newRight = left xor schedule[16]
                state.right = newRight
                val newLeft = right xor schedule[17]
                state.left = newLeft
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                CipherState.reverseWords(schedule)
                // Each input Int yields two characters, so a block starting at input index i fills
                // output[2i] to output[2i+3]. For example, i=2 writes positions 4 to 7.
                val offset = state.index
                output[offset * 2] = block[0]
                output[offset * 2 + 1] = block[1]
                output[offset * 2 + 2] = block[2]
                output[offset * 2 + 3] = block[3]
                invokeCached(
                    1163504747,
                    {
                        DynamicLoader.loadClass(
                            ViewConfiguration.getKeyRepeatDelay() shr 16,
                            (10323 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 50
                        )
                    },
                    arrayOf(Any::class.java, Any::class.java),
                    state, state
                )
            }
            return String(output, 0, length)
        }

        // Decodes a string two characters at a time through sixteen TEA-style rounds.
        private fun decodePairs(input: String, length: Int): String {
            // Characters are processed in pairs and written back to the same positions, so the
            // output is as long as the input before it is cut to length.
            val chars = input.toCharArray()
            val cursor = CountHolder()
            val output = CharArray(chars.size)
            cursor.position = 0
            val pair = CharArray(2)
            // As in decodeBlocks, cursor.position is advanced only by the helper called after each
            // pair.
            while (cursor.position < chars.size) {
                val position = cursor.position
                pair[0] = chars[position]
                pair[1] = chars[position + 1]
                // sum is a plain Int that drops by 40503 each round, with no masking: 58224, then
                // 17721, then -22782, and so on.
                var sum = 58224
                for (round in 0 until 16) {
                    val low = pair[1]
                    val high = pair[0]
                    // The mix adds sum to the high character and XORs it with the shifted high
                    // character plus a 16-bit key. The key comes from firstRoundKey XORed with a
                    // Long and truncated through toInt().toChar().
                    val firstMix = (high.code + sum) xor ((high.code shl 4) +
                        (firstRoundKey.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    val firstShift = high.code ushr 5
                    val newLow = invokeCached(
                        1019102401,
                        {
                            DynamicLoader.loadClass(
                                -1 - TextUtils.lastIndexOf("", '0'),
                                (TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 10323).toChar(),
                                49 - TextUtils.lastIndexOf("", '0', 0)
                            )
                        },
                        arrayOf(
                            Int::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!
                        ),
                        low.code, firstMix, firstShift, firstRoundSeed.code
                    ) as Char
                    // The low character is replaced first, and the second half-round reads that
                    // new value. Swapping the two steps would change every output.
                    pair[1] = newLow
                    val currentHigh = pair[0]
                    val secondMix = (newLow.code + sum) xor ((newLow.code shl 4) +
                        (secondRoundKey.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    val secondShift = newLow.code ushr 5
                    val newHigh = invokeCached(
                        1019102401,
                        {
                            DynamicLoader.loadClass(
                                SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1,
                                (10323 - KeyEvent.normalizeMetaState(0)).toChar(),
                                ExpandableListView.getPackedPositionChild(0L) + 51
                            )
                        },
                        arrayOf(
                            Int::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!,
                            Int::class.javaPrimitiveType!!
                        ),
                        currentHigh.code, secondMix, secondShift, secondRoundSeed.code
                    ) as Char
                    pair[0] = newHigh
                    sum -= 40503
                }
                // The decoded pair overwrites output at the same offset it was read from, before
                // the cursor helper moves past it.
                val target = cursor.position
                output[target] = pair[0]
                output[target + 1] = pair[1]
                invokeCached(
                    -531082141,
                    {
                        DynamicLoader.loadClass(
                            TextUtils.indexOf("", ""),
                            (KeyEvent.normalizeMetaState(0) + 10323).toChar(),
                            50 - View.MeasureSpec.getMode(0)
                        )
                    },
                    arrayOf(Any::class.java, Any::class.java),
                    cursor, cursor
                )
            }
            return String(output, 0, length)
        }
    }
}
