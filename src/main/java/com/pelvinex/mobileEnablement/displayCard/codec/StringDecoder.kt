/*
 * Holds one CardInfoProvider in a singleton and hands it back, and when none is set it builds an
 * exception message through decode and throws it. decode first asks a reflected helper for a
 * length; if the helper answers -1, the length is read from encodedBytes or encodedShorts instead.
 * A second reflected helper supplies the first character, and each later character is derived from
 * the previous one. decodeName builds the reflected method names by adding running deltas from
 * nameData, and the Method objects are cached in ReflectiveLoader.cache under fixed integer keys.
 * The counter fields are shared mutable state that setListener, getListener and decode advance, so
 * some branches depend on earlier calls.
 */
package com.pelvinex.mobileEnablement.displayCard.codec

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import java.lang.reflect.Method

/**
 * StringDecoder - Holds the current card info provider and decodes the message
 * that is thrown when no provider has been set.
 */
object StringDecoder {

    // XOR key for data encoding/decoding
    private val KEY: Long = 0x92F7AB39B89471C3uL.toLong()

    // Encoded data used to build reflected method names
    @JvmField
    val nameData: ByteArray = byteArrayOf()

    @JvmField
    val nameDataMarker: Int = 15

    // Control-flow counters; their parity steers several branches
    private var loopCounter: Int = 0
    private var loopParity: Int = 1
    private var stepCounter: Int = 0
    private var stepParity: Int = 1

    /**
     * lengthSeed is passed raw to the length helper and, XORed with KEY and cut to Int, is added
     * to a length read from the arrays; offsetSeed shifts array positions the same way; charSeed
     * goes unchanged to the first-character helper.
     */
    private var lengthSeed: Int = -1198231120
    private var offsetSeed: Int = 486747037
    private var charSeed: Int = 777057568
    /**
     * decode takes the byte path whenever encodedBytes is non-null, so encodedShorts is read only
     * when encodedBytes is null.
     */
    private var encodedBytes: ByteArray? = byteArrayOf()
    private var encodedShorts: ShortArray? = null

    /**
     * Stays null until setListener runs; getListener reads it.
     */
    private var listener: CardInfoProvider? = null

    /**
     * Starts stepParity at (0 + 99) % 128 = 99, which the first setListener call reads.
     */
    init {
        val next = stepCounter + 99
        stepParity = next % 128
    }

    /**
     * next = stepParity + 47 is stored in stepCounter; the first call gives 99 + 47 = 146, so
     * stepCounter becomes 18.
     */
    fun setListener(listener: CardInfoProvider) {
        val next = stepParity + 47
        stepCounter = next % 128
        // An even next stores the listener and returns, as 146 does; an odd next still stores the
        // listener and then throws NullPointerException, so the provider is set even when the call
        // fails.
        if ((if (next % 2 != 0) 0 else 1) != 0) {
            this.listener = listener
            return
        }
        this.listener = listener
        throw NullPointerException()
    }

    /**
     * Returns the current card info provider listener.
     * @return The current CardInfoProvider or throws exception if not set.
     */
    fun getListener(): CardInfoProvider {
        // next = stepCounter + 43; only an odd next reaches the provider check, and an even one
        // ends in the NullPointerException at the bottom. After one setListener, 18 + 43 = 61 is
        // odd.
        val counter = stepCounter
        val next = counter + 43
        stepParity = next % 128
        val parity = next % 2
        val fallback = 1
        if ((if (parity == 0) 1 else 0) == 0) {
            val current = listener
            if (current != null) {
                val advanced = counter + 13
                stepParity = advanced % 128
                // advanced = counter + 13 differs from next by 30, so it has the same parity; it
                // is odd whenever this line is reached, the test gives 1, and the provider is
                // returned.
                if ((if (advanced % 2 == 0) 11 else fallback) != 11) {
                    return current
                }
                throw NullPointerException()
            }
            // When no provider is set, each decode argument combines a constant with a platform
            // call; the sign of the global action key timeout picks arraySelector as -77, -78 or
            // -79.
            val startIndex = TextUtils.getOffsetBefore("", 0) + 1516807586
            val maxLength = (-106 - TextUtils.indexOf("", '0', 0, 0)).toShort()
            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val arraySelector = -78 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
            val keyOffset = 1765505931 - TextUtils.getTrimmedLength("")
            val xorKey = (ViewConfiguration.getLongPressTimeout() shr 16).toByte()
            throw Exception(decode(
                startIndex,
                maxLength,
                arraySelector,
                keyOffset,
                xorKey
            ).intern())
        }
        throw NullPointerException()
    }

    /**
     * Decodes a string from the encoded data arrays.
     * The length, start position and first character are obtained through reflected helpers.
     */
    private fun decode(
        startIndex: Int,
        maxLength: Short,
        arraySelector: Int,
        keyOffset: Int,
        xorKey: Byte
    ): String {
        // state carries position, count, current and previous between this loop and the
        // first-character helper, which receives it directly.
        val state = DecodeState3()
        val result = StringBuilder()
        val seed = lengthSeed

        // The Method is looked up once and cached under 1800365273; the same key is used for the
        // index lookup below, so whichever lookup runs first fills the cache for both.
        var decodingKey: Int = try {
            val cache = ReflectiveLoader.cache
            var method = cache[1800365273]
            if (method == null) {
                val cls = ReflectiveLoader.loadClass(
                    46 - Process.getGidForName(""),
                    (KeyEvent.getDeadChar(0, 0) + 9130).toChar(),
                    (Process.myTid() shr 22) + 233
                ) as Class<*>
                val first: Byte = 0
                val second = (first + 1).toByte()
                method = cls.getMethod(
                    decodeName(first.toInt(), second, (second - 1).toByte().toShort()),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                cache.put(1800365273, method)
            }
            (method as Method).invoke(null, arraySelector, seed) as Int
        } catch (e: Throwable) {
            // Rethrows the cause so that the helper's own exception reaches the caller rather than
            // the reflection wrapper.
            throw e.cause ?: e
        }

        // A helper result of -1 means the length must be read from the encoded arrays.
        val fromBytes: Int = if (decodingKey == -1) 1 else 0
        if (fromBytes != 0) {
            var bytes = encodedBytes
            if (bytes != null) {
                val source: ByteArray = bytes
                val size = source.size
                val decoded = ByteArray(size)
                var n = 0
                // Maps every byte through a reflected helper into a new array, leaving
                // encodedBytes untouched.
                while (true) {
                    if ((if (n < size) 0 else 1) != 0) {
                        bytes = decoded
                        break
                    }
                    loopCounter = (loopParity + 83) % 128
                    val encoded = source[n]
                    val decodedByte: Byte = try {
                        val cache = ReflectiveLoader.cache
                        var method = cache[-1023054478]
                        if (method == null) {
                            val cls = ReflectiveLoader.loadClass(
                                ExpandableListView.getPackedPositionType(0L) + 46,
                                ((ViewConfiguration.getTouchSlop() shr 8) + 12174).toChar(),
                                1800 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            ) as Class<*>
                            val nameSize = nameData.size.toByte()
                            method = cls.getMethod(
                                decodeName(0, nameSize, (nameSize - 4).toByte().toShort()),
                                Int::class.javaPrimitiveType
                            )
                            cache.put(-1023054478, method)
                        }
                        (method as Method).invoke(null, encoded.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[n] = decodedByte
                    n++
                }
            }
            // bytes is non-null exactly when encodedBytes was non-null.
            if (bytes != null) {
                val original = encodedBytes
                val offset = offsetSeed
                val index: Int = try {
                    val cache = ReflectiveLoader.cache
                    var method = cache[1800365273]
                    if (method == null) {
                        val uptime = SystemClock.uptimeMillis()
                        val cls = ReflectiveLoader.loadClass(
                            Gravity.getAbsoluteGravity(0, 0) + 47,
                            (9129 - TextUtils.indexOf("", '0')).toChar(),
                            234 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        method = cls.getMethod(
                            decodeName(first.toInt(), second, (second - 1).toByte().toShort()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache.put(1800365273, method)
                    }
                    (method as Method).invoke(null, startIndex, offset) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The length is read from the original encodedBytes at the index from the helper,
                // XORed with KEY, and offset by lengthSeed; the final toByte keeps it in
                // -128..127.
                decodingKey = ((original!![index].toLong() xor KEY).toInt().toByte() +
                        (lengthSeed.toLong() xor KEY).toInt()).toByte().toInt()
            } else {
                // Without bytes, the position is startIndex plus the unmasked offsetSeed, and the
                // result is cut to a Short.
                decodingKey = ((encodedShorts!![startIndex + (offsetSeed.toLong() xor KEY).toInt()].toLong() xor KEY)
                    .toInt().toShort() + (lengthSeed.toLong() xor KEY).toInt()).toShort().toInt()
            }
        }

        // Only a positive decodingKey produces characters; zero or negative skips straight to
        // returning the empty builder.
        if ((if (decodingKey > 0) 65 else 90) != 90) {
            val start = startIndex + decodingKey - 2 + (offsetSeed.toLong() xor KEY).toInt()
            val extra: Int
            // extra is 1 only on the array-read path and when step is odd, which moves the start
            // one position further.
            if ((if (fromBytes != 0) 0 else 1) != 1) {
                val step = loopCounter + 57
                loopParity = step % 128
                extra = if ((if (step % 2 == 0) 0 else 1) == 1) 1 else 0
            } else {
                extra = 0
            }
            state.position = start + extra
            val firstSeed = charSeed

            // The helper must return the same StringBuilder and leave the first character in
            // state.current, because its result is cast and appended right after the call.
            val target: Any = try {
                val cache = ReflectiveLoader.cache
                var method = cache[1672354738]
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val floatValue = TypedValue.complexToFloat(0)
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    val cls = ReflectiveLoader.loadClass(
                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 46,
                        (46912 - (if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1)).toChar(),
                        1092 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    method = cls.getMethod(
                        decodeName(first.toInt(), second, second.toShort()),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    cache.put(1672354738, method)
                }
                (method as Method).invoke(null, state, keyOffset, firstSeed, result)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (target as StringBuilder).append(state.current)
            state.previous = state.current

            // plain is an XORed copy used only to pick useBytes; the loop below reads encodedBytes
            // and applies the XOR again itself.
            var plain = encodedBytes
            if (plain != null) {
                val source: ByteArray = plain
                val size = source.size
                val decoded = ByteArray(size)
                for (n in 0 until size) {
                    decoded[n] = (source[n].toLong() xor KEY).toInt().toByte()
                }
                plain = decoded
            }
            val useBytes: Int
            if (plain != null) {
                loopCounter = (loopParity + 5) % 128
                useBytes = 1
            } else {
                useBytes = 0
            }

            // count starts at 1 because the first character is already appended, so the loop adds
            // decodingKey - 1 more; position is post-decremented, so the array is read backwards.
            state.count = 1
            while (state.count < decodingKey) {
                loopCounter = (loopParity + 45) % 128
                if (useBytes != 0) {
                    val decodedByte = (encodedBytes!![state.position--].toLong() xor KEY).toInt().toByte()
                    // Each character is the previous code plus ((element + maxLength) truncated,
                    // XOR xorKey); with previous 'A' (65), element 5, maxLength 0 and xorKey 0 it
                    // gives 70, 'F'.
                    state.current = (state.previous.code +
                            ((decodedByte + maxLength).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val decodedShort = (encodedShorts!![state.position--].toLong() xor KEY).toInt().toShort()
                    state.current = (state.previous.code +
                            ((decodedShort + maxLength).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                result.append(state.current)
                state.previous = state.current
                state.count++
            }
        }

        return result.toString()
    }

    /**
     * Builds a reflected method name from [nameData].
     */
    private fun decodeName(first: Int, second: Byte, third: Short): String {
        // index starts at first * 4 + 4 and the first output byte is second + 107; the output
        // length is third * 4 + 1, and each later byte adds the next nameData value to the running
        // total.
        var index = first * 4 + 4
        var value = second + 107
        val size = third * 4 + 1
        val source: ByteArray? = nameData
        val out = ByteArray(size)
        val last = size - 1
        var position: Int
        if (source == null) {
            index++
            value += last
            position = 0
        } else {
            position = 0
        }
        while (true) {
            out[position] = value.toByte()
            if (position == last) {
                // Uses the String(byte[], hibyte) constructor with hibyte 0, so each byte becomes
                // a char from 0 to 255.
                return java.lang.String(out, 0).toString()
            }
            position++
            val next = source!![index]
            index++
            value += next
        }
    }
}
