/*
 * Resets the held session state, logs a message recovered at run time by a sixteen-round
 * Feistel-style decryption, then queries the card manager. The decryption first builds a key
 * schedule by passing each key entry through a static method found by reflection, then decrypts
 * the input two ints at a time, calling further reflected methods in each round and after each
 * block. Reflected Method objects are cached in ReflectiveLoader.cache under fixed ints, so a
 * class is loaded only on a cache miss. methodName builds those method names from nameTable.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.contract.CardManager2
import com.pelvinex.mobileEnablement.displayCard.prefs.SessionInfo
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

internal class StartSessionCoroutine(
    private val cardState: SessionInfo,
    private val sessionRepo: CardManager2,
) {
    /**
     * Runs its steps in a fixed order: reset, then log, then isEnabled, whose returned value is
     * not kept.
     */
    suspend fun launch() {
        cardState.reset()
        // intern makes equal decrypted strings share one instance; the cut length is computed from
        // a call on a fixed argument plus a constant.
        Logger.log(decrypt(intArrayOf(), Color.blue(0) + 45).intern())
        sessionRepo.isEnabled()
    }

    /**
     * Shared by every instance; decrypt and methodName only read keyData and nameTable, never
     * write them.
     */
    private companion object {
        /** Key material for [decrypt]; each entry is transformed at run time before use. */
        private val keyData = IntArray(0)

        /** Data that [methodName] reads when building reflective lookup names. */
        private val nameTable = ByteArray(0)

        /** Decrypts a string packed two characters per int and cuts it to [length] characters. */
        private fun decrypt(data: IntArray, length: Int): String {
            val block = BlockCipher()
            val chunk = CharArray(4)
            // Each input int holds two 16-bit chars, so the output needs twice as many chars as
            // there are ints.
            val out = CharArray(data.size * 2)

            // First key pass: each keyData entry is run through a single-int static method looked
            // up by reflection.
            val firstKeys = IntArray(keyData.size)
            for (i in keyData.indices) {
                firstKeys[i] = try {
                    var method = ReflectiveLoader.cache[1763088177]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            Gravity.getAbsoluteGravity(0, 0) + 46,
                            (TextUtils.getOffsetBefore("", 0) + 53968).toChar(),
                            1474 - View.resolveSizeAndState(0, 0, 0),
                        ) as Class<*>
                        method = type.getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
                        // The same cache key is used by both key passes, so the second pass
                        // normally reuses this Method without loading the class.
                        ReflectiveLoader.cache[1763088177] = method
                    }
                    (method as Method).invoke(null, keyData[i]) as Int
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException so the reflected method's own
                    // exception propagates; a Throwable with no cause is rethrown as is.
                    throw e.cause ?: e
                }
            }

            val keys = IntArray(firstKeys.size)
            val secondKeys = IntArray(keyData.size)
            for (i in keyData.indices) {
                secondKeys[i] = try {
                    var method = ReflectiveLoader.cache[1763088177]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            46 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (53968 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                            1474 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        ) as Class<*>
                        method = type.getMethod(methodName(0, 1, 0), Int::class.javaPrimitiveType)
                        ReflectiveLoader.cache[1763088177] = method
                    }
                    (method as Method).invoke(null, keyData[i]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass overwrites keys completely; firstKeys only supplies the length.
            System.arraycopy(secondKeys, 0, keys, 0, firstKeys.size)

            block.index = 0
            // The loop never advances block.index itself; progress relies on the reflected call
            // after each block updating it.
            while (block.index < data.size) {
                val index = block.index
                val first = data[index]
                // High 16 bits come first: for example 0x00410042 yields char 0x41, then char
                // 0x42.
                val c1 = (first shr 16).toChar()
                chunk[0] = c1
                val c2 = first.toChar()
                chunk[1] = c2
                val c3 = (data[index + 1] shr 16).toChar()
                chunk[2] = c3
                val c4 = data[index + 1].toChar()
                chunk[3] = c4
                // Because each char holds exactly 16 bits, this rebuilds data[index] and
                // data[index + 1] unchanged.
                block.left = (c1.code shl 16) + c2.code
                block.right = (c3.code shl 16) + c4.code
                // Keys are reversed before the rounds and reversed back at the end of the block,
                // so every block starts from the same order.
                BlockCipher.reverseKeys(keys)
                for (round in 0 until 16) {
                    // Each round XORs the left half with a round key, mixes it, combines it
                    // through a reflected four-argument method, and then swaps the halves.
                    block.left = block.left xor keys[round]
                    val mixed = BlockCipher.feistel(block.left)
                    val result = try {
                        // Uses its own cache key, separate from the key-schedule method.
                        var method = ReflectiveLoader.cache[-1787612324]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                KeyEvent.keyCodeFromString("") + 46,
                                (3736 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                ViewConfiguration.getZoomControlsTimeout().let {
                                    // Reduces the timeout to its sign, so a positive timeout adds
                                    // 1 to 997.
                                    if (it < 0L) -1 else if (it == 0L) 0 else 1
                                } + 997,
                            ) as Class<*>
                            method = type.getMethod(
                                methodName(0, 0, 0),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java,
                            )
                            ReflectiveLoader.cache[-1787612324] = method
                        }
                        (method as Method).invoke(null, block, mixed, block, block) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block.left = block.right
                    block.right = result
                }
                val leftValue = block.left
                val rightValue = block.right
                // Final whitening with keys[16] and keys[17] also undoes the last round's swap, so
                // keys must hold at least 18 entries.
                val newRight = leftValue xor keys[16]
                block.right = newRight
                val newLeft = rightValue xor keys[17]
                block.left = newLeft
                chunk[0] = (newLeft ushr 16).toChar()
                chunk[1] = newLeft.toChar()
                chunk[2] = (newRight ushr 16).toChar()
                chunk[3] = newRight.toChar()
                BlockCipher.reverseKeys(keys)
                val position = block.index
                // Writes at twice the block index, because each input int produces two chars.
                out[position * 2] = chunk[0]
                out[position * 2 + 1] = chunk[1]
                out[position * 2 + 2] = chunk[2]
                out[position * 2 + 3] = chunk[3]
                try {
                    var method = ReflectiveLoader.cache[1383454827]
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        // packedPosition and fraction are likewise reduced to their signs before
                        // being passed.
                        val type = ReflectiveLoader.loadClass(
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 48,
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar(),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1137,
                        ) as Class<*>
                        method = type.getMethod(methodName(0, 2, 0), Any::class.java, Any::class.java)
                        ReflectiveLoader.cache[1383454827] = method
                    }
                    (method as Method).invoke(null, block, block)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Cuts the output to length chars, dropping any chars past it from the last four-char
            // block.
            return String(out, 0, length)
        }

        /** Builds a reflective method name from [nameTable]. */
        private fun methodName(seed: Byte, offset: Short, size: Byte): String {
            // The first byte is 72 minus offset; each following byte subtracts the next table byte
            // from the running value.
            var value = 72 - offset
            // Writes size * 4 + 1 bytes; with size 0 only one byte is written and the method
            // returns before reading nameTable.
            val count = size * 4 + 1
            // position is incremented before each read, so with seed 0 the first table read is at
            // index 4.
            var position = 3 - seed * 3
            val table = nameTable
            val result = ByteArray(count)
            val last = count - 1
            var index = 0
            while (true) {
                result[index] = value.toByte()
                position++
                val next = index + 1
                if (index == last) {
                    // ISO-8859-1 maps each byte to the char with the same unsigned code, so
                    // negative bytes become chars 128 to 255.
                    return String(result, Charsets.ISO_8859_1)
                }
                val step = table[position]
                index = next
                value += -step
            }
        }
    }
}
