/*
 * Sends an app-info request to the display-card service on a background coroutine, then reports
 * the outcome to a ResultCallbacks listener. onResponse posts the AppInfo through
 * DisplayCardService and logs a decode-built prefix plus the payload or error. It then hands a
 * fresh EncryptedNonce to onSuccess, or the error to onError. decode transforms characters through
 * methods fetched by reflection and cached in the shared ReflectiveLoader.methods map; buildName
 * derives those method names from nameBytes.
 */
package com.pelvinex.mobileEnablement.displayCard.nonce2

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.response.ResponseListener
import com.pelvinex.mobileEnablement.displayCard.response.ResultCallbacks
import com.pelvinex.mobileEnablement.displayCard.nonce.AppInfo
import com.pelvinex.mobileEnablement.displayCard.nonce.EncryptedNonce
import com.pelvinex.mobileEnablement.displayCard.service.DisplayCardService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NonceLoader(
    private val environmentConfiguration: EnvironmentConfiguration,
    private val httpConfiguration: HttpConfiguration,
    val listener: ResultCallbacks,
) : ResponseListener {
    /**
     * Built once per loader and reused for every onResponse call.
     */
    private var repository = DisplayCardService(environmentConfiguration, httpConfiguration)

    override fun onResponse(request: AppInfo) {

        // Each call opens its own scope that nothing cancels, so onResponse returns at once and
        // both listener callbacks run on an IO dispatcher thread, not the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val result = repository.postCardRequest(request)
            // Only Success and Failure are handled; any other NetworkResult subtype is neither
            // logged nor reported.
            if (result is NetworkResult.Success<*>) {
                val message = decode(
                    "",
                    SystemClock.elapsedRealtime().compareTo(0L) + 27,
                    Color.argb(0, 0, 0, 0) + 230,
                    false,
                    13 - ExpandableListView.getPackedPositionChild(0L)
                ).intern()
                Logger.log(message + result.result)
                // The cast requires the payload to be an EncryptedNonce; any other type throws
                // ClassCastException inside the coroutine, and no callback is made.
                listener.onSuccess(
                    this@NonceLoader,
                    EncryptedNonce((result.result as EncryptedNonce).encNonce)
                )
            } else {
                if (result is NetworkResult.Failure<*>) {
                    val message = decode(
                        "",
                        56 - SystemClock.uptimeMillis().compareTo(0L),
                        (Process.myTid() shr 22) + 233,
                        false,
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 51
                    ).intern()
                    Logger.log(message + result.error)
                    // The error object is passed through unchanged after logging.
                    listener.onError(this@NonceLoader, result.error)
                }
            }
        }

    }

    private companion object {
        /**
         * Supplies the deltas buildName subtracts between name bytes; a null value switches
         * buildName to a different start value and position.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private const val NAME_SEED = 205
        private const val MIX_SEED = 1950973142

        // Decodes an obfuscated string literal with the reflectively loaded helpers.
        private fun decode(encoded: String, length: Int, shift: Int, reverse: Boolean, rotation: Int): String {
            // For every position below length, the character is shifted by shift, stored as a
            // fallback, then replaced by the mix method's result for that code and MIX_SEED.
            val chars = encoded.toCharArray()
            val cursor = CharCursor()
            var result = CharArray(length)
            cursor.index = 0
            // Nothing in this loop changes cursor.index directly, so the loop ends only because
            // the advance method, given the cursor twice, moves it forward.
            while (cursor.index < length) {
                val index = cursor.index
                cursor.current = chars[index]
                val shifted = (shift + cursor.current.code).toChar()
                result[index] = shifted
                val methods = ReflectiveLoader.methods
                try {
                    // Lookups are cached in the shared methods map, so load and getMethod run only
                    // while a key is absent; key 1026471188 is shared with the advance lookup in
                    // the reverse pass.
                    var mix = methods[138400530]
                    if (mix == null) {
                        val owner = ReflectiveLoader.load(
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 47,
                            View.MeasureSpec.getSize(0).toChar(),
                            1137 - Color.green(0)
                        ) as Class<*>
                        val first = (NAME_SEED and 3).toByte()
                        val second = (first - 1).toByte()
                        mix = owner.getMethod(
                            buildName(first.toShort(), second, second.toInt()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methods[138400530] = mix
                    }
                    result[index] = (mix as Method).invoke(null, shifted.code, MIX_SEED) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException;
                    // rethrowing its cause surfaces the original exception to the caller.
                    throw e.cause ?: e
                }
                try {
                    // Advances the cursor through a cached static method that takes two Object
                    // parameters.
                    var advance = methods[1026471188]
                    if (advance == null) {
                        val owner = ReflectiveLoader.load(
                            47 - (ViewConfiguration.getTouchSlop() shr 8),
                            (Color.red(0) + 46731).toChar(),
                            1660 - Color.green(0)
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        advance = owner.getMethod(
                            buildName(first.toShort(), second, second.toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                        methods[1026471188] = advance
                    }
                    (advance as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation: for length 5, rotation 2 and "abcde", copy[0..2) "ab"
            // lands at result[3..5) and copy[2..5) "cde" at result[0..3), giving "cdeab". A
            // rotation above length makes arraycopy throw IndexOutOfBoundsException.
            if (rotation > 0) {
                cursor.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.offset, cursor.offset)
                System.arraycopy(copy, cursor.offset, result, 0, length - cursor.offset)
            }
            // Reverses into a new array, so "abc" becomes "cba"; the index again moves only
            // through the cached advance method.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    try {
                        val methods = ReflectiveLoader.methods
                        var advance = methods[1026471188]
                        if (advance == null) {
                            val owner = ReflectiveLoader.load(
                                TextUtils.getOffsetAfter("", 0) + 47,
                                (46731 - TextUtils.indexOf("", "")).toChar(),
                                1661 - SystemClock.uptimeMillis().compareTo(0L)
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            advance = owner.getMethod(
                                buildName(first.toShort(), second, second.toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            methods[1026471188] = advance
                        }
                        (advance as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            return String(result)
        }

        // Builds a reflective method name from the seed bytes.
        private fun buildName(base: Short, start: Byte, sizeFactor: Int): String {
            // Writes value as the first byte, then each later byte is the previous one minus
            // source[position], with position advancing by one. For example, start 110 with deltas
            // 1 and 2 over size 3 gives 110, 109, 107.
            var value = 110 - base
            var position = 4 - start * 3
            // sizeFactor must be 0 or less, because a size below 1 makes ByteArray throw or leaves
            // out[0] out of range. A size of 1 reads no source byte, so a null nameBytes only
            // fails with the NullPointerException from source!! when size exceeds 1.
            val size = 1 - sizeFactor * 2
            val source = nameBytes
            val out = ByteArray(size)
            val last = size - 1
            var count = 0
            if (source == null) {
                value = -position + last
                position++
            }
            while (true) {
                out[count] = value.toByte()
                val next = count + 1
                if (count == last) {
                    // Each byte is masked to 0..255 before becoming a char, so negative bytes map
                    // to the upper half of that range rather than to negative codes.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                val delta = source!![position]
                position++
                count = next
                value = -delta + value
            }
        }
    }
}
