/*
 * Forwards app-wide start and stop lifecycle events to the in-app session manager and the
 * analytics gateway, logging a string rebuilt at runtime before each hand-off. Both handlers and
 * the companion's init block compute five arguments from platform calls, pass them to
 * decodeString, and read the text back from a one-element array. decodeString rebuilds text from
 * companion byte or char data, getting helper methods by reflection and caching them in
 * ReflectiveLoader.methodCache under fixed integer keys. decodeMethodName rebuilds those helpers'
 * names from methodNameBytes. initStatics must run before the first decodeString call, because
 * that call reads the keys and the byte data that initStatics sets.
 */
package com.pelvinex.mobileEnablement.inAppCore

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState3
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSessionManager
import com.pelvinex.mobileFoundation.dataProvider.Logger

import java.lang.reflect.Method

/**
 * Holds no instance state: every counter and key lives in the companion, so all instances share
 * them.
 */
class VisaInAppCoreApplicationObserver : LifecycleObserver {
    /**
     * Runs on ON_STOP. It logs the rebuilt message, ends the session through
     * InAppSessionManager.onBackground, then reports foreground = false to analytics.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        // phase and lastPhase are stepped mod 128 on entry and exit, and only these updates read
        // them. Their sums never go negative, so each stays within 0..127.
        val entryTick = lastPhase + 35
        phase = entryTick % 128
        // Each argument is a fixed constant offset by a platform call. The five together select
        // which string decodeString rebuilds and how its characters are unmasked.
        val offset = ExpandableListView.getPackedPositionChild(0L) + 1697892573
        val addend = ((android.os.Process.getThreadPriority(0) + 20) shr 6).toShort()
        val lengthKey = Color.red(0) - 86
        val zeroLength = PointF.length(0.0f, 0.0f)
        // Takes the sign (1, 0 or -1) of the zero-length PointF result and subtracts it from the
        // key constant.
        val firstCharKey = 658816075 - (if (zeroLength > 0.0f) 1 else if (zeroLength == 0.0f) 0 else -1)
        val mask = ((ViewConfiguration.getJumpTapTimeout() shr 16) + 19).toByte()
        // decodeString returns its result through this one-element array. Every path that returns
        // normally writes slot 0, so the String cast holds.
        val decoded = arrayOfNulls<Any>(1)
        decodeString(offset, addend, lengthKey, firstCharKey, mask, decoded)
        // intern() makes equal decoded strings share one instance.
        Logger.log((decoded[0] as String).intern())
        InAppSessionManager.onBackground()
        // Analytics has a single onForeground entry point, so backgrounding is reported by passing
        // false.
        MepAnalyticsGateway.onForeground(false)
        val exitTick = phase + 65
        lastPhase = exitTick % 128
    }

    /**
     * Runs on ON_START and mirrors onBackground: log, start the session, then report foreground =
     * true.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        val entryTick = phase + 115
        lastPhase = entryTick % 128
        val offset = 1697892594 - ImageFormat.getBitsPerPixel(0)
        val addend = (ViewConfiguration.getTouchSlop() shr 8).toShort()
        val lengthKey = -87 - TextUtils.indexOf("", '0', 0, 0)
        val firstCharKey = 658816075 - KeyEvent.normalizeMetaState(0)
        val mask = (KeyEvent.normalizeMetaState(0) + 98).toByte()
        val decoded = arrayOfNulls<Any>(1)
        decodeString(offset, addend, lengthKey, firstCharKey, mask, decoded)
        Logger.log((decoded[0] as String).intern())
        InAppSessionManager.onForeground()
        MepAnalyticsGateway.onForeground(true)
        val exitTick = lastPhase + 87
        phase = exitTick % 128
    }

    companion object {
        // Data from which the names of reflectively called methods are rebuilt
        @JvmField
        val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Seed passed to decodeMethodName for every helper name. The same value feeds position,
         * value and count, with 3 added to the value seed for the two-int helper.
         */
        @JvmField
        val methodNameSeed: Int = 0
        /**
         * Byte source for decodeString. When it is non-null, it selects byte-width reads over
         * encryptedChars.
         */
        private var encryptedBytes: ByteArray? = null
        private var byteKey: Int = 0
        private var charKey: Int = 0
        private var seedChar: Int = 0
        /**
         * Char-width source, read only on the paths taken when encryptedBytes is null.
         */
        private var encryptedChars: ShortArray? = null
        /**
         * tickA and tickB step each other mod 128 inside decodeString. The parity of tickA + 59
         * picks the branch in the byte-copy loop.
         */
        private var tickA: Int = 0
        private var tickB: Int = 1
        private var phase: Int = 0
        private var lastPhase: Int = 1
        /**
         * Not lateinit, so the init block below is its only assignment.
         */
        private val TAG: String

        // 0x92f7ab39b89471c3 as a signed long
        private const val XOR_KEY = -0x6d0854c6476b8e3dL

        /**
         * Runs once when the companion loads, so the keys are in place before either handler can
         * call decodeString.
         */
        init {
            // Must come before decodeString, which reads charKey, byteKey, seedChar and
            // encryptedBytes; until this runs they still hold their declared defaults.
            initStatics()
            val offset = TextUtils.lastIndexOf("", '0', 0, 0) + 1697892619
            val addend = (48 - AndroidCharacter.getMirror('0').code).toShort()
            val lengthKey = -78 - (ViewConfiguration.getScrollBarSize() shr 8)
            val firstCharKey = Color.blue(0) + 658816096
            val mask = (android.os.Process.myTid() shr 22).toByte()
            val decoded = arrayOfNulls<Any>(1)
            decodeString(offset, addend, lengthKey, firstCharKey, mask, decoded)
            TAG = (decoded[0] as String).intern()
            val exitTick = phase + 53
            lastPhase = exitTick % 128
        }

        private fun initStatics() {
            charKey = -1198231123
            byteKey = 576210663
            seedChar = 1613705781
            encryptedBytes = byteArrayOf()
        }

        // Rebuilds an obfuscated string and stores it in out[0]
        private fun decodeString(offset: Int, addend: Short, lengthKey: Int, firstCharKey: Int, mask: Byte, out: Array<Any?>) {
            // state carries index, cursor and the current and previous characters between this
            // method and the reflective helper, which receives it as its first argument.
            val state = DecodeState3()
            val builder = StringBuilder()
            // A reflective two-int helper applied to lengthKey and charKey yields the length. A
            // result of -1 switches to the reversed path, which reads the length from the data
            // itself.
            val lengthSeed = charKey
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthSeed
                args[0] = lengthKey
                // Each helper is looked up once: the class comes from
                // ReflectiveLoader.invokeWithArgs, the name from decodeMethodName, and the Method
                // is stored under a fixed key so later calls skip the lookup. Key 1800365273 is
                // also used by the index lookup below, so both lookups must resolve to the same
                // two-int method.
                val cache = ReflectiveLoader.methodCache
                var method = cache[1800365273]
                if (method == null) {
                    val zeroLength = PointF.length(0.0f, 0.0f)
                    val target = ReflectiveLoader.invokeWithArgs(
                        47 - (if (zeroLength > 0.0f) 1 else if (zeroLength == 0.0f) 0 else -1),
                        ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 9130).toChar(),
                        233 - (KeyEvent.getMaxKeyCode() shr 16)
                    ) as Class<*>
                    val seed = methodNameSeed
                    val seedByte = seed.toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(seedByte, (seedByte + 3).toByte().toShort(), seed.toByte(), name)
                    method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[1800365273] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps the helper's own exception in InvocationTargetException.
                // Rethrowing the cause surfaces the original failure rather than the wrapper.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            // reversed is 1 only for a length of -1. It also adds 1 to the starting index further
            // down.
            val reversed = if (length == -1) 1 else 0
            if (reversed != 0) {
                var bytes = encryptedBytes
                if ((if (bytes != null) 0 else 1) != 1) {
                    val size = bytes!!.size
                    val converted = ByteArray(size)
                    val tick = tickB + 123
                    tickA = tick % 128
                    // Each byte is replaced by the result of a one-int helper, which is cached
                    // under its own key.
                    for (position in 0 until size) {
                        val value = bytes!![position]
                        val convertedValue: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[-1023054478]
                            if (method == null) {
                                val target = ReflectiveLoader.invokeWithArgs(
                                    46 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    (12174 - Color.alpha(0)).toChar(),
                                    1799 - android.os.Process.getGidForName("")
                                ) as Class<*>
                                val seedByte = methodNameSeed.toByte()
                                val lengthByte = seedByte
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(seedByte, lengthByte.toShort(), lengthByte, name)
                                method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                cache[-1023054478] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        converted[position] = convertedValue
                    }
                    bytes = converted
                }
                if ((if (bytes != null) 0 else 1) != 1) {
                    val source = encryptedBytes
                    val indexSeed = byteKey
                    // The index into the source comes from the same two-int helper, this time
                    // applied to offset and byteKey.
                    val sourceIndex: Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = indexSeed
                        args[0] = offset
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[1800365273]
                        if (method == null) {
                            val target = ReflectiveLoader.invokeWithArgs(
                                47 - Color.argb(0, 0, 0, 0),
                                (9130 - View.MeasureSpec.getMode(0)).toChar(),
                                233 - (android.os.Process.myPid() shr 22)
                            ) as Class<*>
                            val seed = methodNameSeed
                            val seedByte = seed.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(seedByte, (seedByte + 3).toByte().toShort(), seed.toByte(), name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[1800365273] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // Length is the source byte XOR key plus charKey XOR key, truncated to a
                    // signed byte. It therefore falls in -128..127, and any result of zero or
                    // below yields an empty string.
                    length = ((source!![sourceIndex].toLong() xor XOR_KEY).toInt().toByte() +
                            (charKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Char path: the same formula at short width, at index offset plus byteKey XOR
                    // key, so the length falls in -32768..32767.
                    length = ((encryptedChars!![offset + (byteKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() +
                            (charKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // Lengths of zero or below skip decoding entirely and leave the builder empty.
            if (length > 0) {
                val startTick = tickB + 81
                tickA = startTick % 128
                // index starts at the end of the string's span and is decremented per character,
                // so the data is read back to front. For example, offset 10, length 4, a key term
                // of 5 and reversed 0 give index 17, then 16 and 15 for the three characters after
                // the first.
                state.index = offset + length - 2 + (byteKey.toLong() xor XOR_KEY).toInt() + (if (reversed != 0) 1 else 0)
                val charSeed = seedChar
                // A four-argument helper receives state, firstCharKey, seedChar and builder. Its
                // result is cast to StringBuilder, and state.currentChar is then appended as the
                // first character.
                val firstPart: Any = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = charSeed
                    args[1] = firstCharKey
                    args[0] = state
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[1672354738]
                    if (method == null) {
                        val classSeed = (ViewConfiguration.getTouchSlop() shr 8) + 46
                        val maxVolume = AudioTrack.getMaxVolume()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val target = ReflectiveLoader.invokeWithArgs(
                            classSeed,
                            (46913 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1091
                        ) as Class<*>
                        val seed = methodNameSeed
                        val lengthByte = methodNameBytes!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(seed.toByte(), lengthByte.toShort(), seed.toByte(), name)
                        method = target.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        cache[1672354738] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                (firstPart as StringBuilder).append(state.currentChar)
                // Each character is built on the one before it, so previousChar must be set before
                // the loop.
                state.previousChar = state.currentChar
                var plain = encryptedBytes
                if ((if (plain != null) 1 else 0) == 1) {
                    val size = plain!!.size
                    val decoded = ByteArray(size)
                    var position = 0
                    while (position < size) {
                        val tick = tickA + 59
                        tickB = tick % 128
                        if (tick % 2 == 0) {
                            decoded[position] = (plain!![position].toLong() xor XOR_KEY).toInt().toByte()
                            position = position ushr 0
                            continue
                        }
                        decoded[position] = (plain!![position].toLong() xor XOR_KEY).toInt().toByte()
                        position++
                    }
                    plain = decoded
                }
                // useBytes is 1 whenever encryptedBytes is non-null, which chooses byte-width
                // reads; otherwise the char array is used.
                val useBytes: Int
                if (plain != null) {
                    useBytes = 1
                } else {
                    val tick = tickA + 59
                    tickB = tick % 128
                    useBytes = 0
                }
                state.cursor = 1
                // Produces characters 2..length. cursor starts at 1 because the first character
                // came from the helper.
                while (state.cursor < length) {
                    if (useBytes != 0) {
                        // Next char = previous char code + ((element XOR key, truncated, plus
                        // addend, truncated) XOR mask). For example, a previous 'a' (97) and a
                        // masked delta of 2 give 'c'. After toByte, only the low 8 bits of XOR_KEY
                        // matter, and a signed delta can step backwards.
                        val value = (encryptedBytes!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        state.currentChar = (state.previousChar.code + ((value + addend).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        // Same step at 16-bit width for the char source; only the low 16 bits of
                        // XOR_KEY survive toShort.
                        val value = (encryptedChars!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.currentChar = (state.previousChar.code + ((value + addend).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.cursor++
                    val tick = tickB + 73
                    tickA = tick % 128
                }
            }
            // Written even when length is zero or below, so callers can always cast out[0] to
            // String.
            out[0] = builder.toString()
        }

        // Rebuilds the name of a reflectively called method and stores it in out[0]
        private fun decodeMethodName(positionSeed: Byte, valueSeed: Short, countSeed: Byte, out: Array<Any?>) {
            // Reading starts at positionSeed*3+4, builds count = 1 - countSeed*3 characters, and
            // begins from value 111 - valueSeed. For example, positionSeed 2, countSeed -1 and
            // valueSeed 11 give position 10, count 4 and value 100.
            var position = positionSeed * 3 + 4
            val count = 1 - countSeed * 3
            var value = 111 - valueSeed
            val source: ByteArray? = methodNameBytes
            // count must be at least 1. A negative count makes ByteArray throw, and zero makes the
            // first write go out of bounds.
            val result = ByteArray(count)
            var written: Int
            // With a null table, only a one-character name can be completed, since any further
            // step reads source.
            if (source == null) {
                value += -count
                position++
                written = 0
            } else {
                written = 0
            }
            // Each next value is the previous one minus the next table byte, so the table holds
            // differences. For example, value 100 and table byte 3 give 97.
            while (true) {
                val next = written + 1
                result[written] = value.toByte()
                if (next == count) {
                    // Each byte becomes a char by its unsigned 0..255 value, one char per byte.
                    out[0] = String(CharArray(count) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                value += -source!![position]
                position++
                written = next
            }
        }
    }
}
