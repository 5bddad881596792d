/*
 * Maps an environment identifier to an analytics Environment object, building at run time both the
 * names it compares against and the names of the helper methods it calls. resolve lowercases the
 * id and checks it against the Production and Sandbox names of VisaInAppEnvironment. It then
 * checks strings built by decodeString and falls back to QAEnvironment. decodeString rebuilds text
 * pair by pair from a character table, calling helpers found through ReflectiveLoader whose method
 * names come from decodeChunk, which reads the shared decodeBytes array. Found Method objects are
 * stored in ReflectiveLoader.cache under fixed integer keys, so later calls reuse them, and the
 * companion's counters are shared by all callers and advanced modulo 128 as branches run.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.AAcertEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.CustomEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.Environment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.ProductionEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.QAEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.SandboxEnvironment
import java.lang.reflect.Method
import java.util.Locale

/**
 * Holds no instance state; all behaviour lives in the companion object, so callers use
 * EnvironmentLookup.resolve directly.
 */
class EnvironmentLookup {

    /**
     * Members are initialised in declaration order, so sequenceSeed and sequenceIndex are set
     * before the init block reads them, and the fields declared after init get their values only
     * once it has finished.
     */
    companion object EnvironmentResolver {
        private var sequenceSeed: Int = 1

        private var sequenceIndex: Int = 0

        init {
            preload()
            View.MeasureSpec.getSize(0)
            View.resolveSizeAndState(0, 0, 0)
            ExpandableListView.getPackedPositionForGroup(0)
            MotionEvent.axisFromString("")
            ViewConfiguration.getDoubleTapTimeout()
            TextUtils.getOffsetBefore("", 0)
            TextUtils.lastIndexOf("", '0')
            Color.blue(0)
            ExpandableListView.getPackedPositionType(0L)
            // With sequenceIndex still 0, step is 121 and sequenceSeed becomes 121 % 128 = 121.
            val step = sequenceIndex + 121
            sequenceSeed = step % 128
            val parity = step % 2
        }

        internal fun preload() {
        }

        /**
         * Source bytes for decodeChunk, each subtracted in turn from a running value to give the
         * next output byte; it is public and mutable, so changing it changes the names decodeChunk
         * builds afterwards.
         */
        var decodeBytes: ByteArray? = byteArrayOf()
        /**
         * Masked with 5 or 0xf to derive the start and offset arguments for decodeChunk, so its
         * value selects which helper method name is built.
         */
        var decodeSeed: Int = 99

        /**
         * nextGen and currentGen are step counters that decodeString updates modulo 128, which
         * keeps each update in 0..127.
         */
        private var nextGen: Int = 0
        private var currentGen: Int = 1
        private var offsetStep: Int = 0
        private var offset: Int = 1
        /**
         * Key table read by decodeString; when non-null each char is passed through a reflected
         * helper first, and the result is read as rows of width characters indexed by row * width
         * + column.
         */
        private var keyChars: CharArray? = charArrayOf()
        /**
         * Passed through the same helper as the table to produce the width used in every row and
         * column calculation.
         */
        private var keyChar: Char = '\u9005'

        // Decodes an encoded string with the digraph key table and stores the result in candidateArray[0].
        private fun decodeString(
            args: String?,
            length: Int,
            byte0: Byte,
            candidateArray: Array<Any?>,
        ) {
            // A null args leaves input null, so any later input!! read throws a
            // NullPointerException; this happens whenever length is at least 1.
            val input: CharArray?
            if (args != null) {
                val step = currentGen + 81
                nextGen = step % 128
                val parity = step % 2
                input = args.toCharArray()
            } else {
                input = null
            }
            // Created fresh on each call; it carries the current pair position, the two characters
            // and their rows and columns between this method and the reflected helpers, which all
            // receive this same instance.
            val state = CipherState()
            var table = keyChars
            if (table != null) {
                val size = table.size
                val decoded = CharArray(size)
                // Fills a new array rather than editing keyChars, so the shared field keeps its
                // content between calls.
                for (index in 0 until size) {
                    val c = table[index]
                    val charValue = try {
                        // The cache key -1022845941 is shared with the width lookup below, so
                        // whichever runs first stores the Method and the other reuses it.
                        val cache = ReflectiveLoader.cache
                        var method = cache[-1022845941]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 46,
                                (12174 - Color.red(0)).toChar(),
                                1799 - KeyEvent.getModifierMetaStateMask().toByte(),
                            ) as Class<*>
                            // The low bits of decodeSeed give the start for decodeChunk, and b3,
                            // one less than b2, serves as both the offset and the length argument.
                            val b2 = (decodeSeed and 5).toByte()
                            val b3 = (b2 - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeChunk(b2.toShort(), b3.toShort(), b3, name)
                            // Finds a public method taking one int; it is invoked with a null
                            // receiver, which reflection allows only for static methods, and its
                            // result is cast to Char.
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[-1022845941] = method
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the invoked method in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // exception, and a throwable with no cause is rethrown unchanged.
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                }
                table = decoded
            }
            // The helper's result for keyChar is used only through width.code, the number of
            // characters per table row.
            val width = try {
                val cache = ReflectiveLoader.cache
                var method = cache[-1022845941]
                if (method == null) {
                    val start = 45 - TextUtils.indexOf("", '0')
                    val key = ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 12174).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val type = ReflectiveLoader.loadClass(
                        start,
                        key,
                        1799 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                    ) as Class<*>
                    val b2 = (decodeSeed and 5).toByte()
                    val b3 = (b2 - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeChunk(b2.toShort(), b3.toShort(), b3, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[-1022845941] = method
                }
                (method as Method).invoke(null, keyChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Sized to the requested length rather than the input, so input must hold at least
            // length characters.
            val output = CharArray(length)
            val limit: Int
            // Pairs need an even count: for length 7 the last character, at index 6, is set first
            // as input[6] minus byte0 and pairs cover indices 0 to 5, while for length 8 limit
            // stays 8.
            if (length % 2 != 0) {
                val step = nextGen + 123
                currentGen = step % 128
                val parity = step % 2
                limit = length - 1
                output[limit] = input!![limit] - byte0.toInt()
            } else {
                limit = length
            }
            if (limit > 1) {
                val step = currentGen + 3
                nextGen = step % 128
                val parity = step % 2
                // pos advances by 2 each pass, so the loop visits the pairs (0,1), (2,3) and so on
                // up to limit - 1.
                state.pos = 0
                while (true) {
                    val pos = state.pos
                    if (pos >= limit) {
                        break
                    }
                    val first = input!![pos]
                    state.first = first
                    val second = input[pos + 1]
                    state.second = second
                    // A pair of identical characters skips the table and is shifted by byte0 in
                    // the else branch; only differing characters are located in the table.
                    if (first != second) {
                        val cache = ReflectiveLoader.cache
                        // The 13-argument helper gets the same state object in every Any position
                        // and the width in every int position; its Int result is compared with
                        // state.secondColumn, and the rows and columns read afterwards are
                        // whatever the call leaves in state.
                        val column = try {
                            var method = cache[579860185]
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val type = ReflectiveLoader.loadClass(
                                    Color.green(0) + 47,
                                    (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                                    Color.argb(0, 0, 0, 0) + 756,
                                ) as Class<*>
                                val b2 = (decodeSeed and 0xf).toByte()
                                val b3 = (b2 - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeChunk(b2.toShort(), b3.toShort(), b3, name)
                                val intType = Int::class.javaPrimitiveType
                                method = type.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java,
                                )
                                cache[579860185] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width.code,
                                state, state, width.code,
                                state, state, width.code,
                                state, state, width.code,
                                state,
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = state.secondColumn
                        if (column != secondColumn) {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // Same row: each character is replaced by the table entry one column
                            // to its left, wrapping around at the row start.
                            if (firstRow == secondRow) {
                                // Adding width - 1 before the modulo steps one column left without
                                // going negative: with width 5, column 0 becomes (0 + 4) % 5 = 4
                                // and column 3 becomes 2.
                                state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                                val firstColumn = state.firstColumn
                                state.secondColumn = (secondColumn + width.code - 1) % width.code
                                val newSecondColumn = state.secondColumn
                                val index = state.pos
                                output[index] = table!![firstRow * width.code + firstColumn]
                                output[index + 1] = table[secondRow * width.code + newSecondColumn]
                            } else {
                                // Different rows and columns: the columns are exchanged, so the
                                // first output comes from the first row at the second column and
                                // the second from the second row at the first column.
                                val secondIndex = secondRow * width.code + state.firstColumn
                                val index = state.pos
                                output[index] = table!![firstRow * width.code + secondColumn]
                                output[index + 1] = table[secondIndex]
                            }
                        } else {
                            // When the helper's result equals secondColumn, a second helper gives
                            // the table index for the first output character, while the second
                            // character is read at its own row and column.
                            val tableIndex = try {
                                var method = cache[-24476399]
                                if (method == null) {
                                    val type = ReflectiveLoader.loadClass(
                                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 55,
                                        (View.MeasureSpec.getMode(0) + 57449).toChar(),
                                        608 - (Process.myPid() shr 22),
                                    ) as Class<*>
                                    val b2 = 0.toByte()
                                    val b3 = b2
                                    val name = arrayOfNulls<Any>(1)
                                    decodeChunk(b2.toShort(), b3.toShort(), b3, name)
                                    val intType = Int::class.javaPrimitiveType
                                    method = type.getMethod(
                                        name[0] as String,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java,
                                    )
                                    cache[-24476399] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width.code, width.code,
                                    state, state, width.code, width.code,
                                    state, width.code, state,
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Same row * width + column layout as elsewhere: with width 5, row 2
                            // and column 3 give index 13.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            val index = state.pos
                            output[index] = table!![tableIndex]
                            output[index + 1] = table[secondIndex]
                        }
                    } else {
                        // Equal pair: both characters are shifted back by byte0, so with byte0 5
                        // two characters of code 105 become two of code 100.
                        output[pos] = first - byte0.toInt()
                        output[pos + 1] = second - byte0.toInt()
                    }
                    state.pos += 2
                }
            }
            // The final pass covers all length characters, an odd last one included, and XORs each
            // with 0x359a, the last step before the string is built.
            var position = 0
            while (position < length) {
                output[position] = (output[position].code xor 0x359a).toChar()
                position++
                val step = currentGen + 33
                nextGen = step % 128
                val parity = step % 2
            }
            // The result is returned through the single-slot array, the same convention
            // decodeChunk uses.
            candidateArray[0] = String(output)
        }

        // Builds a string from decodeBytes and stores it in candidateArray[0].
        private fun decodeChunk(
            start: Short,
            i: Short,
            length: Byte,
            candidateArray: Array<Any?>,
        ) {
            // The first output byte is start + 117, truncated to a byte when stored.
            var value = start + 117
            // The output size is 1 - 2 * length, so only zero or negative lengths give a valid
            // size: length 0 yields one byte and length -3 yields seven.
            val size = 1 - length * 2
            // Reading of decodeBytes starts at index i * 4 + 4, for example 4 for i = 0 and 12 for
            // i = 2.
            var pos = i * 4 + 4
            val bytes = decodeBytes
            val buf = ByteArray(size)
            val last = size - 1
            var index: Int
            // When decodeBytes is null the start value is replaced by pos - last, and pos moves on
            // by one before the loop.
            if (bytes == null) {
                val previous = pos
                pos++
                value = previous + -last
                index = 0
            } else {
                index = 0
            }
            // Each pass stores the current value, stops after writing index last, and otherwise
            // subtracts the next source byte: with value 120 and source bytes 3 then -2, the bytes
            // written are 120, 117 and 119.
            while (true) {
                buf[index] = value.toByte()
                if (index == last) {
                    // The String(byte[], int) constructor puts the given high byte, here 0, above
                    // each byte, so each char's code is its byte read as 0..255, turning -2 into
                    // 254.
                    candidateArray[0] = java.lang.String(buf, 0).toString()
                    return
                }
                val delta = bytes!![pos]
                index++
                pos++
                value += -delta
            }
        }

        /**
         * Matching is exact and case-insensitive, and the order of the checks decides which result
         * wins; an id that matches no name reaches the QAEnvironment fallback at the end.
         */
        fun resolve(id: String): Environment {
            val step = offset + 21
            offsetStep = step % 128
            val parity = step % 2
            val normalized = id.lowercase(Locale.US)

            // Compared against the enum constant's name lowercased the same way, so any casing of
            // that name matches.
            if (normalized == VisaInAppEnvironment.Production.name.lowercase(Locale.US)) {
                return ProductionEnvironment
            }

            val isSandbox = normalized == VisaInAppEnvironment.Sandbox.name.lowercase(Locale.US)
            if (isSandbox) {
                val sandboxStep = offset + 81
                offsetStep = sandboxStep % 128
                if (sandboxStep % 2 == 0) {
                    return SandboxEnvironment
                }
                throw NullPointerException()
            }

            // If the pressed-state duration is below 65536, shr 16 gives 0 and the length is 6;
            // likewise a positive maximum volume makes candidateShift 114 - 1 = 113.
            val candidateLength = 6 - (ViewConfiguration.getPressedStateDuration() shr 16)
            val maxVolume = AudioTrack.getMaxVolume()
            val candidateShift = (114 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte()
            val candidate = arrayOfNulls<Any>(1)
            decodeString("", candidateLength, candidateShift, candidate)
            // Each candidate is decoded again on every call to resolve, since nothing here stores
            // the decoded strings.
            if (normalized == (candidate[0] as String).intern()) {
                val environment = AAcertEnvironment
                val matchStep = offset + 67
                offsetStep = matchStep % 128
                val matchParity = matchStep % 2
                return environment
            }

            val nextCandidate = arrayOfNulls<Any>(1)
            decodeString(
                "",
                8 - (ViewConfiguration.getPressedStateDuration() shr 16),
                (5 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte(),
                nextCandidate,
            )
            // This branch and the next each return a CustomEnvironment built from two further
            // decoded strings, and differ only in the arguments passed to decodeString.
            if (normalized == (nextCandidate[0] as String).intern()) {
                val firstArgument = arrayOfNulls<Any>(1)
                decodeString(
                    "",
                    View.getDefaultSize(0, 0) + 8,
                    (5 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(),
                    firstArgument,
                )
                val first = (firstArgument[0] as String).intern()
                val secondArgument = arrayOfNulls<Any>(1)
                decodeString(
                    "",
                    29 - View.resolveSize(0, 0),
                    (49 - KeyEvent.keyCodeFromString("")).toByte(),
                    secondArgument,
                )
                val second = (secondArgument[0] as String).intern()
                return CustomEnvironment(first, second)
            }

            val lastCandidate = arrayOfNulls<Any>(1)
            decodeString(
                "",
                8 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                (ImageFormat.getBitsPerPixel(0) + 10).toByte(),
                lastCandidate,
            )
            if (normalized == (lastCandidate[0] as String).intern()) {
                val firstArgument = arrayOfNulls<Any>(1)
                decodeString(
                    "",
                    8 - TextUtils.indexOf("", "", 0),
                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 9).toByte(),
                    firstArgument,
                )
                val first = (firstArgument[0] as String).intern()
                val secondArgument = arrayOfNulls<Any>(1)
                decodeString(
                    "",
                    28 - KeyEvent.getModifierMetaStateMask().toByte(),
                    (Color.red(0) + 123).toByte(),
                    secondArgument,
                )
                val second = (secondArgument[0] as String).intern()
                return CustomEnvironment(first, second)
            }

            // Reached only when the id matched none of the names checked above.
            val environment = QAEnvironment
            val fallbackStep = offsetStep + 107
            offset = fallbackStep % 128
            if (fallbackStep % 2 != 0) {
                return environment
            }
            throw NullPointerException()
        }
    }
}
