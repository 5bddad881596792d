/*
 * Sends a token status update through a provision callback looked up in RegistryAccess, then
 * reports the outcome to the caller's listener and, when a wallet code is set, to
 * AnalyticsReporter. updateTokenStatus suspends its coroutine and builds a TokenStatusRequestData
 * from PushProvisioningState's provisionConfig and sessionKey. It hands the provision callback a
 * TokenStatusCallback that holds the continuation; that callback resumes the coroutine on success
 * or failure, while the two early failure paths resume it directly. The registry key, event names
 * and operation labels are built at run time by the companion decode helpers, which call methods
 * loaded through ReflectionCache and cached by integer key. Counter fields in both companions are
 * advanced modulo 128 by most methods.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusRequest
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.ProvisioningStatusResolver
import com.pelvinex.mobileEnablement.pushProvisioning.callback.ProvisionCallback
import com.pelvinex.mobileEnablement.pushProvisioning.callback.TokenStatusCallback as TokenStatusResultCallback
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.MaskDecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.ShiftDecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.XorDecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.flow.RequestType
import com.pelvinex.mobileEnablement.pushProvisioning.listener.UpdateTokenStatusListener
import com.pelvinex.mobileEnablement.pushProvisioning.errors.TokenDetailsError
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenStatusRequestData
import com.pelvinex.mobileEnablement.pushProvisioning.registry.RegistryAccess
import com.pelvinex.mobileEnablement.pushProvisioning.request.TokenUpdateContext
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Handles token status update requests and reports their outcome to the listener and to analytics.
 */
class TokenStatusUpdater : RequestType<UpdateTokenStatusListener, TokenUpdateContext> {

    /**
     * Suspends the caller until an outcome has been reported: the coroutine resumes either inside
     * TokenStatusCallback after the provision callback answers, or right after
     * updateTokenStatusFailure on the two early exits. If the provision callback never calls back,
     * the caller stays suspended. A suspendCoroutine continuation that is resumed a second time
     * throws IllegalStateException, so each path must resume it only once.
     */
    suspend fun updateTokenStatus(p0: TokenUpdateContext) = suspendCoroutine<Unit> { continuation ->
        val registryKey = arrayOfNulls<Any>(1)
        // decodeXorString hands its string back through the one-element array instead of a return
        // value, so registryKey must have size 1 before the call.
        decodeXorString("", TextUtils.lastIndexOf("", '0') + 38904, registryKey)
        // A null lookup selects the not-supported branch below; a non-null value of another type
        // would make the cast throw ClassCastException.
        val callback = RegistryAccess.lookup((registryKey[0] as String).intern()) as ProvisionCallback?

        if (callback != null) {
            // Without a provisionConfig there are no client credentials to send, so no request is
            // made and the listener gets a not-allowed error instead.
            PushProvisioningState.provisionConfig?.let { cfg ->
                val req = TokenStatusRequestData(
                    cfg.clientId,
                    cfg.clientSecret,
                    p0.request.operationType,
                    p0.request.operationReason,
                    PushProvisioningState.sessionKey
                )
                // The continuation is passed on rather than resumed here, so the coroutine stays
                // suspended until TokenStatusCallback receives success or failure. Passing
                // this@TokenStatusUpdater lets the callback reuse this instance's failure
                // reporting and label mapping.
                callback.requestTokenStatus(req, TokenStatusCallback(continuation, p0, this@TokenStatusUpdater))
            } ?: run {
                // The error type is mapped through PushErrorMapper before reporting; analytics is
                // sent only if a wallet code is set, but the listener is always told.
                updateTokenStatusFailure(
                    PushErrorMapper.mapNetworkError(VPErrorType.TLCMUpdateStatusNotAllowed),
                    p0.request,
                    p0.listener
                )
                // Resuming after the listener has been notified means the caller continues only
                // once the failure has been delivered.
                continuation.resume(Unit)
            }
        } else {
            // No provision callback is registered, so the feature is reported as not supported.
            updateTokenStatusFailure(
                PushErrorMapper.mapNetworkError(VPErrorType.TLCMFeatureNotSupported),
                p0.request,
                p0.listener
            )
            continuation.resume(Unit)
            // flowIndex takes (flowCounter + 3) mod 128, so it stays within 0 to 127.
            val step = flowCounter + 3
            flowIndex = step % 128
        }
    }

    /**
     * Reports a failed update in two steps: first an analytics event carrying both operation
     * labels, the error code and description and the wallet's provision code, then the listener's
     * failure callback. Analytics depends on PushProvisioningState.walletCode, while the listener
     * is called whether or not it is set. Both the early exits of updateTokenStatus and
     * TokenStatusCallback's failure override use this method, so they report errors the same way.
     */
    fun updateTokenStatusFailure(p0: VPError, p1: VPUpdateTokenStatusRequest, p2: UpdateTokenStatusListener) {
        val entry = flowCounter + 47
        flowIndex = entry % 128
        // Read once into a local, so the null check and the getProvisionCode call below see the
        // same value.
        val walletId = PushProvisioningState.walletCode

        if (walletId != null) {
            val eventName = arrayOfNulls<Any>(1)
            // The event name is built at run time into eventName[0], which must be a one-element
            // array.
            decodeShiftedString(
                18 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 193,
                "",
                false,
                SystemClock.uptimeMillis().compareTo(0L) + 18,
                eventName
            )
            // The labels come from getOperationTypeName and getOperationReasonName, which also
            // advance the flow counters as a side effect.
            AnalyticsReporter.trackEventWithFields(
                (eventName[0] as String).intern(),
                getOperationTypeName(p1.operationType),
                getOperationReasonName(p1.operationReason),
                p0.code,
                p0.description,
                ProvisioningStatusResolver.getProvisionCode(walletId)
            )
        } else {
            // When no wallet code is set, only the counters move; the listener is still notified
            // below.
            val skip = flowCounter + 49
            flowIndex = skip % 128
        }
        // The listener is notified after analytics, so an exception thrown while reporting would
        // keep this call from running.
        p2.updateTokenStatusFailure(p0)
    }

    /**
     * Carries the provision callback's result back into the suspended updateTokenStatus call. It
     * keeps the continuation, the original context (for its listener and request codes) and the
     * owning TokenStatusUpdater. Each of its two overrides reports the outcome and then resumes
     * the continuation. Its companion holds the state used by decodeMaskedString and its own pair
     * of result counters.
     */
    class TokenStatusCallback(
        private val continuation: Continuation<Unit>,
        private val request: TokenUpdateContext,
        private val service: TokenStatusUpdater
    ) : TokenStatusResultCallback {

        /**
         * On success this sends an analytics event when a wallet code is set, tells the listener,
         * then resumes the coroutine; unlike the failure path, the event carries no error code or
         * description.
         */
        override fun updateTokenStatusSuccess() {
            val walletId = PushProvisioningState.walletCode
            if (walletId != null) {
                // resultCounter is never written in this class, so it stays at its initial 1; step
                // is 54 and resultIndex becomes 54.
                val step = resultCounter + 53
                resultIndex = step % 128
                val eventName = arrayOfNulls<Any>(1)
                // The event name is produced into eventName[0] from a slice of charTable.
                decodeMaskedString("", false, intArrayOf(), eventName)
                AnalyticsReporter.trackEventWithFields(
                    (eventName[0] as String).intern(),
                    service.getOperationTypeName(request.request.operationType),
                    service.getOperationReasonName(request.request.operationReason),
                    ProvisioningStatusResolver.getProvisionCode(walletId)
                )
            }
            // The listener runs before the resume, so the suspended caller continues only after
            // the listener has seen the success.
            request.listener.updateTokenStatusSuccess()
            continuation.resume(Unit)
            // With resultCounter fixed at 1, exit is 84; that is even, so the throw below is not
            // taken and resultIndex becomes 84.
            val exit = resultCounter + 83
            resultIndex = exit % 128
            if (exit % 2 != 0) throw NullPointerException()
        }

        /**
         * Maps the TokenDetailsError through PushErrorMapper.mapErrorDetail and reuses the owning
         * service's failure reporting, so analytics and listener handling match the early failures
         * in updateTokenStatus.
         */
        override fun updateTokenStatusFailure(error: TokenDetailsError) {
            // resultCounter stays at 1, so entry is 16 and resultIndex becomes 16.
            val entry = resultCounter + 15
            resultIndex = entry % 128
            service.updateTokenStatusFailure(
                PushErrorMapper.mapErrorDetail(error),
                request.request,
                request.listener
            )
            continuation.resume(Unit)
            // exit is 46, which is even, so no exception follows the resume.
            val exit = resultCounter + 45
            resultIndex = exit % 128
            if (exit % 2 != 0) throw NullPointerException()
        }

        companion object {
            /**
             * maskDecodeIndex and maskDecodeCounter are used only by decodeMaskedString, and each
             * holds a value reduced modulo 128.
             */
            private var maskDecodeIndex = 0
            private var maskDecodeCounter = 1
            /**
             * Both callback overrides write resultIndex, while resultCounter is only read, so it
             * keeps the value 1.
             */
            private var resultIndex = 0
            private var resultCounter = 1
            /**
             * This table is the source characters for decodeMaskedString; params[0] and params[1]
             * select a slice of it after each character has been remapped.
             */
            private var charTable: CharArray? = charArrayOf()

            // Decodes an obfuscated string from the character table; the result is stored in os[0].
            private fun decodeMaskedString(s: String?, reverse: Boolean, params: IntArray, os: Array<Any?>) {
                // The bytes of s act as a per-position flag: a byte equal to 1 picks one reflected
                // mapping, and any other byte picks the other. ISO-8859-1 encodes each char as
                // exactly one byte, so byte positions line up with character positions.
                val bs = s?.toByteArray(charset("ISO-8859-1"))
                val state = MaskDecodeState()
                // params must hold at least four entries. offset and length choose the slice of
                // the table, subtrahend drives the last step, and rotation sets the left rotation.
                val offset = params[0]
                val length = params[1]
                val subtrahend = params[2]
                val rotation = params[3]
                var table: CharArray? = charTable
                // Each table character is first passed through a single-argument reflected method.
                // The mapped copy replaces the local table, and charTable itself is left
                // unchanged.
                if (table != null) {
                    val step = maskDecodeIndex + 67
                    maskDecodeCounter = step % 128
                    val size = table.size
                    val mapped = CharArray(size)
                    for (i in 0 until size) {
                        val c1 = table[i]
                        val charValue = try {
                            val methodCache = ReflectionCache.methodCache
                            // The Method is looked up once and stored in
                            // ReflectionCache.methodCache under this integer key, so later calls
                            // skip loadClass and getMethod.
                            var method = methodCache[-1910119713]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
                                    ((ViewConfiguration.getEdgeSlop() shr 16) + 10323).toChar(),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 50
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                                methodCache.put(-1910119713, method)
                            }
                            (method as Method).invoke(null, c1.code) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps an exception thrown by the target in
                            // InvocationTargetException; rethrowing the cause surfaces the
                            // original exception, and a throwable without a cause is rethrown
                            // unchanged.
                            val cause = e.cause
                            if (cause != null) throw cause
                            throw e
                        }
                        mapped[i] = charValue
                    }
                    table = mapped
                }
                var cs = CharArray(length)
                // Copies length characters starting at offset. offset + length must not exceed the
                // table size, or arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(table, offset, cs, 0, length)
                // When s is null the flag pass is skipped, and the copied slice goes straight on
                // to rotation.
                if (bs != null) {
                    val cs1 = CharArray(length)
                    state.index = 0
                    // previous starts as the null character and then holds the last output
                    // character, so each position's result depends on the one decoded before it.
                    var previous = '\u0000'
                    while (true) {
                        val index = state.index
                        if (index >= length) break
                        val step = maskDecodeCounter + 39
                        maskDecodeIndex = step % 128
                        // The flag byte selects which two-argument reflected method combines the
                        // current character with previous.
                        if (bs[index].toInt() == 1) {
                            val c2 = cs[index]
                            val charValue = try {
                                val methodCache = ReflectionCache.methodCache
                                var method = methodCache[1418915432]
                                if (method == null) {
                                    method = (ReflectionCache.loadClass(
                                        View.resolveSizeAndState(0, 0, 0),
                                        (TextUtils.getTrimmedLength("") + 10323).toChar(),
                                        TextUtils.lastIndexOf("", '0', 0, 0) + 51
                                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    methodCache.put(1418915432, method)
                                }
                                (method as Method).invoke(null, c2.code, previous.code) as Char
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) throw cause
                                throw e
                            }
                            cs1[index] = charValue
                        } else {
                            val c2 = cs[index]
                            val charValue = try {
                                val methodCache = ReflectionCache.methodCache
                                var method = methodCache[1561466541]
                                if (method == null) {
                                    method = (ReflectionCache.loadClass(
                                        TextUtils.getOffsetAfter("", 0),
                                        (10323 - TextUtils.getOffsetBefore("", 0)).toChar(),
                                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 50
                                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    methodCache.put(1561466541, method)
                                }
                                (method as Method).invoke(null, c2.code, previous.code) as Char
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) throw cause
                                throw e
                            }
                            cs1[index] = charValue
                        }
                        previous = cs1[state.index]
                        // This reflected call receives the state object twice and is what moves
                        // state.index forward. The loop has no other increment, so it ends only
                        // when that call has advanced the index to length.
                        try {
                            val methodCache = ReflectionCache.methodCache
                            var method = methodCache[-772155540]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    Drawable.resolveOpacity(0, 0),
                                    (10323 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 50
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                methodCache.put(-772155540, method)
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) throw cause
                            throw e
                        }
                    }
                    cs = cs1
                }
                // This is a left rotation: for length 5 and rotation 2, abcde becomes cdeab,
                // because the first two characters move to the end. rotation must not exceed
                // length.
                if (rotation > 0) {
                    val cs1 = CharArray(length)
                    System.arraycopy(cs, 0, cs1, 0, length)
                    val split = length - rotation
                    System.arraycopy(cs1, 0, cs, split, rotation)
                    System.arraycopy(cs1, rotation, cs, 0, split)
                }
                // Reverses the array, so for example cdeab becomes baedc; unlike the flag pass,
                // this loop advances state.index itself.
                if (reverse) {
                    val cs1 = CharArray(length)
                    state.index = 0
                    val step = maskDecodeIndex + 109
                    maskDecodeCounter = step % 128
                    while (true) {
                        var index = state.index
                        if (index >= length) break
                        cs1[index] = cs[length - index - 1]
                        index++
                        state.index = index
                    }
                    cs = cs1
                }
                // A positive subtrahend changes every character. Each one is multiplied by
                // params[2] when the counter step is odd and reduced by it when the step is even,
                // and toChar keeps the low 16 bits of the result.
                if (subtrahend > 0) {
                    var index = 0
                    while (true) {
                        state.index = index
                        index = state.index
                        if (index >= length) break
                        val step = maskDecodeCounter + 57
                        maskDecodeIndex = step % 128
                        if (step % 2 != 0) {
                            cs[index] = (cs[index].code * params[2]).toChar()
                        } else {
                            cs[index] = (cs[index].code - params[2]).toChar()
                        }
                        index++
                    }
                }
                val result = String(cs)
                val step = maskDecodeIndex + 93
                maskDecodeCounter = step % 128
                // The string is stored in os[0] only if this final step is odd; an even step
                // throws ArithmeticException before anything is stored.
                if (step % 2 == 0) throw ArithmeticException("/ by zero")
                os[0] = result
            }
        }
    }

    /**
     * Maps codes 1, 2 and 3 to their own labels and every other value to a shared default label,
     * each built by decodeShiftedString and interned. On entry, and on some exits, the method also
     * advances flowCounter and flowIndex.
     */
    fun getOperationTypeName(operationType: Int): String {
        // With flowIndex at 116, as the companion init leaves it, entry is 193 and flowCounter
        // becomes 65.
        val entry = flowIndex + 77
        flowCounter = entry % 128
        return when (operationType) {
            1 -> {
                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val decoded = arrayOfNulls<Any>(1)
                decodeShiftedString(
                    3 - packedPosition.compareTo(0L),
                    KeyEvent.keyCodeFromString("") + 204,
                    "",
                    false,
                    7 - ExpandableListView.getPackedPositionType(0L),
                    decoded
                )
                // Interning lets callers compare the label by reference with other interned copies
                // of the same text.
                val name = (decoded[0] as String).intern()
                val exit = flowIndex + 121
                flowCounter = exit % 128
                // The name is returned only when exit is odd; an even exit throws
                // NullPointerException.
                if (exit % 2 == 0) throw NullPointerException()
                name
            }
            2 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeShiftedString(
                    TextUtils.lastIndexOf("", '0', 0, 0) + 8,
                    (android.os.Process.myPid() shr 22) + 200,
                    "",
                    false,
                    10 - (android.os.Process.myTid() shr 22),
                    decoded
                )
                (decoded[0] as String).intern()
            }
            3 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeShiftedString(
                    6 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    SystemClock.uptimeMillis().compareTo(0L) + 202,
                    "",
                    false,
                    7 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                    decoded
                )
                (decoded[0] as String).intern()
            }
            else -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeShiftedString(
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 5,
                    TextUtils.indexOf("", "", 0) + 195,
                    "",
                    false,
                    9 - View.resolveSize(0, 0),
                    decoded
                )
                val name = (decoded[0] as String).intern()
                val exit = flowCounter + 113
                flowIndex = exit % 128
                name
            }
        }
    }

    /**
     * Maps reason codes 1, 2, 3, 11, 12, 21, 22 and 23 to their own labels and any other value to
     * a default label, using decodeShiftedString for some cases and decodeXorString for others.
     * The entry check runs before the when, so an odd entry throws before any label is produced.
     */
    fun getOperationReasonName(reason: Int): String {
        // With flowCounter at 65, as one getOperationTypeName call from the initial state leaves
        // it, entry is 74, which is even, so the method continues.
        val entry = flowCounter + 9
        flowIndex = entry % 128
        if (entry % 2 != 0) throw NullPointerException()
        return when (reason) {
            1 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeShiftedString(
                    android.os.Process.getElapsedCpuTime().compareTo(0L) + 14,
                    171 - View.MeasureSpec.getMode(0),
                    "",
                    false,
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 24,
                    decoded
                )
                val name = (decoded[0] as String).intern()
                val exit = flowIndex + 35
                flowCounter = exit % 128
                // As in getOperationTypeName, an even exit throws here instead of returning the
                // name.
                if (exit % 2 == 0) throw NullPointerException()
                name
            }
            2 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeXorString("", (ViewConfiguration.getEdgeSlop() shr 16) + 12451, decoded)
                (decoded[0] as String).intern()
            }
            3 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeXorString("", Color.rgb(0, 0, 0) + 16777218, decoded)
                val name = (decoded[0] as String).intern()
                val exit = flowIndex + 49
                flowCounter = exit % 128
                name
            }
            11 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeXorString("", 48623 - KeyEvent.keyCodeFromString(""), decoded)
                (decoded[0] as String).intern()
            }
            12 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeXorString("", 18059 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), decoded)
                (decoded[0] as String).intern()
            }
            21 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeShiftedString(
                    2 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                    170 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    "",
                    false,
                    19 - Color.red(0),
                    decoded
                )
                val name = (decoded[0] as String).intern()
                val exit = flowIndex + 23
                flowCounter = exit % 128
                name
            }
            22 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeShiftedString(
                    15 - View.resolveSize(0, 0),
                    170 - View.resolveSizeAndState(0, 0, 0),
                    "",
                    false,
                    KeyEvent.getModifierMetaStateMask().toByte() + 21,
                    decoded
                )
                (decoded[0] as String).intern()
            }
            23 -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeXorString("", ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 25930, decoded)
                (decoded[0] as String).intern()
            }
            else -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeShiftedString(
                    5 - TextUtils.indexOf("", "", 0, 0),
                    196 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                    "",
                    false,
                    9 - KeyEvent.normalizeMetaState(0),
                    decoded
                )
                (decoded[0] as String).intern()
            }
        }
    }

    /**
     * Holds the keys and counters shared by decodeXorString, decodeShiftedString and the flow
     * checks in the outer class. All of it is static, so every TokenStatusUpdater instance sees
     * the same values.
     */
    companion object {
        private var decodeIndex = 0
        private var decodeCounter = 1
        /**
         * shiftKey is passed to the reflected character mapping in decodeShiftedString, and it is
         * 0 until initCipherKeys runs.
         */
        private var shiftKey = 0
        private var flowCounter = 1
        /**
         * Before each XOR in decodeXorString, xorKey is combined with a fixed mask.
         */
        private var xorKey = 0L
        private var flowIndex = 0

        /**
         * Runs once, when the companion is first used, so the keys are set before any decode
         * helper can run. flowCounter is still 1 here, so step is 116, which is even; flowIndex
         * therefore starts at 116 and the throw is not taken.
         */
        init {
            initCipherKeys()
            android.os.Process.myPid()
            TextUtils.indexOf("", '0')
            ViewConfiguration.getDoubleTapTimeout()
            val step = flowCounter + 115
            flowIndex = step % 128
            if (step % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
        }

        /**
         * Sets both keys to fixed values; calling it again leaves them the same.
         */
        internal fun initCipherKeys() {
            xorKey = 6809478342186487606L
            shiftKey = 1957206796
        }

        // Decodes an obfuscated string by XOR with the key; the result is stored in os[0].
        private fun decodeXorString(s: String?, key: Int, os: Array<Any?>) {
            // s must not be null, because cs!! below throws NullPointerException for it.
            val cs = s?.toCharArray()
            val state = XorDecodeState()
            state.key = key
            val length = cs!!.size
            // The first pass builds one long per source character, and the second pass converts
            // those longs to chars.
            val ls = LongArray(length)
            state.index = 0
            while (true) {
                val index = state.index
                if (index >= cs.size) break
                val step = decodeCounter + 81
                decodeIndex = step % 128
                val c1 = cs[index]
                val methodCache = ReflectionCache.methodCache
                val longValue = try {
                    var method = methodCache[-1558846067]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.getOffsetAfter("", 0),
                            ((ViewConfiguration.getScrollBarSize() shr 8) + 10323).toChar(),
                            50 - TextUtils.getTrimmedLength("")
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        methodCache.put(-1558846067, method)
                    }
                    (method as Method).invoke(null, c1.code, state, state) as Long
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
                ls[index] = longValue xor (xorKey xor 0x7cc6b8b03f121515L)
                // This reflected call advances state.index; the loop has no other increment.
                try {
                    var method = methodCache[2069298267]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            -16777216 - Color.rgb(0, 0, 0),
                            (Color.argb(0, 0, 0, 0) + 10323).toChar(),
                            Color.argb(0, 0, 0, 0) + 50
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        methodCache.put(2069298267, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
            }
            val cs1 = CharArray(length)
            state.index = 0
            while (true) {
                val index = state.index
                if (index >= cs.size) break
                val step = decodeIndex + 95
                decodeCounter = step % 128
                // toInt keeps the low 32 bits and toChar the low 16, so the higher bits of each
                // XOR result are dropped.
                cs1[index] = ls[index].toInt().toChar()
                try {
                    val methodCache = ReflectionCache.methodCache
                    var method = methodCache[2069298267]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            View.getDefaultSize(0, 0),
                            (10323 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                            android.os.Process.getElapsedCpuTime().compareTo(0L) + 49
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        methodCache.put(2069298267, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
                val stepAfter = decodeIndex + 23
                decodeCounter = stepAfter % 128
            }
            os[0] = String(cs1)
        }

        // Decodes an obfuscated string by offset, substitution, rotation and optional reversal; the result is stored in os[0].
        private fun decodeShiftedString(
            rotation: Int,
            offset: Int,
            s: String?,
            reverse: Boolean,
            length: Int,
            os: Array<Any?>
        ) {
            // decodeCounter takes (decodeIndex + 103) mod 128, and the same parity value then
            // drives the check on s below.
            val step = decodeIndex + 103
            var parity = step % 128
            decodeCounter = parity
            val cs: CharArray?
            if (s != null) {
                parity += 111
                decodeIndex = parity % 128
                // For a non-null s, an odd value of parity + 111 throws NullPointerException
                // before decoding starts.
                if (parity % 2 != 0) {
                    s.toCharArray()
                    throw NullPointerException()
                }
                cs = s.toCharArray()
            } else {
                // A null s works only with length 0; otherwise cs!! throws NullPointerException on
                // the first character.
                cs = null
            }
            val state = ShiftDecodeState()
            // The output size is set by length rather than by the size of s, so s must hold at
            // least length characters.
            var cs1 = CharArray(length)
            state.index = 0
            while (true) {
                val index = state.index
                if (index >= length) break
                state.current = cs!![index]
                // Each source character is shifted up by offset and kept to 16 bits; for example,
                // offset 3 and character code 65 give 68. That value is then passed with shiftKey
                // to the reflected mapping, whose result is what is stored.
                val c1 = (offset + state.current.code).toChar()
                cs1[index] = c1
                val key = shiftKey
                val methodCache = ReflectionCache.methodCache
                val charValue = try {
                    var method = methodCache[2021316895]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.getOffsetBefore("", 0),
                            (TextUtils.lastIndexOf("", '0') + 10324).toChar(),
                            TextUtils.lastIndexOf("", '0') + 51
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        methodCache.put(2021316895, method)
                    }
                    (method as Method).invoke(null, c1.code, key) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
                cs1[index] = charValue
                // This reflected call is what advances state.index; nothing else in the loop does.
                try {
                    var method = methodCache[133637980]
                    if (method == null) {
                        // The sign of getMaxVolume picks 1, 0 or -1 to subtract from the base. It
                        // is used only before the Method is cached.
                        val maxVolume = AudioTrack.getMaxVolume()
                        method = (ReflectionCache.loadClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0),
                            (10324 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            TextUtils.lastIndexOf("", '0') + 51
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        methodCache.put(133637980, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
            }
            // This is the same left rotation as in decodeMaskedString, but routed through
            // state.shift: rotation 2 turns abcde into cdeab. rotation must not exceed length.
            if (rotation > 0) {
                state.shift = rotation
                val cs2 = CharArray(length)
                System.arraycopy(cs1, 0, cs2, 0, length)
                val shift = state.shift
                System.arraycopy(cs2, 0, cs1, length - shift, shift)
                val shiftAgain = state.shift
                System.arraycopy(cs2, shiftAgain, cs1, 0, length - shiftAgain)
            }
            if (reverse) {
                val reverseStep = decodeCounter + 103
                decodeIndex = reverseStep % 128
                val cs2 = CharArray(length)
                state.index = 0
                // The reflected call cached under 133637980, which the main loop shares, advances
                // state.index here too. Both lookups store under the same key, so whichever runs
                // first decides the cached Method.
                while (true) {
                    val index = state.index
                    if (index >= length) break
                    val loopStep = decodeCounter + 103
                    decodeIndex = loopStep % 128
                    cs2[index] = cs1[length - index - 1]
                    try {
                        val methodCache = ReflectionCache.methodCache
                        var method = methodCache[133637980]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                Color.red(0),
                                ((ViewConfiguration.getFadingEdgeLength() shr 16) + 10323).toChar(),
                                (android.os.Process.myTid() shr 22) + 50
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            methodCache.put(133637980, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) throw cause
                        throw e
                    }
                }
                cs1 = cs2
            }
            // The result is written only after both the rotation and the reversal have been
            // applied.
            os[0] = String(cs1)
        }
    }
}
