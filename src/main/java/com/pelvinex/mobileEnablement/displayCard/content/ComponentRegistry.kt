/*
 * Keeps a string-keyed map of SdkContentProvider instances and decodes the text used for lookup's
 * default key and its error message. Decoding runs 16 mixing rounds over each pair of encoded
 * chars, using four char keys set in the init block. Each half-round calls a round method that is
 * loaded reflectively, and a step method, also loaded reflectively, moves a shared DecodeState
 * cursor. Both methods are found by names built in decodeName and are kept in
 * ReflectiveLoader.methodCache after their first load.
 */
package com.pelvinex.mobileEnablement.displayCard.content

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import java.lang.reflect.Method

object ComponentRegistry {

    /**
     * Read by decodeName only when count is above zero; the calls here pass count 0, so this empty
     * table is never indexed.
     */
    @JvmField
    val nameTable: ByteArray? = byteArrayOf()

    @JvmField
    val nameSeed: Int = 153

    /**
     * Round keys used by decode; initKeys sets them from the init block, which runs before any
     * member of the object can be called.
     */
    private var firstScrambleKey = '\u0000'
    private var secondScrambleKey = '\u0000'
    private var secondRoundKey = '\u0000'
    private var firstRoundKey = '\u0000'

    init {
        initKeys()
        ViewConfiguration.getEdgeSlop()
    }

    private val registry = HashMap<String, SdkContentProvider>()

    /**
     * Registering under a key that already exists replaces the earlier provider.
     */
    fun register(provider: SdkContentProvider, key: String) { registry[key] = provider }

    /**
     * A missing key throws a plain Exception whose message is decoded text followed by the key;
     * null is never returned.
     */
    fun lookup(key: String = decodeText("", 9 - Drawable.resolveOpacity(0, 0))): SdkContentProvider =
        registry[key] ?: throw Exception(decodeText("", View.resolveSizeAndState(0, 0, 0) + 48) + key)

    /**
     * Interns the decoded result, so repeated decodes of the same text give one shared String
     * instance.
     */
    private fun decodeText(encoded: String, length: Int): String {
        val out = arrayOfNulls<Any>(1)
        decode(encoded, length, out)
        return (out[0] as String).intern()
    }

    internal fun initKeys() {
        secondRoundKey = '\u2817'
        firstScrambleKey = '\u8002'
        firstRoundKey = '\uca92'
        secondScrambleKey = '\uc1ca'
    }

    // Decodes the string two chars at a time in 16 rounds; the round function and the
    // cursor advance are methods looked up reflectively and cached.
    private fun decode(encoded: String, length: Int, out: Array<Any?>) {
        // The source length must be even, since each pass reads the chars at position and position
        // + 1; only the first length chars of the result are kept.
        val source = encoded.toCharArray()
        val state = DecodeState()
        val result = CharArray(source.size)
        state.position = 0
        val block = CharArray(2)
        while (state.position < source.size) {
            var index = state.position
            block[0] = source[index]
            index++
            block[1] = source[index]
            // sum starts at 58224 and drops by 40503 after every round, so each of the 16 rounds
            // mixes in a different value.
            var sum = 58224
            for (round in 0 until 16) {
                val right = block[1]
                val left = block[0]
                val mixed = (left.code + sum) xor
                        ((left.code shl 4) + (firstScrambleKey.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                val shifted = left.code ushr 5
                val cache = ReflectiveLoader.methodCache
                val newRight = try {
                    // Both half-rounds use this cache key, so whichever loads the method first
                    // stores it and the other reuses it. Color.green(0) is 0, so the tag is the
                    // char 6094, and positive CPU time and maximum volume make the other arguments
                    // 54 and 335.
                    var roundMethod = cache[1429349047]
                    if (roundMethod == null) {
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val classIndex = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 53
                        val classTag = (6094 - Color.green(0)).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectiveLoader.loadClass(classIndex, classTag,
                                336 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, nameOut)
                        val intType = Int::class.javaPrimitiveType
                        roundMethod = owner.getMethod(nameOut[0] as String, intType, intType, intType, intType)
                        cache.put(1429349047, roundMethod)
                    }
                    (roundMethod as Method).invoke(null, right.code, mixed, shifted, firstRoundKey.code) as Char
                } catch (t: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException; rethrowing the
                    // cause surfaces the round method's own exception, and a Throwable without a
                    // cause is rethrown unchanged.
                    throw t.cause ?: t
                }
                // The right char is updated first, and its new value feeds the mix for the left
                // char, so the two updates must stay in this order.
                block[1] = newRight
                val currentLeft = block[0]
                val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (secondScrambleKey.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                val shiftedRight = newRight.code ushr 5
                val newLeft = try {
                    var roundMethod = cache[1429349047]
                    if (roundMethod == null) {
                        val complexValue = TypedValue.complexToFloat(0)
                        // complexToFloat(0) is 0, so the index is 54, and Color.rgb(0, 0, 0) plus
                        // 16777551 is 335, matching the other half-round when the scroll bar size
                        // is below 256.
                        val owner = ReflectiveLoader.loadClass(
                                54 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1),
                                (6094 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                                Color.rgb(0, 0, 0) + 16777551) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, nameOut)
                        val intType = Int::class.javaPrimitiveType
                        roundMethod = owner.getMethod(nameOut[0] as String, intType, intType, intType, intType)
                        cache.put(1429349047, roundMethod)
                    }
                    (roundMethod as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, secondRoundKey.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                block[0] = newLeft
                sum -= 40503
            }
            // Both chars are stored at the cursor before the step runs, because that call moves
            // state.position and so decides when the loop ends.
            val position = state.position
            result[position] = block[0]
            result[position + 1] = block[1]
            try {
                val cache = ReflectiveLoader.methodCache
                var stepMethod = cache[2106265718]
                if (stepMethod == null) {
                    // Color.alpha(0) is 0, so the index is 47, and a positive uptime makes the
                    // last argument 1427.
                    val classIndex = 47 - Color.alpha(0)
                    val classTag = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                    val uptime = SystemClock.uptimeMillis()
                    val owner = ReflectiveLoader.loadClass(classIndex, classTag,
                            (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 1426) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, nameOut)
                    stepMethod = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    cache.put(2106265718, stepMethod)
                }
                (stepMethod as Method).invoke(null, state, state)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        out[0] = String(result, 0, length)
    }

    // Builds a reflective member name from the name table.
    private fun decodeName(offset: Byte, count: Int, seed: Byte, out: Array<Any?>) {
        // Starts at seed * 4 + 112; count 0 gives size 1, so the loop stores only that first byte
        // and returns before reading the table.
        var value = seed * 4 + 112
        val table = nameTable
        var index = offset * 2 + 4
        val size = count * 2 + 1
        val bytes = ByteArray(size)
        var position: Int
        if (table == null) {
            index++
            position = 0
            value = size + value
        } else {
            position = 0
        }
        while (true) {
            val next = position + 1
            bytes[position] = value.toByte()
            if (next == size) {
                // The hibyte constructor with 0 maps each byte to a char from 0 to 255, so
                // negative bytes never give negative char codes.
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            val delta = table!![index]
            index++
            position = next
            value = delta + value
        }
    }
}
