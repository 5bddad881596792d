@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.mobileEnablement.module.inAppCore

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.device2.ConfigFactory
import com.pelvinex.mobileEnablement.displayCard.device2.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.device2.InAppValueLookup
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import result.ResultUtils
import intrinsics.CoroutineIntrinsics
import java.lang.reflect.Method

/**
 * Coroutine body that looks up the in-app value, sets up the device session
 * and publishes the loaded value to the SDK manager's flow.
 */
@Suppress("UNCHECKED_CAST")
internal class InitAppCoroutine(
    private val context: Context,
    continuation: Continuation<*>
) : SuspendLambda(2, continuation as Continuation<Any?>), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        InitAppCoroutine(context, completion) as Continuation<Unit>
    override fun invoke(p1: Any?, p2: Any?): Any? = runWithScope(p1 as CoroutineScope, p2 as Continuation<in Unit>)

    private var savedFlow: MutableStateFlow<String>? = null
    private var savedSession: DeviceInfo? = null

    fun runWithScope(scope: CoroutineScope, continuation: Continuation<in Unit>): Any? {
        val coroutine = create(scope, continuation) as InitAppCoroutine
        return coroutine.invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineIntrinsics.coroutineSuspended()
        val flow: MutableStateFlow<String>
        val session: DeviceInfo

        when (resumeLabel) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                val message = arrayOfNulls<Any>(1)
                decode("", 18 - Color.alpha(0), message)
                Logger.INSTANCE.log((message[0] as String).intern())
                resumeLabel = 1
                val value = InAppValueLookup.Companion.lookup(context, this)
                if (value === suspended) {
                    return suspended
                }
                return continueAfterLookup(value, suspended)
            }
            1 -> {
                ResultUtils.throwOnFailure(result)
                return continueAfterLookup(result, suspended)
            }
            2 -> {
                flow = savedFlow!!
                session = savedSession!!
                ResultUtils.throwOnFailure(result)
            } else -> {
                val message = arrayOfNulls<Any>(1)
                decode("", 47 - View.resolveSizeAndState(0, 0, 0), message)
                throw IllegalStateException((message[0] as String).intern())
            }
        }

        flow.value = result as String
        val sdkManager = InitAppSdkManager.INSTANCE
        val cn = session.resolveId() ?: sdkManager.defaultId()
        sdkManager.applyId(cn)
        return Unit
    }

    private fun continueAfterLookup(result: Any?, suspended: Any?): Any? {
        val cn = result as String
        Logger.INSTANCE.log("" + cn)
        val session = ConfigFactory.Companion.create(context)
        val sdk = InitAppSdkManager.INSTANCE

        sdk.attachDevice(session)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val startMessage = arrayOfNulls<Any>(1)
        decode(
            "",
            22 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
            startMessage
        )
        Logger.INSTANCE.log((startMessage[0] as String).intern())
        session.start()
        val minVolume = AudioTrack.getMinVolume()
        val doneMessage = arrayOfNulls<Any>(1)
        decode(
            "",
            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 22,
            doneMessage
        )
        Logger.INSTANCE.log((doneMessage[0] as String).intern())
        sdk.storeValue(cn)
        val flow = InitAppSdkManager.valueFlow()
        savedSession = session
        savedFlow = flow
        resumeLabel = 2
        val obj = InitAppSdkManager.loadValue(sdk, session, this)
        if (obj === suspended) {
            return suspended
        } else {
            return invokeSuspend(obj)
        }
    }

    private var resumeLabel = 0

    companion object {
        /**
         * Decodes [encoded] two chars at a time with a 16-round Feistel cipher whose
         * round function is resolved reflectively, and stores the first [length]
         * chars of the result in `out[0]`.
         */
        private fun decode(encoded: String, length: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = DecodeState()
            val r = CharArray(chars.size)
            state.index = 0

            val c: CharArray = CharArray(2)

            while (state.index < chars.size) {
                val start = state.index
                c[0] = chars[start]
                c[1] = chars[start + 1]
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = c[1]
                    val left = c[0]
                    val mixLeft = (left.code + sum) xor
                        ((left.code shl 4) + (charKeyF.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val newRight = try {
                        var meth1 = ReflectiveLoader.intKeyedCache.get(1429349047)
                        if (meth1 == null) {
                            val cls1 = ReflectiveLoader.invokeWithArgs(
                                54 - (ViewConfiguration.getTouchSlop() shr 8),
                                ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 6094).toChar(),
                                View.getDefaultSize(0, 0) + 335
                            ) as Class<*>
                            val first = (encodedSeed and 7).toByte()
                            val second = (first - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toShort(), second.toShort(), names)
                            val intType = Int::class.javaPrimitiveType
                            meth1 = cls1.getMethod(names[0] as String, intType, intType, intType, intType)
                            ReflectiveLoader.intKeyedCache.put(1429349047, meth1)
                        }
                        (meth1 as Method).invoke(null, right.code, mixLeft, shiftedLeft, charKeyG.code) as Char
                    } catch (ite: Throwable) {
                        throw ite.cause ?: ite
                    }
                    c[1] = newRight
                    val currentLeft = c[0]
                    val mixRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (charKeyA.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft = try {
                        var meth2 = ReflectiveLoader.intKeyedCache.get(1429349047)
                        if (meth2 == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls2 = ReflectiveLoader.invokeWithArgs(
                                54 - (ViewConfiguration.getTapTimeout() shr 16),
                                ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                                    + 6093).toChar(),
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 334
                            ) as Class<*>
                            val first = (encodedSeed and 7).toByte()
                            val second = (first - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toShort(), second.toShort(), names)
                            val intType = Int::class.javaPrimitiveType
                            meth2 = cls2.getMethod(names[0] as String, intType, intType, intType, intType)
                            ReflectiveLoader.intKeyedCache.put(1429349047, meth2)
                        }
                        (meth2 as Method).invoke(null, currentLeft.code, mixRight, shiftedRight, charKeyI.code) as Char
                    } catch (ite: Throwable) {
                        throw ite.cause ?: ite
                    }
                    c[0] = newLeft
                    sum -= 40503
                    round++
                }
                val position = state.index
                r[position] = c[0]
                r[position + 1] = c[1]
                try {
                    var meth0 = ReflectiveLoader.intKeyedCache.get(2106265718)
                    if (meth0 == null) {
                        val cls0 = ReflectiveLoader.invokeWithArgs(
                            KeyEvent.getDeadChar(0, 0) + 47,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                            1427 - TextUtils.getOffsetAfter("", 0)
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, names)
                        meth0 = cls0.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectiveLoader.intKeyedCache.put(2106265718, meth0)
                    }
                    // Advances the decode position past the current pair
                    (meth0 as Method).invoke(null, state, state)
                } catch (ite: Throwable) {
                    throw ite.cause ?: ite
                }
            }
            out[0] = String(r, 0, length)
        }

        /** Builds a reflective method name from [nameBytes] and stores it in `out[0]`. */
        private fun decodeName(first: Short, second: Short, third: Short, out: Array<Any?>) {
            var value = first * 4 + 112
            val size = third * 2 + 1
            var index = second * 3 + 4
            val bytes = nameBytes
            val obj = ByteArray(size)
            val last = size - 1
            var position: Int
            if (bytes == null) {
                value = -value + index
                index++
                position = 0
            } else {
                position = 0
            }

            while (true) {
                obj[position] = value.toByte()
                if (position == last) {
                    @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                    out[0] = java.lang.String(obj, 0).toString()
                    return
                }
                position++
                value = -bytes[index] + value
                index++
            }
        }

        @JvmField
        val nameBytes: ByteArray = byteArrayOf()

        @JvmField
        val encodedSeed: Int = 185

        private var charKeyI: Char = '\u048b'
        private var charKeyF: Char = '\ub81d'
        private var charKeyG: Char = '\u12a8'
        private var charKeyA: Char = '\udcaa'
    }
}
