/*
 * Installs itself as the process-wide default uncaught exception handler while at least one tagged
 * handler is registered, and restores the earlier default once the last one is removed. Registered
 * handlers sit in a stack, whose top receives each crash report. They are also kept in a map keyed
 * by tag, which rejects duplicate tags and lets unregister find the instance. On a crash, dispatch
 * runs the throwable through a chain of trimmers, reports the result to the top handler, then
 * forwards the original throwable to the previous default handler. Log text comes from a private
 * block decoder whose helper methods are looked up reflectively and cached.
 */
package com.pelvinex.mobileEnablement.displayCard.crashhandler

import android.graphics.Color
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.text.StackFrameScanner
import com.pelvinex.mobileEnablement.displayCard.text.StackTraceCleaner
import com.pelvinex.mobileEnablement.displayCard.text.StackTraceTrimmer
import com.pelvinex.mobileEnablement.displayCard.text.StackTraceTrimmer2
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.module.inAppCore.ApplicationContextProvider
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.reflect.Method
import java.util.Stack
import kotlin.math.sign

object UncaughtHandler : Thread.UncaughtExceptionHandler {
    private val nameBytes = byteArrayOf()
    private val keySchedule = intArrayOf()
    /**
     * Trimmers run in list order, each receiving the previous one's output; a null from any of
     * them stops the chain and means nothing is reported.
     */
    private val chain: List<ThrowableTrimmer> = listOf(
        StackFrameScanner(),
        StackTraceCleaner(ApplicationContextProvider.getContext()),
        StackTraceTrimmer2(10),
        StackTraceTrimmer(1024)
    )
    /**
     * Used only to defer forwarding a main-thread crash to the previous handler.
     */
    private val scope = CoroutineScope(DaemonThreadDispatcher())
    /**
     * The default handler found when this object installed itself; null if there was none or after
     * the last unregister restored it.
     */
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    /**
     * Register order is kept here; peek gives the most recently registered handler, which alone
     * receives reports.
     */
    @Volatile
    private var handlerStack = Stack<Thread.UncaughtExceptionHandler>()
    /**
     * Maps each accepted tag to its handler so a repeated tag is refused and unregister can remove
     * that exact instance from the stack.
     */
    @Volatile
    private var handlersByTag = mutableMapOf<String, Thread.UncaughtExceptionHandler>()

    /**
     * Returns null when a trimmer drops the throwable; if a trimmer throws, the error is printed
     * and the last intermediate result is returned instead, so crash handling carries on.
     */
    private fun applyChain(throwable: Throwable): Throwable? {
        var current: Throwable = throwable
        try {
            Logger.log(decode(intArrayOf(), 10 - KeyEvent.normalizeMetaState(0)).intern())
            for (trimmer in chain) {
                current = trimmer.trimStackTrace(current) ?: return null
            }
            return current
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return current
    }

    /**
     * Serializes crashes that arrive from several threads at once.
     */
    @Synchronized
    private fun dispatch(thread: Thread, throwable: Throwable) {
        // With no registered handlers nothing is reported and the crash goes straight to the
        // previous default handler.
        if (handlerStack.size == 0) {
            Logger.log(decode(intArrayOf(), 11 - TextUtils.getCapsMode("", 0, 0)).intern())
            previousHandler?.uncaughtException(thread, throwable)
            return
        }
        val handler = handlerStack.peek()
        val isMain = thread == Looper.getMainLooper().thread
        // Captured now so a later unregister that clears previousHandler does not change what the
        // deferred forward calls.
        val origin = previousHandler
        val runnable: () -> Unit = {
            Logger.log("UEH exception on $thread call origin $origin")
            origin?.uncaughtException(thread, throwable)
        }
        // On the main thread the previous handler is always called one second later, whether or
        // not a report was delivered.
        if (isMain) {
            val trimmed = applyChain(throwable)
            reportException(trimmed, handler, thread)
            scope.launch {
                delay(1000)
                runnable()
            }
        } else {
            val trimmed = applyChain(throwable)
            reportException(trimmed, handler, thread)
            // Off the main thread the previous handler runs only when the chain dropped the
            // throwable; otherwise the report to the top handler is the only handling.
            if (trimmed == null) {
                runnable()
            }
        }
    }

    /**
     * The tag must split into exactly two parts, the first non-empty and the second equal to the
     * configured correlationId; any other tag is ignored without logging.
     */
    fun register(handler: Thread.UncaughtExceptionHandler, tag: String) {
        val parts = tag.split(*charArrayOf())
        if (parts.size != 2) return
        if (parts[0].isEmpty()) return
        val correlationId = VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.correlationId
        if (parts[1] != correlationId) return
        if (handlersByTag.containsKey(tag)) {
            Logger.log("UEH already register $tag before, please check your unregister")
            return
        }
        handlersByTag[tag] = handler
        handlerStack.push(handler)
        Logger.log("" + handlerStack.size)
        // Installing only once keeps previousHandler pointing at the real predecessor, so repeated
        // registrations never record this object as its own fallback.
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current == this) return
        previousHandler = current
        Logger.log("UEH replace $previousHandler")
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * Unknown tags are a no-op.
     */
    fun unregister(tag: String) {
        if (!handlersByTag.containsKey(tag)) return
        val handler = handlersByTag[tag]
        handlerStack.remove(handler)
        handlersByTag.remove(tag)
        Logger.log("UEH unset " + handlerStack.size)
        // The default is restored only when the stack becomes empty.
        if (handlerStack.size > 0) return
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // If other code replaced the default since, it is left in place and previousHandler is
        // kept.
        if (current == this) {
            Logger.log("UEH revert $previousHandler")
            Thread.setDefaultUncaughtExceptionHandler(previousHandler)
            previousHandler = null
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        dispatch(thread, throwable)
    }

    /**
     * A null throwable means the chain dropped it; exceptions from the handler are printed and
     * swallowed so they cannot re-enter crash handling.
     */
    private fun reportException(throwable: Throwable?, handler: Thread.UncaughtExceptionHandler, thread: Thread) {
        if (throwable == null) return
        try {
            Logger.log(decode(intArrayOf(), 10 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern())
            handler.uncaughtException(thread, throwable)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    // Looks up a static method once, caches it and calls it, rethrowing the underlying cause on failure.
    private fun invokeCached(key: Int, vararg args: Any?, lookup: () -> Method): Any? {
        // The lookup lambda runs only on a cache miss; the key, not the lambda, identifies the
        // cached method, so call sites sharing a key share one Method.
        try {
            var method: Any? = ReflectiveLoader.methodCache[key]
            if (method == null) {
                method = lookup()
                ReflectiveLoader.methodCache[key] = method
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Method.invoke wraps the target's exception in InvocationTargetException; rethrowing
            // the cause surfaces the original error.
            throw e.cause ?: e
        }
    }

    // Block decryption of an encoded message, 16 rounds per pair of ints.
    private fun decode(encoded: IntArray, length: Int): String {
        val state = BlockCipher()
        val block = CharArray(4)
        // Each input int carries two 16-bit chars, so the output is twice the input size.
        val out = CharArray(encoded.size * 2)
        val firstPass = IntArray(keySchedule.size)
        for (index in keySchedule.indices) {
            firstPass[index] = invokeCached(1763088177, keySchedule[index]) {
                (ReflectiveLoader.loadClass(
                    47 - ViewConfiguration.getGlobalActionKeyTimeout().sign,
                    (TextUtils.indexOf("", '0') + 53969).toChar(),
                    Color.alpha(0) + 1474
                ) as Class<*>).getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
            } as Int
        }
        val keyCount = firstPass.size
        val keys = IntArray(keyCount)
        val secondPass = IntArray(keySchedule.size)
        for (index in keySchedule.indices) {
            secondPass[index] = invokeCached(1763088177, keySchedule[index]) {
                (ReflectiveLoader.loadClass(
                    46 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    (53967 - TextUtils.indexOf("", '0', 0)).toChar(),
                    1474 - View.MeasureSpec.getMode(0)
                ) as Class<*>).getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
            } as Int
        }
        // The rounds use the second pass's results.
        System.arraycopy(secondPass, 0, keys, 0, keyCount)
        state.position = 0
        // The body never changes position itself, so progress depends on the reflective call at
        // the end of each iteration.
        while (state.position < encoded.size) {
            val position = state.position
            val word = encoded[position]
            block[0] = (word shr 16).toChar()
            block[1] = word.toChar()
            block[2] = (encoded[position + 1] shr 16).toChar()
            block[3] = encoded[position + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            BlockCipher.reverseKeys(keys)
            for (round in 0 until 16) {
                state.left = state.left xor keys[round]
                val mixed = BlockCipher.roundFunction(state.left)
                val next = invokeCached(-1787612324, state, mixed, state, state) {
                    val nameSeed = (-nameBytes[1]).toByte()
                    (ReflectiveLoader.loadClass(
                        Gravity.getAbsoluteGravity(0, 0) + 46,
                        ((ViewConfiguration.getTapTimeout() shr 16) + 3736).toChar(),
                        Color.blue(0) + 998
                    ) as Class<*>).getMethod(
                        methodName(0, nameSeed.toInt(), (nameSeed - 2).toByte().toShort()),
                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                    )
                } as Int
                // Feistel-style swap: the old right half becomes left and the helper's result
                // becomes the new right.
                state.left = state.right
                state.right = next
            }
            val left = state.left
            val right = state.right
            // After 16 rounds the halves are swapped back and combined with keys[16] and keys[17],
            // so keys needs at least 18 entries.
            val newRight = left xor keys[16]
            state.right = newRight
            val newLeft = right xor keys[17]
            state.left = newLeft
            block[0] = (newLeft ushr 16).toChar()
            block[1] = newLeft.toChar()
            block[2] = (newRight ushr 16).toChar()
            block[3] = newRight.toChar()
            BlockCipher.reverseKeys(keys)
            // One int yields two chars, so output goes to twice the input position; position 2
            // writes out[4] through out[7].
            val outIndex = state.position * 2
            out[outIndex] = block[0]
            out[outIndex + 1] = block[1]
            out[outIndex + 2] = block[2]
            out[outIndex + 3] = block[3]
            invokeCached(1383454827, state, state) {
                (ReflectiveLoader.loadClass(
                    Color.argb(0, 0, 0, 0) + 47,
                    KeyEvent.getDeadChar(0, 0).toChar(),
                    TextUtils.indexOf("", "", 0, 0) + 1137
                ) as Class<*>).getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
            }
        }
        // Only the first length chars are returned, dropping any trailing chars of the last block.
        return String(out, 0, length)
    }

    // Builds a reflective method name from the name bytes.
    private fun methodName(offset: Byte, start: Int, count: Short): String {
        // The first char is start plus 70 and each later one subtracts the next source byte, read
        // from offset times four plus four onward; size is 1 minus three times count, so count 0
        // gives a single char and count must not be positive.
        var index = offset * 4 + 4
        var value = start + 70
        val size = 1 - count * 3
        val source = nameBytes
        val result = ByteArray(size)
        var pos = 0
        while (true) {
            val next = pos + 1
            result[pos] = value.toByte()
            if (next == size) {
                // ISO-8859-1 maps each byte to the char of the same unsigned value, so negative
                // bytes become chars 128 to 255.
                return String(result, Charsets.ISO_8859_1)
            }
            val delta = source[index]
            index++
            pos = next
            value = -delta + value
        }
    }
}
