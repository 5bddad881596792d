/*
 * Holds a profiler configuration with an id, a server URL and an optional network timeout, where
 * the URL defaults to a string built by decodeChars. decodeChars reads length chars from charTable
 * starting at offset. It passes each char through two reflectively resolved methods, one turning
 * the char code into a Long and one mixing it with its position, xorKeyLong and key, then narrows
 * the stored Longs to chars. A third reflective call advances the DecodeState2 index in both
 * loops. Resolved methods are kept in ReflectiveLoader.methodCache under fixed keys, and
 * methodName builds their names from encodedData. The companion's init block sets encodedData and
 * encodedLength before the default argument can call defaultServerUrl.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import java.lang.reflect.Method

data class EnvironmentResult(
    val id: String,
    val serverUrl: String = defaultServerUrl(),
    val networkTimeOut: Int? = 10
) {

    /**
     * Replaces the generated data-class toString, so output is labelled SDKProfilerConfig rather
     * than EnvironmentResult.
     */
    override fun toString(): String =
        "SDKProfilerConfig(id=$id, serverUrl=$serverUrl, networkTimeOut=$networkTimeOut)"

    companion object {
        var encodedData: ByteArray? = null
        /**
         * Set to 21 by init0 and masked with 3 in decodeChars to form methodName's first argument.
         */
        var encodedLength: Int = 0
        /**
         * Passed as the xor argument to the mixing method for every char.
         */
        private var xorKeyLong: Long = -1898725465339970734L
        /**
         * decodeChars indexes this table at offset + index, so it must hold at least offset +
         * length chars, or the read throws ArrayIndexOutOfBoundsException.
         */
        private var charTable: CharArray = CharArray(0)

        init {
            init0()
        }

        private fun init0() {
            encodedData = ByteArray(0)
            encodedLength = 21
        }

        private fun defaultServerUrl(): String {
            val offset = Process.getGidForName("") + 1
            val key = ((ViewConfiguration.getEdgeSlop() shr 16) + 363).toChar()
            // Color.green(0) is 0, so length is 14.
            val length = 14 - Color.green(0)
            val out = arrayOfNulls<Any>(1)
            decodeChars(offset, key, length, out)
            return (out[0] as String).intern()
        }

        // Rebuilds a string from charTable; every char is mixed through reflectively resolved helpers.
        private fun decodeChars(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            val state = DecodeState2()
            // Keeps the full Long results until the second loop narrows them to chars.
            val ls = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val e = state.index
                val rotorKey = offset + e
                val c1 = charTable[rotorKey]
                val cache = ReflectiveLoader.methodCache
                val longValue: Long
                try {
                    var method: Any? = cache[1714484225]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectiveLoader.loadClass(
                            47 - TextUtils.indexOf("", "", 0),
                            (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                            756 - Color.green(0)
                        ) as Class<*>
                        val first = 0.toByte()
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        // With lengthSeed 0, methodName builds a one-byte name and never reads
                        // encodedData.
                        methodName(first.toShort(), second.toShort(), second.toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[1714484225] = method
                    }
                    // The method receives the char code as an Int and must return a boxed Long, or
                    // the cast fails.
                    longValue = (method as Method).invoke(null, c1.code) as Long
                } catch (t: Throwable) {
                    // Unwraps the reflective wrapper so the real exception propagates, or rethrows
                    // the original when there is no cause.
                    throw t.cause ?: t
                }
                val position = state.index.toLong()
                val xorKey = xorKeyLong
                val mixedValue: Long
                try {
                    var method: Any? = cache[2142154021]
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = ReflectiveLoader.loadClass(
                            45 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                            ((if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                                    + 57932).toChar(),
                            -16774990 - Color.rgb(0, 0, 0)
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = owner.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache[2142154021] = method
                    }
                    // Mixes the Long with its position, xorKeyLong and key's code; position ties
                    // each result to its index.
                    mixedValue = (method as Method).invoke(null, longValue, position, xorKey, key.code) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                ls[e] = mixedValue
                // Advances state.index
                try {
                    var method: Any? = cache[-608734725]
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectiveLoader.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 47,
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 20770).toChar(),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 1380
                        ) as Class<*>
                        // With encodedLength 21, 21 and 3 is 1 and second is 0, so methodName gets
                        // start 1 and lengthSeed 0 and returns a one-byte name.
                        val first = (3 and encodedLength).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(first.toShort(), second.toShort(), second.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-608734725] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // The index is reset before the second pass because the first pass left it at length.
            val cs = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val e1 = state.index
                // toInt().toChar() keeps only the low 16 bits of each Long.
                cs[e1] = ls[e1].toInt().toChar()
                // Advances state.index
                try {
                    val cache = ReflectiveLoader.methodCache
                    // When length is non-zero the first loop has already stored this method, so
                    // this lookup normally hits the cache; the fallback resolves the same key
                    // again.
                    var method: Any? = cache[-608734725]
                    if (method == null) {
                        val owner = ReflectiveLoader.loadClass(
                            47 - KeyEvent.keyCodeFromString(""),
                            (20769 - TextUtils.indexOf("", '0')).toChar(),
                            ExpandableListView.getPackedPositionType(0L) + 1380
                        ) as Class<*>
                        val first = (encodedLength and 3).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(first.toShort(), second.toShort(), second.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-608734725] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Holds exactly length chars, one for each charTable entry read.
            out[0] = String(cs)
        }

        // Builds a reflective member name from encodedData.
        private fun methodName(start: Short, lengthSeed: Short, offsetSeed: Int, out: Array<Any?>) {
            var value = 115 - start
            val data = encodedData
            var index = 4 - offsetSeed * 2
            val size = lengthSeed * 3 + 1
            val bytes = ByteArray(size)
            var position = 0
            // When data is null, only the first byte changes; any longer name still dereferences
            // data in the loop.
            if (data == null) {
                value = -value + index
                index++
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == size) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value = -data!![index] + value
                index++
                position = next
            }
        }
    }
}
