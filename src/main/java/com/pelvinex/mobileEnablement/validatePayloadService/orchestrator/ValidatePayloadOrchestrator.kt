/*
 * Defines how a payload request is validated with an optional locale, giving back a state-wrapped
 * response, and holds static helpers in the companion. The companion keeps shared counters, a byte
 * table and a character buffer, all set when the companion is initialized. Text is built either
 * from the byte table or by passing the buffer's characters through methods that are looked up
 * reflectively and cached by integer key. The default-argument bridge either forwards to
 * validatePayload or throws UnsupportedOperationException with a message built by decodeString.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.orchestrator

import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.IndexHolder
import com.pelvinex.mobileEnablement.validatePayloadService.data.ValidatePayloadState
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadResponse
import java.lang.reflect.Method

/**
 * Returned as ValidatePayloadOrchestratorImpl by ValidatePayloadOrchestratorFactory.
 */
interface ValidatePayloadOrchestrator {
    /**
     * When locale is omitted it is null, and validatePayload$default in the companion reproduces
     * that by passing null.
     */
    suspend fun validatePayload(
        request: ValidatePayloadRequest,
        locale: String? = null
    ): ValidatePayloadState<ValidatePayloadResponse>

    companion object {

        var encodedBytes = ByteArray(0)
        var tableLength = 0

        // Each of these counters is rewritten as some value % 128, so it stays within 0..127; the
        // counters feed only one another and never the decoded text.
        private var tokenCursor = 0
        private var tokenMark = 1
        private var stateCounter = 0
        private var seedValue = 1

        private var charBuffer = CharArray(0)

        // initKeys runs first to set the table fields, and then the counters and buffer are set to
        // their starting values.
        init {
            initKeys()
            tokenCursor = 0
            tokenMark = 1
            stateCounter = 0
            seedValue = 1
            charBuffer = CharArray(0)
        }

        // Writes a string of off * 2 + 1 bytes into out[0]: the first byte is 122 - len, and each
        // later byte subtracts the next encodedBytes entry, reading from index 4 - mode * 3; with
        // off = 0 only that first byte is written and encodedBytes is never read.
        private fun decodeKey(off: Short, len: Short, mode: Short, out: Array<Any?>) {
            var charCode = (122 - len.toInt())
            var position = (4 - (mode * 3))
            val enc = encodedBytes
            val size = (off * 2) + 1
            val result = ByteArray(size)
            val idx = size - 1

            var pos = 0
            while (true) {
                result[pos] = charCode.toByte()
                if (pos == idx) {
                    // ISO-8859-1 maps each byte to exactly one character, so the string length
                    // equals size.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                pos++
                val encByte = enc[position]
                position++
                charCode -= encByte
            }
        }

        private fun initKeys() {
            encodedBytes = ByteArray(0)
            tableLength = 8
        }

        // Looks up a reflected method in the shared cache, resolving it on first use,
        // and invokes it statically; invocation failures surface as their cause.
        private fun invokeCached(key: Int, args: Array<Any?>, resolve: () -> Method): Any? {
            try {
                val cache = ReflectiveLoader.cache
                // The key is only an identity; resolve runs on a cache miss alone, so later calls
                // skip the class and name lookup.
                var method = cache.get(key)
                if (method == null) {
                    method = resolve()
                    cache.put(key, method)
                }
                // A null receiver means the method is invoked as static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps the target's exception, so its cause is rethrown; a throwable
                // without a cause is rethrown as is.
                throw e.cause ?: e
            }
        }

        // meta holds the start in charBuffer, the output length, an amount subtracted from every
        // character, and a rotation count. The steps run in this order: map the buffer, cut the
        // slice, chain with src, rotate, optionally reverse, shift. The result goes into out[0].
        private fun decodeString(
            meta: IntArray,
            src: String?,
            reverse: Boolean,
            out: Array<Any?>
        ) {
            val entry = tokenCursor + 109
            tokenMark = entry % 128
            val byteBuf = src?.toByteArray(Charsets.ISO_8859_1)
            val iter = IndexHolder()
            val len = meta[0]
            val len2 = meta[1]
            val len3 = meta[2]
            val len4 = meta[3]

            var buffer = charBuffer
            val bufferStep = tokenMark + 89
            tokenCursor = bufferStep % 128
            val len6 = buffer.size
            val arr = CharArray(len6)
            // Each buffer character goes by its code to a cached method, and the result is cast
            // back to Char; an empty buffer skips the loop.
            for (k in 0 until len6) {
                val loopStep = tokenCursor + 101
                tokenMark = loopStep % 128
                val code = buffer[k]
                arr[k] = invokeCached(-593899343, arrayOf<Any?>(code.code)) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val cls = ReflectiveLoader.loadClass(
                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 46,
                        View.getDefaultSize(0, 0).toChar(),
                        187 - Drawable.resolveOpacity(0, 0)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeKey(0, 0, 0, name)
                    cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                } as Char
            }
            buffer = arr

            var result = CharArray(len2)
            // Needs len + len2 <= buffer size, or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(buffer, len, result, 0, len2)

            // src picks a method for each position, so it must have at least len2 bytes.
            if (byteBuf != null) {
                val decodeStep = tokenMark + 125
                tokenCursor = decodeStep % 128
                val rr = CharArray(len2)
                var carry = '\u0000'
                iter.index = 0
                while (true) {
                    val pos = iter.index
                    if (pos >= len2) {
                        result = rr
                        break
                    }
                    // A byte equal to 1 picks one cached method and any other value picks the
                    // other; both get the sliced character and the carry.
                    if (byteBuf[pos].toInt() == 1) {
                        rr[pos] = invokeCached(-256864318, arrayOf<Any?>(result[pos].code, carry.code)) {
                            val cls = ReflectiveLoader.loadClass(
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 55,
                                (57449 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                                Gravity.getAbsoluteGravity(0, 0) + 608
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(0, 0x37, 0, name)
                            cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        } as Char
                    } else {
                        rr[pos] = invokeCached(1451363763, arrayOf<Any?>(result[pos].code, carry.code)) {
                            val cls = ReflectiveLoader.loadClass(
                                47 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (26299 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 1753
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(0, 0x35, 0, name)
                            cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        } as Char
                    }
                    // carry becomes the character just written, so each output depends on the one
                    // before it, starting from code 0.
                    carry = rr[iter.index]
                    // Its return value is ignored, and nothing else in the loop changes
                    // iter.index, so this call must advance the index for the loop to end.
                    invokeCached(-380311397, arrayOf<Any?>(iter, iter)) {
                        val mirror = AndroidCharacter.getMirror('0').code + 7
                        val friction = ViewConfiguration.getScrollFriction()
                        val friction1 = ViewConfiguration.getScrollFriction()
                        val cls = ReflectiveLoader.loadClass(
                            mirror,
                            (21487 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar(),
                            (if (friction1 > 0.0f) 1 else if (friction1 == 0.0f) 0 else -1) + 388
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeKey(0, 0x31, 0, name)
                        cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    }
                }
            }

            // Moves the first len4 characters to the end. For example, with len2 = 5 and len4 = 2,
            // split is 3 and "abcde" becomes "cdeab"; len4 above len2 makes split negative and
            // arraycopy throws.
            if (len4 > 0) {
                val temp = CharArray(len2)
                System.arraycopy(result, 0, temp, 0, len2)
                val split = len2 - len4
                System.arraycopy(temp, 0, result, split, len4)
                System.arraycopy(temp, len4, result, 0, split)
            }

            // Writes the characters back to front into a new array; iter.index ends equal to len2.
            if (reverse) {
                val reversed = CharArray(len2)
                var i8 = 0
                while (true) {
                    iter.index = i8
                    if (i8 >= len2) {
                        break
                    }
                    val loopStep = tokenCursor + 75
                    tokenMark = loopStep % 128
                    reversed[i8] = result[len2 - i8 - 1]
                    i8++
                }
                val doneStep = tokenCursor + 43
                tokenMark = doneStep % 128
                result = reversed
            }

            // Subtracts meta[2], which is the same value as len3, from every character code; with
            // 3, code 100 becomes 97.
            if (len3 > 0) {
                val shiftStep = tokenMark + 65
                tokenCursor = shiftStep % 128
                iter.index = 0

                while (true) {
                    var base = iter.index
                    if (base >= len2) {
                        break
                    }
                    result[base] = (result[base].code - meta[2]).toChar()
                    base++
                    iter.index = base
                }
            }

            out[0] = String(result)
        }

        suspend fun `validatePayload$default`(
            client: ValidatePayloadOrchestrator,
            request: ValidatePayloadRequest,
            locale: String?,
            mask: Int,
            superMarker: Any?
        ): ValidatePayloadState<ValidatePayloadResponse> {
            // Only stateCounter changes here; it does not affect which path is taken.
            val seed = seedValue
            val counter = seed + 111
            stateCounter = counter % 128
            var effectiveLocale = locale
            // A null marker is the normal default-argument call, and any other value is rejected
            // with the exception below.
            if (superMarker == null) {
                // The 2 bit in mask marks locale as omitted, so it becomes null to match the
                // interface default.
                if ((mask and 2) != 0) {
                    val next = seed + 45
                    stateCounter = next % 128
                    if (next % 2 != 0) {
                        val divisor = 0
                        13 / divisor
                    }
                    effectiveLocale = null
                }
                return client.validatePayload(request, effectiveLocale)
            }
            val out = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), "", true, out)
            throw UnsupportedOperationException((out[0] as String).intern())
        }
    }
}
