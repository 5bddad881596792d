/*
 * Keeps four string values (session token, device id, serial number and user agent) in one
 * in-memory map and saves that map as a single JSON object in the injected storage. reset() fills
 * the map from CardDataProvider and writes it out. isRooted() reads the JSON back into the map and
 * reports whether all four values are present. refresh() clears storage when the stored
 * environment and app id signature no longer matches InAppSdkManager's config. Every map key,
 * storage key and log text is built at run time by decodeBlocks or decodeShifted, which call
 * methods resolved through ReflectiveLoader and cached in its methodCache.
 */
package com.pelvinex.mobileEnablement.displayCard.device2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.provider.CardDataProvider
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.storage.StorageInterface
import org.json.JSONObject
import java.lang.reflect.Method

internal class CardDataStore(private val storage: StorageInterface): DeviceInfo {

    /**
     * Reads the shared companion map under a key produced by decodeBlocks, so it returns null
     * until reset() or isRooted() has put a value under that key.
     */
    override fun getDeviceId(): String? {
        val keyOut = arrayOfNulls<Any>(1)
        decodeBlocks("", 17 - KeyEvent.normalizeMetaState(0), keyOut)
        return entries[(keyOut[0] as String).intern()]
    }

    /**
     * Loads the persisted JSON into the map, then returns true only when all four getters return
     * non-empty strings; the start and end texts are logged around this work.
     */
    override fun isRooted(): Boolean {
        val startOut = arrayOfNulls<Any>(1)
        decodeShifted(
            "",
            24 - (ViewConfiguration.getScrollBarSize() shr 8),
            TextUtils.getCapsMode("", 0, 0) + 245,
            false,
            18 - signOf(SystemClock.uptimeMillis()),
            startOut
        )
        Logger.log((startOut[0] as String).intern())
        val keyOut = arrayOfNulls<Any>(1)
        decodeShifted(
            "",
            signOf(Process.getElapsedCpuTime()) + 14,
            Color.rgb(0, 0, 0) + 16777472,
            false,
            3 - View.MeasureSpec.makeMeasureSpec(0, 0),
            keyOut
        )
        // A missing stored value gives null, and the map is then left as it was; a malformed
        // stored value makes the JSONObject constructor throw JSONException out of this method.
        val state = storage.getString((keyOut[0] as String).intern())
        val storeObject = state?.let { JSONObject(it) }
        // Persisted keys overwrite entries with the same key, while entries absent from the JSON
        // stay in the map.
        storeObject?.keys()?.forEach {key ->
            entries[key] = storeObject.getString(key)
        }

        var isRooted = false
        // Each getter decodes its key again on every call, and the && chain stops at the first
        // null or empty value.
        if (!getSessionToken().isNullOrEmpty() && !getDeviceId().isNullOrEmpty() &&
            !getSerialNumber().isNullOrEmpty() && !getUserAgent().isNullOrEmpty()) {
            isRooted = true
        }
        val endOut = arrayOfNulls<Any>(1)
        decodeBlocks("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 28, endOut)
        Logger.log((endOut[0] as String).intern())
        return isRooted
    }

    override fun getSerialNumber(): String? {
        val keyOut = arrayOfNulls<Any>(1)
        decodeBlocks("", signOf(SystemClock.uptimeMillis()) + 9, keyOut)
        return entries[(keyOut[0] as String).intern()]
    }

    /**
     * Overwrites the four map values with fresh card data, then persists the whole map, including
     * any other keys already in it, as one JSON string.
     */
    override fun reset() {
        val startOut = arrayOfNulls<Any>(1)
        decodeBlocks("", 36 - TextUtils.indexOf("", ""), startOut)
        Logger.log((startOut[0] as String).intern())
        val cardData = CardDataProvider.getCardData()
        // Each put helper skips a null argument, so a null field leaves the earlier value for that
        // key in place rather than removing it.
        putSecret(cardData.details.sessionToken)
        putLabel(cardData.details.deviceId)
        putName(cardData.serialNumber)
        putValue(cardData.userAgent)
        val keyOut = arrayOfNulls<Any>(1)
        decodeShifted(
            "",
            signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 15,
            -16776960 - Color.rgb(0, 0, 0),
            false,
            signOf(ViewConfiguration.getGlobalActionKeyTimeout()) + 2,
            keyOut
        )
        // toMap() copies the map before it is serialized, and insertion order carries over into
        // the JSON text.
        storage.put(
            (keyOut[0] as String).intern(),
            JSONObject(entries.toMap()).toString()
        )
        val endOut = arrayOfNulls<Any>(1)
        decodeBlocks("", 40 - (ViewConfiguration.getFadingEdgeLength() shr 16), endOut)
        Logger.log((endOut[0] as String).intern())
    }

    override fun getSessionToken(): String? {
        val keyOut = arrayOfNulls<Any>(1)
        decodeShifted(
            "",
            KeyEvent.normalizeMetaState(0) + 13,
            256 - Color.alpha(0),
            true,
            Drawable.resolveOpacity(0, 0) + 12,
            keyOut
        )
        return entries[(keyOut[0] as String).intern()]
    }

    override fun getUserAgent(): String? {
        val keyOut = arrayOfNulls<Any>(1)
        decodeShifted(
            "",
            11 - TextUtils.getOffsetAfter("", 0),
            (Process.myTid() shr 22) + 260,
            true,
            9 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
            keyOut
        )
        return entries[(keyOut[0] as String).intern()]
    }

    override fun refresh() {
        // Clears the storage when the stored environment and app id differ from the current configuration
        val startOut = arrayOfNulls<Any>(1)
        decodeBlocks("", 26 - (ViewConfiguration.getKeyRepeatDelay() shr 16), startOut)
        Logger.log((startOut[0] as String).intern())
        val signatureKey = arrayOfNulls<Any>(1)
        decodeBlocks("", 12 - TextUtils.indexOf("", '0', 0), signatureKey)
        // A never-written signature yields null, which can never equal the built string below, so
        // a first run always takes the clearing branch.
        val storeSignature = storage.getString((signatureKey[0] as String).intern())
        Logger.log("$storeSignature")
        val environmentAppCredential = InAppSdkManager

        Logger.log("${environmentAppCredential.inAppConfig.environment}${environmentAppCredential.inAppConfig.appId}")
        // The signature joins environment and app id with no separator; for example, environment
        // "ab" with app id "c" gives "abc", as does "a" with "bc".
        if (storeSignature != "${environmentAppCredential.inAppConfig.environment}${environmentAppCredential.inAppConfig.appId}") {
            // storage.clear() removes the persisted JSON as well, but the in-memory map keeps its
            // entries until the process ends or they are overwritten.
            storage.clear()
            val putKey = arrayOfNulls<Any>(1)
            decodeBlocks("", Color.red(0) + 13, putKey)
            // Writes the new signature right after clearing, so the next refresh with the same
            // config finds a match and keeps storage.
            storage.put((putKey[0] as String).intern(), "${environmentAppCredential.inAppConfig.environment}${environmentAppCredential.inAppConfig.appId}")
        }
        val endOut = arrayOfNulls<Any>(1)
        decodeShifted(
            "",
            29 - TextUtils.indexOf("", '0', 0),
            241 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            true,
            ExpandableListView.getPackedPositionType(0L) + 7,
            endOut
        )
        Logger.log((endOut[0] as String).intern())
    }

    /**
     * Stores the user agent passed in by reset(); a null argument is ignored rather than removing
     * the existing value.
     */
    private fun putValue(str: String?) {
        if (str != null) {
            val keyOut = arrayOfNulls<Any>(1)
            decodeShifted(
                "",
                11 - (ViewConfiguration.getPressedStateDuration() shr 16),
                260 - ((Process.getThreadPriority(0) + 20) shr 6),
                true,
                signOf(ExpandableListView.getPackedPositionForChild(0, 0)) + 10,
                keyOut
            )
            entries[(keyOut[0] as String).intern()] = str
        }
    }

    /**
     * Stores the session token passed in by reset(); as in putValue, null leaves the current map
     * entry unchanged.
     */
    private fun putSecret(str: String?) {
        if (str != null) {
            val keyOut = arrayOfNulls<Any>(1)
            decodeShifted(
                "",
                13 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                255 - TextUtils.indexOf("", '0'),
                true,
                signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 12,
                keyOut
            )
            entries[(keyOut[0] as String).intern()] = str
        }
    }

    /**
     * Stores the serial number passed in by reset(); the key comes from decodeBlocks rather than
     * decodeShifted.
     */
    private fun putName(str: String?) {
        if (str != null) {
            val keyOut = arrayOfNulls<Any>(1)
            decodeBlocks("", 9 - MotionEvent.axisFromString(""), keyOut)
            entries[(keyOut[0] as String).intern()] = str
        }
    }

    /**
     * Stores the device id passed in by reset(); null is ignored.
     */
    private fun putLabel(str: String?) {
        if (str != null) {
            val keyOut = arrayOfNulls<Any>(1)
            decodeBlocks("", TextUtils.lastIndexOf("", '0', 0, 0) + 18, keyOut)
            entries[(keyOut[0] as String).intern()] = str
        }
    }

    companion object {
        @JvmField
        val nameBytes: ByteArray? = byteArrayOf()

        @JvmField
        val nameSeed: Int = 191

        /**
         * keyG and keyE are mixed into the shifted term of the two half-rounds in decodeBlocks,
         * keyH and keyC are passed as the fourth argument of those calls, and keyI is passed to
         * the char-mapping call in decodeShifted.
         */
        private val keyC: Char = '\u7a7f'
        private val keyG: Char = '\u532c'
        private val keyH: Char = '\u455a'
        private val keyE: Char = '\u25f6'
        private val keyI: Int = 1950973149

        /**
         * Lives in the companion, so every CardDataStore instance reads and writes this same map;
         * LinkedHashMap keeps insertion order, and nothing here synchronizes access to it.
         */
        private val entries = LinkedHashMap<String, String>()

        /**
         * Returns -1, 0 or 1 by sign; for example, signOf(SystemClock.uptimeMillis()) is 1
         * whenever uptime is positive.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * NaN is neither greater than nor equal to zero, so it falls through to -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * As with the Float overload, NaN maps to -1.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Decodes a string kept as pairs of chars, each pair run through 16 rounds of a reflectively loaded mixing method
        private fun decodeBlocks(str: String, length: Int, out: Array<Any?>) {
            val input = str.toCharArray()
            val state = DecodeState()
            val output = CharArray(input.size)
            state.index = 0
            val block = CharArray(2)
            // Consumes two chars per pass, so the input must have even length, or reading
            // input[position] below throws ArrayIndexOutOfBoundsException.
            while (state.index < input.size) {
                var position = state.index
                block[0] = input[position]
                position++
                block[1] = input[position]
                // sum drops by 40503 after each of the 16 rounds, so after round one it is 58224 -
                // 40503 = 17721; Int overflow simply wraps.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val second = block[1]
                    val first = block[0]
                    val mixed = (first.code + sum) xor
                        ((first.code shl 4) + (keyG.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shifted = first.code ushr 5
                    val cache = ReflectiveLoader.methodCache
                    val updated = try {
                        val args = arrayOf<Any?>(second.code, mixed, shifted, keyH.code)
                        // The same cache id is used by both half-rounds, so the method is resolved
                        // once and later rounds and calls reuse it.
                        var method: Any? = cache[1429349047]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                54 - Color.red(0),
                                (6094 - KeyEvent.keyCodeFromString("")).toChar(),
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 335
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 7, names)
                            method = type.getMethod(
                                names[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps a thrown exception in InvocationTargetException,
                        // so the cause is rethrown to give callers the original exception.
                        throw e.cause ?: e
                    }
                    // block[1] must be updated before the second half-round, because that half
                    // mixes the new value into its arguments.
                    block[1] = updated
                    val previous = block[0]
                    val mixedAgain = (updated.code + sum) xor
                        ((updated.code shl 4) + (keyE.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shiftedAgain = updated.code ushr 5
                    val updatedAgain = try {
                        val args = arrayOf<Any?>(previous.code, mixedAgain, shiftedAgain, keyC.code)
                        var method: Any? = cache[1429349047]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                53 - TextUtils.lastIndexOf("", '0'),
                                (View.MeasureSpec.getMode(0) + 6094).toChar(),
                                335 - View.resolveSize(0, 0)
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 7, names)
                            method = type.getMethod(
                                names[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // After both halves have run, the pair holds this round's result, and the next
                    // round starts from it.
                    block[0] = updatedAgain
                    sum -= 40503
                    round++
                }
                // The pair is written at the current index before the reflective call below
                // advances state, so the loop only progresses through that call.
                val index = state.index
                output[index] = block[0]
                output[index + 1] = block[1]
                // Advances the state to the next pair
                try {
                    val args = arrayOf<Any?>(state, state)
                    val cache = ReflectiveLoader.methodCache
                    var method: Any? = cache[2106265718]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val minVolume = AudioTrack.getMinVolume()
                        val type = ReflectiveLoader.loadClass(
                            -16777169 - Color.rgb(0, 0, 0),
                            (signOf(scrollFriction) - 1).toChar(),
                            signOf(minVolume) + 1427
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 3, names)
                        method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        cache[2106265718] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length decoded chars; a length larger than the output size
            // makes the String constructor throw.
            out[0] = String(output, 0, length)
        }

        // Decodes a string by offsetting and mapping each char, then optionally rotating and reversing the result
        private fun decodeShifted(
            str: String,
            length: Int,
            base: Int,
            reverse: Boolean,
            rotation: Int,
            out: Array<Any?>
        ) {
            val input = str.toCharArray()
            val cursor = CharCursor()
            // Output is sized by length rather than by the input, so the input needs at least
            // length chars, or input[index] throws.
            var output = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val index = cursor.index
                cursor.current = input[index]
                // Each char is first offset by base, and that value is then replaced with the
                // result of the reflective mapping call using keyI.
                val offsetChar = (base + cursor.current.code).toChar()
                output[index] = offsetChar
                val cache = ReflectiveLoader.methodCache
                val mapped = try {
                    val args = arrayOf<Any?>(offsetChar.code, keyI)
                    var method: Any? = cache[138400530]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            47 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            1137 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, names)
                        method = type.getMethod(
                            names[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[138400530] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                output[index] = mapped
                // Advances the cursor to the next char
                try {
                    // The cursor is passed as both arguments to the advancing method, so the loop
                    // ends only when that call moves cursor.index to length.
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method: Any? = cache[1026471188]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            47 - TextUtils.getTrimmedLength(""),
                            (TextUtils.lastIndexOf("", '0', 0) + 46732).toChar(),
                            1660 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, names)
                        method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        cache[1026471188] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation places: with length 5, "abcde" and rotation 2, copy[0..1]
            // goes to output[3..4] and copy[2..4] goes to output[0..2], giving "cdeab"; rotation
            // must not exceed length.
            if (rotation > 0) {
                cursor.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(output, 0, copy, 0, length)
                val tail = cursor.shift
                System.arraycopy(copy, 0, output, length - tail, tail)
                val head = cursor.shift
                System.arraycopy(copy, head, output, 0, length - head)
            }
            // Reversal runs after rotation, so the example above becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    val index = cursor.index
                    // Fills reversed from the opposite end of output, again relying on the
                    // reflective call to step cursor.index.
                    reversed[index] = output[length - index - 1]
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache[1026471188]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                47 - (ViewConfiguration.getTouchSlop() shr 8),
                                (TextUtils.lastIndexOf("", '0', 0) + 46732).toChar(),
                                Color.green(0) + 1660
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, names)
                            method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            cache[1026471188] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                output = reversed
            }
            out[0] = String(output)
        }

        // Builds a method name from the name bytes, starting from the given seed
        private fun decodeName(start: Int, half: Short, seed: Short, out: Array<Any?>) {
            // The first byte of the name is the seed plus a fixed offset, and each later byte adds
            // the next entry of nameBytes to the running value.
            var value = seed + 109
            // With half 0, as in every call here, the length is 1 and the loop returns after
            // writing the first byte, so nameBytes is never indexed.
            val length = half * 2 + 1
            val source = nameBytes
            var position = 3 - start * 3
            val bytes = ByteArray(length)
            var index = -1
            val last = length - 1
            // A null source shifts the starting value by the initial position, which is 3 when
            // start is 0.
            if (source == null) {
                value += position
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Bytes are read as unsigned values 0 to 255 and turned directly into chars,
                    // so no charset decoding takes place.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                value += source!![position]
            }
        }
    }
}
