// SuspendLambda is internal to the standard library, so its use has to be allowed explicitly.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.pelvinex.mobileEnablement.pushProvisioning.flow

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedDevice
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.RangeHolder
import com.pelvinex.mobileEnablement.pushProvisioning.listener.ActivateTokenListener
import com.pelvinex.mobileFoundation.dataProvider.Logger

import java.lang.reflect.Method

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

import qb.ResultUtils
import tb.CoroutineIntrinsics

internal class ProvisionCardCoroutine(
    private val amgrStatus: Boolean,
    private val parent: ProvisioningPresenter,
    continuation: Continuation<in ProvisionCardCoroutine>?
) : SuspendLambda(2, continuation as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val step = flowCounter + 67
        flowParity = step % 128
        val parity = step % 2
        CoroutineIntrinsics.coroutineSuspended()
        ResultUtils.throwOnFailure(result)

        val logOffset = ExpandableListView.getPackedPositionChild(0L) + 128
        val logText = arrayOfNulls<Any>(1)
        decode(null, logOffset, null, "", logText)
        Logger.log((logText[0] as String).intern())

        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
        val eventOffset = 128 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)
        val eventText = arrayOfNulls<Any>(1)
        decode(null, eventOffset, null, "", eventText)
        val decoded = (eventText[0] as String).intern()
        val detailOffset = 127 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val detailText = arrayOfNulls<Any>(1)
        decode(null, detailOffset, null, "", detailText)
        AnalyticsReporter.trackTimedEvent(decoded, (detailText[0] as String).intern())

        var status = VPProvisionStatus.AlreadyProvisioned
        if ((if (amgrStatus) 54 else 70) == 54) {
            status = VPProvisionStatus.ReadyToProvision
            val next = flowParity + 79
            flowCounter = next % 128
            val nextParity = next % 2
        }
        ProvisioningPresenter.getListener(parent)
            .dalviRixSuccess(
                ProvisioningPresenter.getVisaInterface(parent),
                VPDalviRixResponse(status)
            )
        return Unit
    }

    fun execute(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val step = flowCounter + 125
        flowParity = step % 128
        val marker = if (step % 2 == 0) 51 else 12
        val outcome = (create(scope, continuation) as ProvisionCardCoroutine).invokeSuspend(Result.success(Unit))
        if (marker == 51) {
            val trap = 47 / 0
        }
        return outcome
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val copy = ProvisionCardCoroutine(amgrStatus, parent, completion as Continuation<ProvisionCardCoroutine>)
        val step = flowCounter + 105
        flowParity = step % 128
        val parity = step % 2
        return copy as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val step = flowParity + 97
        flowCounter = step % 128
        val odd = if (step % 2 != 0) 1 else 0
        val scope = p1 as CoroutineScope
        val continuation = p2 as Continuation<Unit>
        if (odd == 0) {
            val outcome = execute(scope, continuation)
            val next = flowParity + 77
            flowCounter = next % 128
            val nextParity = next % 2
            return outcome
        }
        execute(scope, continuation)
        throw NullPointerException()
    }

    private companion object {
        private var decodeCounter = 0
        private var decodeParity = 1
        private var shiftSeed = 272712437
        private var useByteInput = true
        private var flowParity = 1
        private var useCharInput = true
        private var flowCounter = 0
        private var alphabet: CharArray? = charArrayOf()

        // Decodes an obfuscated string into out[0].
        private fun decode(codes: IntArray?, offset: Int, text: String?, encoded: String?, out: Array<Any?>) {
            val bytes: ByteArray? =
                if ((if (encoded != null) 0 else 1) != 1) (encoded as java.lang.String).getBytes("") else null
            val chars: CharArray? = text?.toCharArray()
            val holder = RangeHolder()
            var table = alphabet
            if (table != null) {
                val step = decodeParity + 27
                decodeCounter = step % 128
                val length: Int
                val mapped: CharArray
                if ((if (step % 2 != 0) 49 else 37) != 37) {
                    length = table.size
                    mapped = CharArray(length)
                } else {
                    length = table.size
                    mapped = CharArray(length)
                }
                var index = 0
                while (true) {
                    if ((if (index < length) 1 else 0) != 1) {
                        table = mapped
                        break
                    }
                    val round = decodeCounter + 17
                    decodeParity = round % 128
                    val roundParity = round % 2
                    val current = table!![index]
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(current.code)
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1910298459]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                ViewConfiguration.getScrollDefaultDelay() shr 16,
                                (Gravity.getAbsoluteGravity(0, 0) + 10323).toChar(),
                                50 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache.put(-1910298459, method)
                        }
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (failure: Throwable) {
                        val cause = failure.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw failure
                    }
                    mapped[index] = charValue
                    index++
                }
            }

            val seed = shiftSeed
            val shift: Int
            try {
                val args = arrayOf<Any?>(seed)
                val cache = ReflectionCache.methodCache
                var method = cache[-1910179295]
                if (method == null) {
                    val first = ViewConfiguration.getLongPressTimeout() shr 16
                    val key = ((ViewConfiguration.getLongPressTimeout() shr 16) + 10323).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    method = (ReflectionCache.resolveClass(
                        first,
                        key,
                        49 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache.put(-1910179295, method)
                }
                shift = (method as Method).invoke(null, *args) as Int
            } catch (failure: Throwable) {
                val cause = failure.cause
                if (cause != null) {
                    throw cause
                }
                throw failure
            }

            if ((if (useByteInput) 28 else 25) != 25) {
                holder.end = bytes!!.size
                val result = CharArray(holder.end)
                holder.position = 0
                while (true) {
                    val position = holder.position
                    var end = holder.end
                    if ((if (position < end) 57 else 95) != 57) {
                        val decoded = String(result)
                        val step = decodeParity + 97
                        decodeCounter = step % 128
                        val stepParity = step % 2
                        out[0] = decoded
                        return
                    }
                    end--
                    result[position] = (table!![bytes[end - position] + offset].code - shift).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = holder
                        args[0] = holder
                        val cache = ReflectionCache.methodCache
                        var method = cache[1404578146]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                Color.argb(0, 0, 0, 0),
                                (10323 - Color.argb(0, 0, 0, 0)).toChar(),
                                50 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache.put(1404578146, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (failure: Throwable) {
                        val cause = failure.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw failure
                    }
                }
            }

            if ((if (useCharInput) 55 else 47) != 47) {
                holder.end = chars!!.size
                val result = CharArray(holder.end)
                holder.position = 0
                while (true) {
                    val position = holder.position
                    var end = holder.end
                    if (position < end) {
                        end--
                        result[position] = (table!![chars[end - position].code - offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = holder
                            args[0] = holder
                            val cache = ReflectionCache.methodCache
                            var method = cache[1404578146]
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                    View.resolveSize(0, 0),
                                    ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 10323).toChar(),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 50
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache.put(1404578146, method)
                            }
                            (method as Method).invoke(null, *args)
                            continue
                        } catch (failure: Throwable) {
                            val cause = failure.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw failure
                        }
                    }
                    out[0] = String(result)
                    return
                }
            }

            holder.end = codes!!.size
            val result = CharArray(holder.end)
            holder.position = 0
            while (true) {
                var position = holder.position
                var end = holder.end
                if (position >= end) {
                    break
                }
                val step = decodeCounter + 15
                decodeParity = step % 128
                if ((if (step % 2 == 0) 46 else 63) != 46) {
                    end--
                    result[position] = (table!![codes[end - position] - offset].code - shift).toChar()
                    position++
                } else {
                    result[position] = (table!![codes[end % 0 / position] - offset].code % shift).toChar()
                    position = position ushr 1
                }
                holder.position = position
            }
            out[0] = String(result)
        }
    }
}

internal class ActivateTokenCoroutine(
    private val activateTokenListener: ActivateTokenListener,
    private val supportedDevice: VPSupportedDevice,
    continuation: Continuation<in ActivateTokenCoroutine>?
) : SuspendLambda(2, continuation as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    private var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        CoroutineIntrinsics.coroutineSuspended()
        ResultUtils.throwOnFailure(result)
        val response = VPVerifyWalletResponse(
            VPProvisionStatus.AlreadyProvisionedAndSetAsDefault,
            supportedDevice
        )
        activateTokenListener.activateTokenSuccess(response)
        val done = Unit
        val step = flowParity + 27
        flowCounter = step % 128
        if ((if (step % 2 != 0) 69 else 63) == 63) {
            return done
        }
        throw NullPointerException()
    }

    fun execute(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val step = flowCounter + 109
        flowParity = step % 128
        val parity = step % 2
        val outcome = (create(scope, continuation) as ActivateTokenCoroutine).invokeSuspend(Result.success(Unit))
        val next = flowCounter + 83
        flowParity = next % 128
        if ((if (next % 2 == 0) 0 else 1) != 1) {
            val trap = 83 / 0
            return outcome
        }
        return outcome
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val copy = ActivateTokenCoroutine(
            activateTokenListener,
            supportedDevice,
            completion as Continuation<ActivateTokenCoroutine>
        )
        val step = flowParity + 31
        flowCounter = step % 128
        val parity = step % 2
        return copy as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val step = flowCounter + 79
        flowParity = step % 128
        val marker = if (step % 2 == 0) 27 else 43
        val outcome = execute(p1 as CoroutineScope, p2 as Continuation<Unit>)
        if (marker != 43) {
            val trap = 50 / 0
        }
        return outcome
    }

    private companion object {
        private var flowCounter = 0
        private var flowParity = 1
    }
}
