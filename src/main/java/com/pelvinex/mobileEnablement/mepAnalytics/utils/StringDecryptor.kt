/*
 * Rewrites analytics event maps before use: decryptMap passes every key through decryptString and
 * either rewrites, truncates or replaces each value by comparing it with strings built by
 * decodeString. decodeString rebuilds text from a character array with a two-character grid
 * substitution followed by a per-character XOR. It loads its grid helpers by reflection, caches
 * the Method objects in ReflectiveLoader.methodCache and gets their names from decodeName. Four
 * top-level counters, kept modulo 128, are read and written by these functions and shared by every
 * call in the process without locking; their parity picks branches in ensurePrefix and
 * decodeString.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.utils

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import java.lang.reflect.Method

val nameBytes: ByteArray? = byteArrayOf()
val nameSeed = 107

/**
 * These counters only take values 0 to 127, and each update derives one from another with an added
 * constant, so their values depend on the order of all earlier calls.
 */
private var decoderStep = 0
private var decoderPhase = 1
private var sanitizerStep = 0
private var sanitizerPhase = 1
private val encodedAlphabet: CharArray? = charArrayOf()
/**
 * Passed through the reflected helper at run time to get the grid width that decodeString uses for
 * every row and column computation.
 */
private val encodedGridWidth = '\u9004'

/**
 * Builds a copy of the map with sanitized keys and values, keeping insertion order.
 */
internal fun decryptMap(inputMap: Map<String, Any?>): Map<String, Any> {
    // A LinkedHashMap keeps the input order; if two input keys rewrite to the same text, the later
    // value overwrites the earlier one but keeps the earlier position.
    val result = LinkedHashMap<String, Any>()
    for (entry in inputMap.entries) {
        sanitizerPhase = (sanitizerStep + 61) % 128
        val key = entry.key.decryptString()
        val nanos = SystemClock.elapsedRealtimeNanos()
        val complex = TypedValue.complexToFloat(0)
        val decodedKey = arrayOfNulls<Any>(1)
        // The length and key arguments are built from platform calls whose results are fixed in
        // normal use; for example View.MeasureSpec.getMode(0) is 0, so the call at the next such
        // site asks for 4 characters.
        decodeString(
            "",
            (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 4,
            ((if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 42).toByte(),
            decodedKey
        )
        // Only the entry whose original key equals this decoded string gets its value rewritten by
        // decryptString and capped at 40 characters; every other value goes through the truncate
        // or fallback path below.
        val value: String = if (entry.key == (decodedKey[0] as String).intern()) {
            entry.value.toString().decryptString()
        } else {
            // A null value becomes the text "null" through toString, so it is not empty and falls
            // into the truncate path.
            val isEmpty = entry.value.toString().length == 0
            if (isEmpty) {
                sanitizerStep = (sanitizerPhase + 53) % 128
            }
            var truncated: String? = null
            if (!isEmpty) {
                val decodedValue = arrayOfNulls<Any>(1)
                decodeString(
                    "",
                    View.MeasureSpec.getMode(0) + 4,
                    (54 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toByte(),
                    decodedValue
                )
                // Values equal to this decoded string are not kept; they fall through to the
                // fallback string, as empty values also do.
                if (entry.value != (decodedValue[0] as String).intern()) {
                    // Keeps at most the first 100 characters, so a 250-character value is stored
                    // as its first 100.
                    truncated = entry.value.toString().take(100)
                }
            }
            truncated ?: run {
                val fallback = arrayOfNulls<Any>(1)
                decodeString(
                    "",
                    9 - (ViewConfiguration.getScrollBarSize() shr 8),
                    (88 - (KeyEvent.getMaxKeyCode() shr 16)).toByte(),
                    fallback
                )
                (fallback[0] as String).intern()
            }
        }
        // Every value stored is a String, whatever type the input value had.
        result[key] = value
    }
    return result
}

/**
 * Replaces a substring, adjusts the start of the text and limits it to 40 characters.
 */
internal fun String.decryptString(): String {
    // Runs a literal replacement (case-sensitive), then ensurePrefix, then a cap at 40 characters,
    // in that order, so the cap applies to the text after replacement.
    sanitizerStep = (sanitizerPhase + 123) % 128
    val oldValue = arrayOfNulls<Any>(1)
    decodeString(
        "",
        -Process.getGidForName(""),
        ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 84).toByte(),
        oldValue
    )
    val target = (oldValue[0] as String).intern()
    val newValue = arrayOfNulls<Any>(1)
    decodeString(
        "",
        (ViewConfiguration.getTouchSlop() shr 8) + 1,
        (117 - MotionEvent.axisFromString("")).toByte(),
        newValue
    )
    val result = this.replace(target, (newValue[0] as String).intern(), false).ensurePrefix().take(40)
    sanitizerStep = (sanitizerPhase + 101) % 128
    return result
}

/**
 * Every path that returns gives back text equal to the receiver. An empty receiver that does not
 * contain the decoded string fails at this[0] with StringIndexOutOfBoundsException.
 */
private fun String.ensurePrefix(): String {
    val prefix = arrayOfNulls<Any>(1)
    decodeString(
        "",
        KeyEvent.normalizeMetaState(0) + 1,
        (118 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte(),
        prefix
    )
    if (contains((prefix[0] as String).intern(), false)) {
        return "" + this
    }
    if (!this[0].isLetter()) {
        sanitizerPhase = (sanitizerStep + 125) % 128
        return "" + this
    }
    // The parity of sanitizerStep + 73 picks the branch, so the outcome for letter-initial text
    // depends on earlier calls that changed sanitizerStep.
    val step = sanitizerStep + 73
    sanitizerPhase = step % 128
    if (step % 2 != 0) {
        return this
    }
    val divisor = 0
    26 / divisor
    return this
}

/**
 * Decodes an obfuscated string literal into out[0] using a grid-based pair cipher
 * whose helpers are looked up by reflection.
 */
private fun decodeString(encrypted: String?, length: Int, key: Byte, out: Array<Any?>) {
    // Callers must pass a non-null encrypted array with at least length characters whenever length
    // is above zero, because every decoding step reads chars with a non-null assertion.
    var phase = decoderPhase
    decoderStep = (phase + 43) % 128
    val chars = if (encrypted != null) {
        phase += 29
        decoderStep = phase % 128
        encrypted.toCharArray()
    } else {
        null
    }
    val state = CipherState()
    var alphabet = encodedAlphabet
    if (alphabet != null) {
        val decodedAlphabet = CharArray(alphabet.size)
        // Each alphabet character is mapped through the same reflected single-int helper that
        // yields the grid width, so both share cache key -1022845941.
        for (i in alphabet.indices) {
            val encodedChar = alphabet[i]
            val decodedChar = try {
                val args = arrayOf<Any?>(encodedChar.code)
                val cache = ReflectiveLoader.methodCache
                // The Method is looked up once and then reused from the shared cache; a later call
                // with the same key skips loadClass and getMethod.
                var method = cache[-1022845941]
                if (method == null) {
                    val classId = (ViewConfiguration.getPressedStateDuration() shr 16) + 46
                    val distance = PointF.length(0.0f, 0.0f)
                    val cls = ReflectiveLoader.loadClass(
                        classId,
                        ((if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 12174).toChar(),
                        1800 - Color.alpha(0)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[-1022845941] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the invoked helper, so the underlying
                // cause is rethrown when present, and the caller sees the helper's own exception.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            decodedAlphabet[i] = decodedChar
        }
        alphabet = decodedAlphabet
    }
    val gridWidth = try {
        val args = arrayOf<Any?>(encodedGridWidth.code)
        val cache = ReflectiveLoader.methodCache
        var method = cache[-1022845941]
        if (method == null) {
            val friction = ViewConfiguration.getScrollFriction()
            val cls = ReflectiveLoader.loadClass(
                47 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                (TextUtils.indexOf("", "", 0) + 12174).toChar(),
                View.MeasureSpec.getSize(0) + 1800
            ) as Class<*>
            val name = arrayOfNulls<Any>(1)
            decodeName(0, 0, 1, name)
            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
            cache[-1022845941] = method
        }
        (method as Method).invoke(null, *args) as Char
    } catch (e: Throwable) {
        val cause = e.cause
        if (cause != null) {
            throw cause
        }
        throw e
    }
    val width = gridWidth.code
    val output = CharArray(length)
    val pairEnd: Int
    // For an odd length the last character is decoded alone by subtracting key from its code, and
    // only the even-length prefix is handled in pairs.
    if (length % 2 != 0) {
        pairEnd = length - 1
        output[pairEnd] = (chars!![pairEnd].code - key).toChar()
    } else {
        pairEnd = length
    }
    // Pairs are handled two characters at a time from index 0 upward. With length 7, for example,
    // indices 0 to 5 form three pairs and index 6 is the single character handled above.
    if (pairEnd > 1) {
        state.index = 0
        while (true) {
            var index = state.index
            if (index >= pairEnd) {
                break
            }
            val step = decoderStep + 101
            var pairPhase = step % 128
            decoderPhase = pairPhase
            state.firstChar = chars!![index]
            state.secondChar = if (step % 2 == 0) chars[index / 1] else chars[index + 1]
            // Two equal characters bypass the grid and are each decoded by subtracting key, like
            // the odd trailing character.
            if (state.firstChar == state.secondChar) {
                output[index] = (state.firstChar.code - key).toChar()
                index++
                output[index] = (state.secondChar.code - key).toChar()
                pairPhase += 117
                decoderStep = pairPhase % 128
            } else {
                val cache = ReflectiveLoader.methodCache
                // The reflected helper takes the shared CipherState and the width and, judging by
                // the reads below, fills in the row and column fields; its result is compared with
                // secondColumn to choose the grid rule.
                val pairResult = try {
                    val args = arrayOf<Any?>(
                        state, state, width, state, state, width, state, state, width, state, state, width, state
                    )
                    var method = cache[579860185]
                    if (method == null) {
                        val cls = ReflectiveLoader.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 47,
                            Color.green(0).toChar(),
                            756 - KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 3, name)
                        val intType = Int::class.javaPrimitiveType
                        val parameterTypes = arrayOf<Class<*>?>(
                            Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                            Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                            Any::class.java
                        )
                        method = cls.getMethod(name[0] as String, *parameterTypes)
                        cache[579860185] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val secondColumn = state.secondColumn
                if (pairResult == secondColumn) {
                    val firstIndex = try {
                        val args = arrayOf<Any?>(
                            state, state, width, width, state, state, width, width, state, width, state
                        )
                        var method = cache[-24476399]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectiveLoader.loadClass(
                                Color.alpha(0) + 55,
                                (ExpandableListView.getPackedPositionChild(0L) + 57450).toChar(),
                                609 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            val intType = Int::class.javaPrimitiveType
                            val parameterTypes = arrayOf<Class<*>?>(
                                Any::class.java, Any::class.java, intType, intType, Any::class.java, Any::class.java,
                                intType, intType, Any::class.java, intType, Any::class.java
                            )
                            method = cls.getMethod(name[0] as String, *parameterTypes)
                            cache[-24476399] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // When the helper's result matches secondColumn, the first output character
                    // comes from a second reflected index lookup and the second from its own row
                    // and column position in the grid.
                    val secondIndex = state.secondRow * width + state.secondColumn
                    val position = state.index
                    output[position] = alphabet!![firstIndex]
                    output[position + 1] = alphabet[secondIndex]
                } else {
                    val firstRow = state.firstRow
                    val secondRow = state.secondRow
                    // For pairs in the same row, each column moves one step left with wraparound:
                    // with width 5, column 0 becomes 4 and column 3 becomes 2.
                    if (firstRow == secondRow) {
                        state.firstColumn = (state.firstColumn + width - 1) % width
                        val firstColumn = state.firstColumn
                        state.secondColumn = (secondColumn + width - 1) % width
                        val shiftedSecondColumn = state.secondColumn
                        val position = state.index
                        output[position] = alphabet!![firstRow * width + firstColumn]
                        output[position + 1] = alphabet[secondRow * width + shiftedSecondColumn]
                    } else {
                        // For pairs in different rows, the columns are swapped: each character
                        // keeps its row and takes the other's column.
                        val secondIndex = secondRow * width + state.firstColumn
                        val position = state.index
                        output[position] = alphabet!![firstRow * width + secondColumn]
                        output[position + 1] = alphabet[secondIndex]
                        decoderPhase = (decoderStep + 13) % 128
                    }
                }
            }
            // The index in state moves by 2 per pair, so the loop stops once it reaches pairEnd.
            state.index += 2
        }
    }
    // Every output character, the odd trailing one included, is XORed with the same fixed mask as
    // the last step.
    for (i in 0 until length) {
        output[i] = (output[i].code xor 0x359a).toChar()
    }
    out[0] = String(output)
}

/**
 * Decodes a reflected method name from nameBytes into out[0].
 */
private fun decodeName(offset: Short, lengthKey: Byte, start: Byte, out: Array<Any?>) {
    // The first output byte is start + 117, so start 1 gives byte 118.
    var current = start + 117
    val bytes = nameBytes
    // With lengthKey 0, as at every call site here, the result is one byte long, and the loop
    // returns after writing position 0 without reading bytes.
    val length = 1 - lengthKey * 3
    var index = 3 - offset * 2
    val result = ByteArray(length)
    var position = 0
    if (bytes == null) {
        current = -index + current
    }
    while (true) {
        index++
        val next = position + 1
        result[position] = current.toByte()
        if (next == length) {
            // The bytes become the name with ISO-8859-1, which maps each byte to exactly one
            // character.
            out[0] = String(result, Charsets.ISO_8859_1)
            return
        }
        val delta = bytes!![index]
        position = next
        current = -delta + current
    }
}
