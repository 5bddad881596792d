/*
 * Ends a session by building a message string, logging it, and then asking
 * DeviceSessionManager.cardManager to load cards. The message comes from a two-pass decode over
 * encodedChars. Each char is mapped, then mixed with its position, keySeed and a key through
 * static methods that ReflectiveLoader finds at run time. Those methods are cached in
 * ReflectiveLoader.methodCache under fixed integer keys, and some of their names are built by
 * decodeMethodName. The companion holds mutable counter pairs whose sums, taken modulo 128, pick
 * branches or trigger throws by their parity.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

class SessionTask internal constructor() : SessionManager {

    override suspend fun startSession() {
        // Trace: with baseIndex at 0, step is 107, which is odd, so no exception is thrown and
        // lastIndex becomes 107. An even sum throws ArithmeticException instead.
        val step = baseIndex + 107
        lastIndex = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    override suspend fun endSession() {
        val step = baseIndex + 103
        lastIndex = step % 128
        // decode writes its String into slot 0, which the log call below casts.
        val message = arrayOfNulls<Any>(1)
        // Parity of step selects one of two argument sets for offset, key and length, each
        // computed from platform values at run time.
        if (step % 2 == 0) {
            decode(
                ViewConfiguration.getFadingEdgeLength() ushr 38,
                TextUtils.indexOf("", "", 1, 0).toChar(),
                83 shr KeyEvent.getMaxKeyCode() / 3,
                message
            )
        } else {
            decode(
                ViewConfiguration.getFadingEdgeLength() shr 16,
                TextUtils.indexOf("", "", 0, 0).toChar(),
                27 - (KeyEvent.getMaxKeyCode() shr 16),
                message
            )
        }
        Logger.log((message[0] as String).intern())

        // Cards load only after logging succeeds, so any exception from decode or a reflective
        // call skips this.
        DeviceSessionManager.cardManager.loadCards()

        // Trace: baseIndex 0 gives step 103 and lastIndex 103, then next is 150 and baseIndex
        // becomes 22. Because 150 is even, no NullPointerException is thrown.
        val next = lastIndex + 47
        baseIndex = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {

        const val magic = 77

        @JvmField
        var nameTable: ByteArray? = byteArrayOf()

        /**
         * decodeBase and decodeLast are advanced only inside decode. After the first update both
         * stay in 0..127.
         */
        private var decodeBase = 0

        private var decodeLast = 1

        private var baseIndex = 0

        private var lastIndex = 1

        /**
         * decode reads indices offset through offset+length-1, so the array must be at least that
         * long or indexing throws.
         */
        private var encodedChars = charArrayOf()

        /**
         * Passed unchanged as the third long argument to the mixing method.
         */
        private var keySeed = -7694781041276236883L

        // Decodes length chars of the encoded table, starting at offset, into result[0].
        private fun decode(offset: Int, key: Char, length: Int, result: Array<Any?>) {
            // The first pass turns each source char into a mixed long. Both loops stop only when
            // advance changes state.index.
            val state = DecodeState2()
            val encoded = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                val mapped = mapChar(encodedChars[offset + position])
                encoded[position] = mixValue(mapped, state.index.toLong(), key)
                advance(state)
            }

            val chars = CharArray(length)
            state.index = 0
            // decodeLast is not updated inside the loop, so next is the same on every iteration.
            // Trace: decodeBase 0 gives decodeLast 13 and next 114, which is even, so no throw
            // occurs.
            val step = decodeBase + 13
            decodeLast = step % 128
            while (state.index < length) {
                val next = decodeLast + 101
                decodeBase = next % 128
                val position = state.index
                // The conversion keeps only the low 16 bits of each long.
                chars[position] = encoded[position].toInt().toChar()
                advance(state)
                if (next % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
            result[0] = String(chars)
        }

        /**
         * On a cache miss, this loads the owner class, builds the method name and caches the
         * Method. It then invokes the static method with the char's code and returns its Long
         * result.
         */
        private fun mapChar(value: Char): Long {
            try {
                val cache = ReflectiveLoader.methodCache
                var method = cache[1714484225]
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        47 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        AndroidCharacter.getMirror('0').code + 708
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[1714484225] = method
                }
                return (method as Method).invoke(null, value.code) as Long
            } catch (e: Throwable) {
                // Unwraps the target method's own exception from the reflective wrapper. A
                // throwable without a cause is rethrown as is.
                throw e.cause ?: e
            }
        }

        private fun mixValue(value: Long, position: Long, key: Char): Long {
            try {
                val cache = ReflectiveLoader.methodCache
                var method = cache[2142154021]
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        45 - TextUtils.indexOf("", '0', 0, 0),
                        ((ViewConfiguration.getLongPressTimeout() shr 16) + 57932).toChar(),
                        2226 - KeyEvent.getDeadChar(0, 0)
                    ) as Class<*>
                    val longType = Long::class.javaPrimitiveType
                    // The method looked up here is static and takes three longs and an int.
                    method = owner.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                    cache[2142154021] = method
                }
                return (method as Method).invoke(null, value, position, keySeed, key.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun advance(state: DecodeState2) {
            try {
                val cache = ReflectiveLoader.methodCache
                var method = cache[-608734725]
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 47,
                        (20770 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                        1380 - ExpandableListView.getPackedPositionGroup(0L)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 1, 0, name)
                    // The method looked up here takes two Object parameters and receives the same
                    // state twice.
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[-608734725] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * The array has length*3+1 bytes; it starts at 115-offset, and each later byte adds the
         * next table entry. With length 0 the size is 1, so only the start byte is written and the
         * table is never read. A null table with a larger size throws at the !! access.
         */
        private fun decodeMethodName(length: Byte, offset: Int, position: Int, result: Array<Any?>) {
            var index = 4 - position * 3
            var value = 115 - offset
            val table = nameTable
            val size = length * 3 + 1
            val bytes = ByteArray(size)
            var written = 0
            if (table == null) {
                value += index++
            }
            while (true) {
                bytes[written] = value.toByte()
                if (++written == size) {
                    // The constructor with a high byte of 0 turns each byte into a char with its
                    // top eight bits cleared.
                    result[0] = java.lang.String(bytes, 0) as String
                    return
                }
                value += table!![index]
                index++
            }
        }
    }
}
