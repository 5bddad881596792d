/*
 * KeyMaterial holds four byte arrays and gives them equality, hashing and a text form, while its
 * companion object turns encoded strings into plain text for that text form. The decoder works on
 * two-char blocks through sixteen rounds. Each half-round calls a static method found with
 * ReflectiveLoader and cached in ReflectiveLoader.methodCache, and that method's name comes from
 * buildString reading decodeTable. The companion counters are shared by every instance, and the
 * overrides advance them modulo 128.
 */
package com.pelvinex.mobileEnablement.displayCard.content

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import java.lang.reflect.Method

/**
 * The four arrays are held as given, without copying, so later changes by a caller's reference
 * show up in hashCode and toString.
 */
class KeyMaterial(
    private val keyOne: ByteArray,
    private val keyTwo: ByteArray,
    private val keyThree: ByteArray,
    private val keyFour: ByteArray
) {
    companion object {
        // Counters and tables used by the string decoders below.
        private var stateA = 0
        private var stateB = 1
        @JvmField
        val decodeTable: ByteArray = byteArrayOf()
        @JvmField
        val decodeOffset = 28

        /**
         * These counters are shared across all instances, and each update keeps them within
         * 0..127; the overrides use their parity to pick branches.
         */
        private var guardIndex = 0
        private var guardCount = 1
        /**
         * These four chars are round inputs: maskJ and maskH go straight to the reflected round
         * method, while maskF and maskD are first XORed with a long constant and truncated to a
         * char.
         */
        private var maskH = '\ud15e'
        private var maskF = '\u3646'
        private var maskJ = '\u5d38'
        private var maskD = '\u604b'

        // Decodes an encrypted string in 16-round blocks of two chars; the round
        // function and the position step are resolved reflectively and cached.
        private fun decryptString(encoded: String?, length: Int, out: Array<Any?>) {
            // The counter updates are kept apart from the block data and do not change the decoded
            // chars.
            val first = stateB + 101
            var next = first % 128
            stateA = next
            val chars = (if (encoded != null) {
                next += 63
                stateB = next % 128
                encoded.toCharArray()
            } else encoded) as CharArray
            // The position is held in a DecodeState so the reflected advance method can move it in
            // place.
            val state = DecodeState()
            val output = CharArray(chars.size)
            state.position = 0
            val pair = CharArray(2)
            while (state.position < chars.size) {
                val parity = stateA + 87
                stateB = parity % 128
                var position = state.position
                if (parity % 2 == 0) {
                    pair[1] = chars[position]
                    pair[1] = chars[position ushr 1]
                } else {
                    // A block reads the chars at position and position+1, so the input is consumed
                    // two chars at a time.
                    pair[0] = chars[position]
                    position++
                    pair[1] = chars[position]
                }
                // The step starts at 0xe370 and drops by 0x9e37 after each of the 16 rounds, so
                // every round mixes in a different value.
                var step = 0xe370
                var round = 0
                while (round < 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // The left half is mixed with the step and a shifted copy of itself, and then
                    // the reflected method combines that with the old right half and maskJ to make
                    // the new right half.
                    val mixed = (left.code + step) xor
                            ((left.code shl 4) + (maskF.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val keyJ = maskJ
                    val cache = ReflectiveLoader.methodCache
                    val newRight = try {
                        val roundArgs = arrayOfNulls<Any>(4)
                        roundArgs[3] = keyJ.code
                        roundArgs[2] = shifted
                        roundArgs[1] = mixed
                        roundArgs[0] = right.code
                        // The method is looked up once and then reused from the cache for every
                        // round and block, and both half-rounds share this one key.
                        var method = cache[1429349047]
                        if (method == null) {
                            val loaded = ReflectiveLoader.loadClass(
                                54 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                ((ViewConfiguration.getTouchSlop() shr 8) + 6094).toChar(),
                                ExpandableListView.getPackedPositionType(0L) + 335
                            ) as Class<*>
                            val b: Byte = 0
                            val b1 = (b - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            buildString(b.toInt(), b1.toShort(), (-b1).toByte(), nameOut)
                            val name = nameOut[0] as String
                            val intType = Integer.TYPE
                            val paramTypes = arrayOf<Class<*>>(intType, intType, intType, intType)
                            method = loaded.getMethod(name, *paramTypes)
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, *roundArgs) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps what the callee throws, so the cause is rethrown to
                        // surface the callee's own exception instead of the reflection wrapper.
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // The new right half is stored before the left half is updated, because the
                    // second half-round is computed from it.
                    pair[1] = newRight
                    val oldLeft = pair[0]
                    val mixedRight = (newRight.code + step) xor
                            ((newRight.code shl 4) + (maskD.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val keyH = maskH
                    val newLeft = try {
                        val roundArgs = arrayOfNulls<Any>(4)
                        roundArgs[3] = keyH.code
                        roundArgs[2] = shiftedRight
                        roundArgs[1] = mixedRight
                        roundArgs[0] = oldLeft.code
                        var method = cache[1429349047]
                        if (method == null) {
                            val classId = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 54
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val loaded = ReflectiveLoader.loadClass(
                                classId,
                                ((if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                                        + 6094).toChar(),
                                TextUtils.lastIndexOf("", '0') + 336
                            ) as Class<*>
                            val b: Byte = 0
                            val b1 = (b - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            buildString(b.toInt(), b1.toShort(), (-b1).toByte(), nameOut)
                            val name = nameOut[0] as String
                            val intType = Integer.TYPE
                            val paramTypes = arrayOf<Class<*>>(intType, intType, intType, intType)
                            method = loaded.getMethod(name, *paramTypes)
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, *roundArgs) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    pair[0] = newLeft
                    // Int arithmetic lets the step go negative after a few rounds, and it is only
                    // ever added and shifted, never range-checked.
                    step -= 0x9e37
                    round++
                }
                // The decoded block goes back to the same two indices it was read from, so the
                // output keeps the input's layout.
                output[state.position] = pair[0]
                output[state.position + 1] = pair[1]
                // Advances the decode position to the next block.
                try {
                    // The loop only ends if this call moves state.position forward, since nothing
                    // else inside the outer loop changes it.
                    val advanceArgs = arrayOfNulls<Any>(2)
                    advanceArgs[1] = state
                    advanceArgs[0] = state
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[2106265718]
                    if (method == null) {
                        val loaded = ReflectiveLoader.loadClass(
                            47 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            View.MeasureSpec.getSize(0).toChar(),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 1427
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = (b - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        buildString(b.toInt(), b1.toShort(), (b1 + 1).toByte(), nameOut)
                        method = loaded.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[2106265718] = method
                    }
                    (method as Method).invoke(null, *advanceArgs)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // Only the first length chars are kept, so the caller sets how much of the decoded
            // buffer becomes the result.
            out[0] = String(output, 0, length)
        }
        /**
         * Builds the name of a reflected method as bytes: the first byte is seed*4+112, and each
         * later byte is the previous one minus the next decodeTable entry, starting at index
         * shift+5.
         */
        private fun buildString(count: Int, shift: Short, seed: Byte, out: Array<Any?>) { var index = shift + 4; val chars: ByteArray = decodeTable
            // The byte count is 1 + count*2. Every caller passes count 0, so the loop stops after
            // the first byte: seed 1 gives 116 and seed 0 gives 112.
            var value = seed * 4 + 112; val size = 1 + count * 2; val bytes = ByteArray(size); var p = -1
            if (chars == null) { value = index + (-value); p = -1 }
            while (true) { p++; bytes[p] = value.toByte(); if (p == size - 1) break; index ++; value += -chars!![index].toInt() }
            // This constructor takes a high byte of 0, so each char equals its byte read as 0..255
            // and the result has the same length as the byte array.
            out[0] = java.lang.String(bytes, 0) as String }
    }

    /**
     * An identical reference returns true at once. For another KeyMaterial, the four arrays are
     * compared in order and the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val counter = guardIndex + 69
            guardCount = counter % 128
            return true
        }
        if (other !is KeyMaterial) {
            val counter = guardCount + 53
            guardIndex = counter % 128
            return counter % 2 != 0
        }
        if (keyOne != other.keyOne) {
            return false
        }
        if (keyTwo != other.keyTwo) {
            return false
        }
        if (keyThree != other.keyThree) {
            return false
        }
        if (keyFour != other.keyFour) {
            val counter = guardCount + 113
            guardIndex = counter % 128
            return false
        }
        val counter = guardIndex + 13
        guardCount = counter % 128
        if (counter % 2 == 0) {
            7 / 0
            return true
        }
        return true
    }

    override fun hashCode(): Int {
        val counter = guardIndex + 125
        guardCount = counter % 128
        // On the odd branch, the four content hashes are combined as h1*31^3 + h2*31^2 + h3*31 +
        // h4. For example, four empty arrays each hash to 1, giving ((1*31+1)*31+1)*31+1 = 30784.
        val result = if (counter % 2 != 0)
            ((keyOne.contentHashCode() * 31 + keyTwo.contentHashCode()) * 31 + keyThree.contentHashCode()) * 31 + keyFour.contentHashCode()
        else ((keyOne.contentHashCode() ushr 57) * keyTwo.contentHashCode() + 58 shr keyThree.contentHashCode()) / 33 / keyFour.contentHashCode()
        val next = guardIndex + 91
        guardCount = next % 128
        return result
    }

    override fun toString(): String {
        // Each label is decoded from the string passed in, with its length given as a constant
        // offset plus the result of a platform call.
        val out0 = arrayOfNulls<Any>(1); decryptString("", 44 - TextUtils.getTrimmedLength(""), out0)
        val str = (out0[0] as String).intern().toString() + keyOne.contentToString()
        // The result interleaves the decoded labels with the contents of keyOne through keyFour,
        // in that order.
        val result = str + (arrayOfNulls<Any>(1).also { decryptString("", 26 - ExpandableListView.getPackedPositionGroup(0L), it) }[0] as String)
                .intern().toString() + keyTwo.contentToString() +
                (arrayOfNulls<Any>(1).also { decryptString("", android.os.Process.getGidForName("") + 19, it) }[0] as String)
                    .intern().toString() + keyThree.contentToString() +
                (arrayOfNulls<Any>(1).also { decryptString("", Gravity.getAbsoluteGravity(0, 0) + 29, it) }[0] as String)
                    .intern().toString() + keyFour.contentToString() + ""
        // Whether the text is returned depends on the parity of the shared counter after this
        // update, so the outcome can change between calls.
        val counter = guardCount + 29
        guardIndex = counter % 128
        if (counter % 2 == 0) {
            return result
        }
        throw NullPointerException()
    }
}
