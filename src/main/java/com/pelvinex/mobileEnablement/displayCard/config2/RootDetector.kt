/*
 * Runs two device checks by calling static methods that are found through ReflectiveLoader at run
 * time instead of being linked directly. Each lookup loads a class from arguments computed with
 * platform calls, rebuilds the method name with decodeName, and stores the Method in
 * ReflectiveLoader.methodCache under a fixed key, so later calls skip the lookup. The hook check
 * answers synchronously. The root check suspends until RootCallback or the error path resumes it.
 */
package com.pelvinex.mobileEnablement.displayCard.config2

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.progress.ProgressCallback
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object RootDetector {

    /**
     * Any failure, in the lookup or inside the invoked method, is logged and returned as true, so
     * an error is never reported as no hook.
     */
    fun isHookDetected(context: Context): Boolean {
        return try {
            try {
                // On a cache hit the class load and name rebuild are skipped; on a miss the same
                // key is filled after the lookup below.
                var method = ReflectiveLoader.methodCache[636689508]
                if (method == null) {
                    val target = ReflectiveLoader.loadClass(
                        47 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                        View.combineMeasuredStates(0, 0).toChar(),
                        187 - View.MeasureSpec.makeMeasureSpec(0, 0)
                    ) as Class<*>
                    // dataA[3] seeds the name; start and count are one less than it.
                    val seed = dataA[3]
                    // getMethod finds only public methods. The call passes a null receiver, so the
                    // target must be static, and its Int result counts as detected when nonzero.
                    method = target.getMethod(
                        decodeName((seed - 1).toByte(), seed, (seed - 1).toByte().toShort()),
                        Context::class.java
                    )
                    ReflectiveLoader.methodCache[636689508] = method
                }
                (method as Method).invoke(null, context) as Int != 0
            } catch (e: Throwable) {
                // Report the reflected call's own failure rather than its wrapper
                throw e.cause ?: e
            }
        } catch (e: Throwable) {
            Logger.log("RootDetector.isHookDetected exception $e")
            true
        }
    }

    /**
     * Resumes with true when the reflected method reports progress short of total; exceptions
     * thrown during the lookup or the call resume it with Result.failure instead.
     */
    suspend fun checkDeviceRooted(context: Context): Result<Boolean> =
        suspendCoroutine { continuation ->
            try {
                // On the success path the continuation is resumed only by this callback, once the
                // reflected method calls onProgress.
                val callback = RootCallback(continuation)
                try {
                    var method = ReflectiveLoader.methodCache[-505145662]
                    if (method == null) {
                        val target = ReflectiveLoader.loadClass(
                            Drawable.resolveOpacity(0, 0) + 47,
                            (KeyEvent.normalizeMetaState(0) + 9130).toChar(),
                            234 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
                        ) as Class<*>
                        // Unlike the hook check, start, seed and count are all dataA[3] - 1 here.
                        val seed = (dataA[3] - 1).toByte()
                        // The target is a public static method taking Context, int and
                        // ProgressCallback, and it is called with the fixed int 999.
                        method = target.getMethod(
                            decodeName(seed, seed, seed.toShort()),
                            Context::class.java,
                            java.lang.Integer.TYPE,
                            ProgressCallback::class.java
                        )
                        ReflectiveLoader.methodCache[-505145662] = method
                    }
                    (method as Method).invoke(
                        null,
                        context,
                        999,
                        callback
                    )
                } catch (e: Throwable) {
                    // Report the reflected call's own failure rather than its wrapper
                    throw e.cause ?: e
                }
            } catch (e: Throwable) {
                Logger.log("RootDetector.checkDeviceRooted exception $e")
                // The exception is handed to the suspended caller as a failed Result instead of
                // being rethrown.
                continuation.resume(Result.failure(e))
            }
        }

    val dataA: ByteArray =
        byteArrayOf()

    val dataD: ByteArray =
        byteArrayOf()

    val dataALength = 152

    val dataDLength = 219

    // Rebuilds a reflected member name from the running differences stored in dataA
    private fun decodeName(start: Byte, seed: Byte, count: Short): String {
        // Each step of start moves the read position back four bytes, so start 1 reads from index
        // 0.
        var index = 4 - start * 4
        // The length is always odd: count 2 gives 5 chars.
        val length = count * 2 + 1
        // The first char comes from the seed alone, so seed 3 gives code 94.
        var value = 100 - seed * 2
        val chars = CharArray(length)
        var position = 0
        while (true) {
            // Only the low byte becomes the char, so the running value may go outside 0..255.
            chars[position++] = (value and 0xff).toChar()
            if (position == length) break
            // Each later char is the previous value minus the next byte, so length - 1 bytes are
            // read.
            value -= dataA[index++]
        }
        return String(chars)
    }
}
