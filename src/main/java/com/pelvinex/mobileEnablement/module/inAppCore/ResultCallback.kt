/*
 * Bridges card display callbacks to one suspended coroutine that awaits an InAppState. An update
 * carrying an error resumes it with CardDisplay. A removal resets the DeviceInfo session, logs a
 * decoded message and resumes with Ready, all on a background coroutine. The companion turns
 * encoded chars into text: decodeString runs paired rounds over two-char blocks, with the round
 * math and position step resolved by reflection, cached in ReflectiveLoader.methodCache, and named
 * by decodeBytes.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileEnablement.displayCard.contract.CardManager2
import com.pelvinex.mobileEnablement.displayCard.contract.CardStateListener
import com.pelvinex.mobileEnablement.displayCard.contract.DisplayError
import com.pelvinex.mobileEnablement.displayCard.device2.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Resuming a Kotlin continuation a second time throws, so at most one resuming callback can
 * complete for an instance.
 */
class ResultCallback(
    private val session: DeviceInfo,
    private val continuation: Continuation<InAppState>
) : CardStateListener {

    companion object {
        private val NAME_DATA = byteArrayOf()

        private const val ROUND_KEY_2 = '\u6397'
        private const val MIX_KEY_1 = '\u873e'
        private const val ROUND_KEY_1 = '\ue7d6'
        private const val MIX_KEY_2 = '\ua254'

        // Deciphers the string two chars at a time in 16 rounds; the round function
        // and the position step are resolved by reflection.
        private fun decodeString(s: String, len: Int): String {
            val chars = s.toCharArray()
            val state = DecodeState()
            val result = CharArray(chars.size)
            state.position = 0
            val prev = CharArray(2)

            // Each pass reads two chars, so the loop depends on advance moving position forward,
            // and each block's output goes back to the same indices.
            while (state.position < chars.size) {
                prev[0] = chars[state.position]
                prev[1] = chars[state.position + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds (58224,
                // 17721, -22782 ...), so every round mixes in a different value.
                var sum = 58224
                var idx = 0
                while (idx < 16) {
                    val first = prev[0].code
                    // The key is XORed with a long and narrowed through Int and Char, so only its
                    // low 16 bits reach the sum.
                    val c0 = (first + sum) xor ((first shl 4) +
                            (MIX_KEY_1.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val c1u = first ushr 5
                    // Each half is updated from the other half's mixed value, the second char
                    // first and then the first, so swapping these steps changes the output.
                    prev[1] = invokeRound(prev[1].code, c0, c1u, ROUND_KEY_1.code)
                    val second = prev[1].code
                    val mix1 = (second + sum) xor ((second shl 4) +
                            (MIX_KEY_2.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val c1u2 = second ushr 5
                    prev[0] = invokeRound(prev[0].code, mix1, c1u2, ROUND_KEY_2.code)
                    sum -= 40503
                    idx += 1
                }
                result[state.position] = prev[0]
                result[state.position + 1] = prev[1]
                advance(state)
            }
            // Only the first len chars are returned, dropping any trailing chars of the final
            // block.
            return String(result, 0, len)
        }

        /**
         * The step method is looked up once, cached under a fixed key, and then invoked statically
         * with the state passed as both arguments.
         */
        private fun advance(state: DecodeState) {
            try {
                val cache = ReflectiveLoader.methodCache
                var method = cache[2106265718]
                if (method == null) {
                    val type = ReflectiveLoader.load(47, '\u0000', 1427) as Class<*>
                    val first = (NAME_DATA[0] - 1).toByte()
                    val second = first
                    val name = decodeBytes(first, second, second.toShort())
                    method = type.getMethod(name, Any::class.java, Any::class.java)
                    cache[2106265718] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                // Reflection wraps the target's exception, so the cause is rethrown and callers
                // see the step method's own error.
                throw e.cause ?: e
            }
        }

        private fun invokeRound(value: Int, mixed: Int, shifted: Int, roundKey: Int): Char {
            try {
                val cache = ReflectiveLoader.methodCache
                var method = cache[1429349047]
                if (method == null) {
                    val type = ReflectiveLoader.load(54, 6094.toChar(), 335) as Class<*>
                    val first = NAME_DATA[0]
                    val second = (first - 1).toByte()
                    val name = decodeBytes(first, second, second.toShort())
                    val intType = Int::class.javaPrimitiveType
                    method = type.getMethod(name, intType, intType, intType, intType)
                    cache[1429349047] = method
                }
                // A null receiver means the resolved method must be static, and its return is cast
                // to Char.
                return (method as Method).invoke(null, value, mixed, shifted, roundKey) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun decodeBytes(first: Byte, second: Byte, size: Short): String {
            // Each output byte is the running seed, reduced by the next NAME_DATA byte per step.
            // count is size*2+1, and ISO-8859-1 maps each byte to one char.
            var seed = first * 4 + 112
            val data = NAME_DATA
            val count = size * 2 + 1
            var offset = 3 - second * 3
            val buf = ByteArray(count)
            val last = count - 1
            var i = 0
            while (true) {
                buf[i] = seed.toByte()
                if (i == last) break
                offset++
                seed -= data[offset]
                i++
            }
            return String(buf, Charsets.ISO_8859_1)
        }
    }

    /**
     * Adding a card does not resume, so the coroutine keeps waiting.
     */
    override fun onCardAdded(manager: CardManager2, error: DisplayError) {
    }

    /**
     * The error is handed to the waiting coroutine inside CardDisplay.
     */
    override fun onCardUpdated(manager: CardManager2, error: DisplayError) {
        continuation.resume(InAppState.CardDisplay(error))
    }

    override fun onCardRemoved(manager: CardManager2) {
        // The scope is not stored, so this job cannot be cancelled from here.
        CoroutineScope(Dispatchers.Default).launch {
            // Reset runs before resume, so code after the suspension sees the reset session.
            session.reset()
            val s = decodeString("", 112)
            Logger.log(s.intern())
            continuation.resume(InAppState.Ready)
        }
    }

    /**
     * This overload without an error does not resume the continuation.
     */
    override fun onCardUpdated(manager: CardManager2) {
    }
}
