/*
 * Turns a payload-validation network call into a ValidatePayloadState. On success, if the caller
 * gave a locale, it also picks a final locale and stores it, with the server's supported list, in
 * the shared locale manager. The companion holds a string routine that maps a byte, char or int
 * input through a character table and an offset. The table mapping, the offset and each
 * per-character step are done by methods fetched once through ReflectiveLoader and kept in its
 * methodCache. The companion's mutable counters are shared by every call and every instance, with
 * no locking.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.orchestrator

import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.meplocale.impl.mepLocaleManager
import com.pelvinex.meplocale.util.LocaleUtils
import com.pelvinex.mobileEnablement.displayCard.util.DecodeCursor
import com.pelvinex.mobileEnablement.displayCard.validatePayload.ValidatePayloadService
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileEnablement.validatePayloadService.data.ValidatePayloadState
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadResponse
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method

/**
 * Implements ValidatePayloadOrchestrator. The two configuration objects are not kept as fields;
 * they are only used to build the service below.
 */
class ValidatePayloadOrchestratorImpl (
    environmentConfiguration: EnvironmentConfiguration,
    httpConfiguration: HttpConfiguration
) : ValidatePayloadOrchestrator {

    /**
     * Built once per orchestrator, so every validatePayload call on one instance goes through the
     * same service object.
     */
    private val validatePayloadService: ValidatePayloadService =
        ValidatePayloadService(environmentConfiguration, httpConfiguration)

    /**
     * A null locale skips all locale handling, but a successful response still returns a success
     * state.
     */
    override suspend fun validatePayload(
        request: ValidatePayloadRequest,
        locale: String?
    ): ValidatePayloadState<ValidatePayloadResponse> {
        // Suspends until the service returns a NetworkResult. Each branch below converts that
        // result into a state and returns it directly.
        val result = validatePayloadService.validatePayload(request)

        when (result) {
            is NetworkResult.Success -> {
                // Logs the response's string form before any locale work, so the log entry appears
                // even if the locale calls below throw.
                Logger.log("VALIDATE PAYLOAD API SUCCESS : ${result.result}")
                locale?.let {
                    // Combines the server's supported locales with the caller's locale. The chosen
                    // value is set globally and then for this request's sdkType, and the full
                    // supported list is stored last.
                    val finalLocale = LocaleUtils.getFinalLocale(result.result.supportedLocales, locale)
                    mepLocaleManager.setLocale(finalLocale)
                    mepLocaleManager.setLocaleForSdk(request.sdkType, finalLocale)
                    mepLocaleManager.setSupportedLocales(result.result.supportedLocales)
                }
                // Reached with or without a locale, so callers cannot tell from the state whether
                // the locale manager changed.
                return ValidatePayloadState.success(result.result)
            }

            is NetworkResult.Failure -> {
                Logger.log("VALIDATE PAYLOAD API FAILURE : ${result.error}")
                // The error is passed through unchanged, and the locale manager is left untouched
                // on failure.
                return ValidatePayloadState.failed(result.error)
            }

            is NetworkResult.SuccessEmpty -> {
                // No body exists here, so nothing is logged and the locale manager is not touched.
                return ValidatePayloadState.empty()
            }
        }
    }

    companion object {
        /**
         * decodeName reads this array by index, adding each byte to a running value.
         */
        @JvmField
        val nameTable: ByteArray? = byteArrayOf()

        @JvmField
        val nameTableKey: Int = 186

        /**
         * decodeStep and decodeParity feed each other. Each update adds a constant to one and
         * stores the result modulo 128 in the other, and the parity of the sum picks a branch in
         * decryptString.
         */
        private var decodeStep = 0
        private var decodeParity = 1
        /**
         * These two flags select the input. Bytes are decoded if useByteInput is set, otherwise
         * chars if useCharInput is set, otherwise the int array.
         */
        private var useByteInput = true
        private var useCharInput = true
        /**
         * Passed to a cached reflected method to obtain the offset subtracted from each mapped
         * character.
         */
        private var charKey = 736383834
        /**
         * Each entry is passed through a reflected method to build a mapped copy, and decoded
         * characters are looked up in that copy.
         */
        private var charTable: CharArray? = charArrayOf()

        // Decodes an encoded string from one of the three inputs through the character table into out[0].
        private fun decryptString(key: Int, charInput: String?, intInput: IntArray?, byteInput: String?, out: Array<Any?>) {
            var bytesSource: Any? = byteInput
            // Worked example: with decodeStep 0, byteStep is 71, decodeParity becomes 71, and the
            // odd path takes the ISO-8859-1 bytes of byteInput.
            val byteStep = decodeStep + 71
            decodeParity = byteStep % 128
            if (byteStep % 2 == 0) {
                val trap = 76 / 0
                if (byteInput != null) {
                    bytesSource = byteInput.toByteArray(Charsets.ISO_8859_1)
                }
            } else if (byteInput != null) {
                bytesSource = byteInput.toByteArray(Charsets.ISO_8859_1)
            }
            // Non-null byteInput yields a ByteArray here, and null byteInput yields null.
            val bytes = bytesSource as ByteArray?

            val chars: CharArray?
            if (charInput == null) {
                chars = null
            } else {
                // Uses the same parity scheme as the byte step. An odd sum converts charInput to
                // an array.
                val charStep = decodeStep + 67
                decodeParity = charStep % 128
                if (charStep % 2 == 0) {
                    charInput.toCharArray()
                    throw NullPointerException()
                }
                chars = charInput.toCharArray()
            }

            // Holds position and count. The byte and char loops re-read position from the cursor
            // on every pass and never advance it themselves, so they end only when the reflected
            // step method moves it to count.
            val cursor = DecodeCursor()
            var table = charTable
            // If charTable is null, table stays null, and the later table!! throws as soon as any
            // input character is decoded.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val ch = table[index]
                    val mappedChar: Char = try {
                        val args = arrayOf<Any?>(ch.code)
                        val cache = ReflectiveLoader.methodCache
                        // Looked up once under a fixed cache key. The owning class comes from
                        // ReflectiveLoader.loadClass with three computed arguments, and the method
                        // name comes from decodeName.
                        var method = cache[1645692776]
                        if (method == null) {
                            val owner = ReflectiveLoader.loadClass(
                                47 - TextUtils.indexOf("", "", 0),
                                (View.resolveSizeAndState(0, 0, 0) + 47809).toChar(),
                                (android.os.Process.myPid() shr 22) + 1613
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[1645692776] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // Unwraps the exception thrown by invoke. If a cause is present, it is
                        // rethrown so callers see the underlying exception; otherwise the original
                        // throwable is rethrown.
                        val cause = t.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw t
                    }
                    mapped[index] = mappedChar
                    index++
                }
                table = mapped
            }

            // The offset is computed once per decode and then applied to every character.
            val keyValue = charKey
            val offset: Int = try {
                val args = arrayOf<Any?>(keyValue)
                val cache = ReflectiveLoader.methodCache
                var method = cache[653101950]
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        KeyEvent.keyCodeFromString("") + 47,
                        (26299 - (android.os.Process.myPid() shr 22)).toChar(),
                        1752 - TextUtils.indexOf("", '0')
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = (first + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second, (second - 1).toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[653101950] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                val cause = t.cause
                if (cause != null) {
                    throw cause
                }
                throw t
            }

            // Needs non-null bytes; a null byteInput throws here when this flag is set.
            if (useByteInput) {
                cursor.count = bytes!!.size
                val result = CharArray(cursor.count)
                cursor.position = 0
                while (true) {
                    val position = cursor.position
                    var count = cursor.count
                    if (position < count) {
                        // The parity of decodeParity+55 picks between the two per-character
                        // formulas below.
                        val step = decodeParity + 55
                        decodeStep = step % 128
                        if (step % 2 != 0) {
                            result[position] = (table!![bytes[(count shl 0) * position] * key].code / offset).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = cursor
                                args[0] = cursor
                                val cache = ReflectiveLoader.methodCache
                                var method = cache[274625570]
                                if (method == null) {
                                    val first = 47 - TextUtils.indexOf("", "", 0, 0)
                                    val second = View.combineMeasuredStates(0, 0).toChar()
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    method = (ReflectiveLoader.loadClass(
                                        first, second,
                                        2602 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                    cache[274625570] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (t: Throwable) {
                                val cause = t.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw t
                            }
                            continue
                        }
                        // Decrementing count to the last index makes position 0 read the last
                        // byte. For three bytes, positions 0, 1 and 2 read indexes 2, 1 and 0, so
                        // the output is the input reversed, with key added, mapped through the
                        // table, then reduced by offset.
                        count--
                        result[position] = (table!![bytes[count - position] + key].code - offset).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = cursor
                            args[0] = cursor
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[274625570]
                            if (method == null) {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                method = (ReflectiveLoader.loadClass(
                                    47 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                                    (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                    MotionEvent.axisFromString("") + 2602
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[274625570] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            val cause = t.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw t
                        }
                        continue
                    }
                    // Returns once position reaches count, so the char and int inputs are never
                    // looked at in this case.
                    out[0] = String(result)
                    return
                }
            }

            // Same reversed walk as the byte branch, but key is subtracted from each char code
            // before the table lookup.
            if (useCharInput) {
                cursor.count = chars!!.size
                val result = CharArray(cursor.count)
                cursor.position = 0
                while (true) {
                    val position = cursor.position
                    var count = cursor.count
                    if (position < count) {
                        val step = decodeStep + 75
                        decodeParity = step % 128
                        // Worked example: for two chars, position 0 reads index 1 and position 1
                        // reads index 0.
                        count--
                        result[position] = (table!![chars[count - position].code - key].code - offset).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = cursor
                            args[0] = cursor
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[274625570]
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                method = (ReflectiveLoader.loadClass(
                                    (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 46,
                                    ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar(),
                                    2601 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[274625570] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            val cause = t.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw t
                        }
                        continue
                    }
                    out[0] = String(result)
                    return
                }
            }

            // Used only when both flags are false, and needs a non-null intInput.
            cursor.count = intInput!!.size
            val result = CharArray(cursor.count)
            cursor.position = 0
            while (true) {
                var position = cursor.position
                var count = cursor.count
                if (position >= count) {
                    break
                }
                // This loop advances the cursor itself instead of calling a reflected step. For
                // three ints, positions 0, 1 and 2 read indexes 2, 1 and 0.
                count--
                result[position] = (table!![intInput[count - position] - key].code - offset).toChar()
                position++
                cursor.position = position
                // The counter update runs after each character, so decodeStep ends up depending on
                // how many ints were decoded.
                val step = decodeParity + 95
                decodeStep = step % 128
            }
            out[0] = String(result)
        }

        // Builds a name from the name table into out[0].
        private fun decodeName(seed: Int, start: Byte, offsetBase: Short, out: Array<Any?>) {
            // offsetBase sets the first read index: 1 gives 0, and 0 gives 4.
            var readIndex = 4 - offsetBase * 4
            // The output is always odd-length; seed 2 gives 5 bytes.
            val length = seed * 2 + 1
            val source = nameTable
            // The first output byte is start*2+119 truncated to a byte. Each later byte is the
            // previous running value plus the next table byte.
            var value = start * 2 + 119
            val output = ByteArray(length)
            var writeIndex = -1
            val last = length - 1
            // With no table, the start value and index are reset. Any name longer than one byte
            // then throws at source!!.
            if (source == null) {
                value = readIndex + last
                writeIndex = -1
                readIndex++
            }
            while (true) {
                writeIndex++
                output[writeIndex] = value.toByte()
                // Checks for completion after writing and before reading, so a one-byte name never
                // reads the table.
                if (writeIndex == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has length
                    // characters.
                    out[0] = String(output, Charsets.ISO_8859_1)
                    return
                }
                value += source!![readIndex]
                readIndex++
            }
        }
    }
}
