/*
 * Wraps a URL string and renders it through toString as a runtime-rebuilt text prefix, then the
 * URL, then a closing parenthesis. decode builds that text: it maps each alphabet entry through a
 * reflectively found method, gets a key from keySeed through another such method, then fills a
 * char array from the byte string, the char string or the int codes, as the useBytes and useChars
 * flags choose. decodeName supplies the member names for those lookups from nameBytes. Every found
 * method is stored in ReflectiveLoader.methodCache under a fixed integer key, so each lookup runs
 * once for that key.
 */
package com.pelvinex.mobileFoundation.dataProvider

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeCursor
import java.lang.reflect.Method

/**
 * Equality, hashing and copy come from url alone, as for any data class with one property.
 */
data class Endpoint(val url: String) {
    override fun toString(): String {
        val result = arrayOfNulls<Any>(1)
        // The offset is the long-press timeout shifted right 16 bits plus 127, and the decoded
        // text comes back in result[0].
        decode((ViewConfiguration.getLongPressTimeout() shr 16) + 127, null, null, "", result)
        // intern returns the pooled instance of the decoded prefix before the URL and ")" are
        // appended.
        val text = (result[0] as String).intern() + url + ")"
        val next = flowCounterA + 71
        // The sum is reduced modulo 128, so the counter stays within 0..127 while the sum is
        // non-negative.
        flowCounterB = next % 128
        return text
    }

    companion object {
        /**
         * Byte table read by decodeName, where each entry is added to a running value one after
         * another.
         */
        @JvmField
        val nameBytes: ByteArray? = byteArrayOf()

        @JvmField
        val nameOffset: Int = 154

        /**
         * Each counter is only ever set to a sum modulo 128, so it stays in 0..127 while sums stay
         * non-negative; decodeCounterA's parity picks branches in decode.
         */
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 1
        private var flowCounterA: Int = 0
        private var flowCounterB: Int = 1
        /**
         * The flags choose decode's source in order: useBytes takes the byte string, otherwise
         * useChars takes the char string, otherwise the int codes are read.
         */
        private var useBytes: Boolean = true
        private var useChars: Boolean = true
        /**
         * Passed to the reflective key method, and the resulting key is subtracted from every
         * table char that decode emits.
         */
        private var keySeed: Int = 736383702
        /**
         * Table that decode first maps entry by entry; decoded indices select chars from the
         * mapped copy.
         */
        private var alphabet: CharArray? = charArrayOf()

        // Rebuilds a string from the encoded table, walking the source with a cursor advanced reflectively.
        @JvmStatic
        private fun decode(offset: Int, chars: String?, codes: IntArray?, bytes: String?, out: Array<Any?>) {
            // byteSource stays null when bytes is null, and the later byteArray!! then throws if
            // useBytes is set.
            var byteSource: Any? = bytes
            if (bytes != null) {
                val step = decodeCounterA + 43
                decodeCounterB = step % 128
                // Since 43 is odd, an even step occurs when decodeCounterA is odd, e.g. 1 + 43 =
                // 44, and that path throws NullPointerException after converting.
                if (step % 2 == 0) {
                    bytes.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                byteSource = bytes.toByteArray(Charsets.ISO_8859_1)
            }
            val byteArray = byteSource as ByteArray?
            val charArray: CharArray?
            if (chars != null) {
                charArray = chars.toCharArray()
                val step = decodeCounterA + 93
                decodeCounterB = step % 128
            } else {
                charArray = null
            }
            // The bytes and chars loops read position from this cursor and never change it
            // themselves, so they end only once the reflective call, given the cursor as both
            // arguments, moves position up to length.
            val cursor = DecodeCursor()
            // If alphabet is null, table stays null and the later table!! reads throw.
            var table = alphabet
            if (table != null) {
                val step = decodeCounterA + 79
                decodeCounterB = step % 128
                val length = table.size
                val mapped = CharArray(length)
                // Each entry's code goes to a static method taking an int, and its Char result
                // replaces that entry in the copy.
                for (index in 0 until length) {
                    val loopStep = decodeCounterB + 29
                    decodeCounterA = loopStep % 128
                    val value = table[index]
                    val converted: Char
                    try {
                        val args = arrayOf<Any?>(value.code)
                        val cache = ReflectiveLoader.methodCache
                        // The method is found once and stored under this key, so later calls skip
                        // class loading and name decoding.
                        var method: Any? = cache[1645692776]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                47 - KeyEvent.keyCodeFromString(""),
                                (TextUtils.lastIndexOf("", '0', 0) + 47810).toChar(),
                                Drawable.resolveOpacity(0, 0) + 1613
                            ) as Class<*>
                            val zero: Byte = 0
                            val same: Byte = zero
                            val name = arrayOfNulls<Any>(1)
                            // With count 0, decodeName returns a one-byte name built from base
                            // alone and reads nothing from nameBytes.
                            decodeName(zero.toInt(), same.toShort(), (same - 1).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[1645692776] = method
                        }
                        converted = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a target's exception in InvocationTargetException;
                        // rethrowing the cause surfaces the original, or the throwable itself when
                        // it has no cause.
                        throw e.cause ?: e
                    }
                    mapped[index] = converted
                }
                table = mapped
            }
            // key is computed once per call and subtracted from every output char in all three
            // branches.
            val seed = keySeed
            val key: Int
            try {
                val args = arrayOf<Any?>(seed)
                val cache = ReflectiveLoader.methodCache
                var method: Any? = cache[653101950]
                if (method == null) {
                    val type = ReflectiveLoader.loadClass(
                        47 - Color.red(0),
                        ((ViewConfiguration.getEdgeSlop() shr 16) + 26299).toChar(),
                        KeyEvent.normalizeMetaState(0) + 1753
                    ) as Class<*>
                    val zero: Byte = 0
                    val one = (zero + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero.toInt(), one.toShort(), (-one).toByte(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[653101950] = method
                }
                key = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useBytes) {
                // byteArray!! requires a byte string whenever useBytes is set.
                cursor.length = byteArray!!.size
                val result = CharArray(cursor.length)
                cursor.position = 0
                while (true) {
                    val position = cursor.position
                    var end = cursor.length
                    if (position >= end) {
                        out[0] = String(result)
                        return
                    }
                    val step = decodeCounterA + 19
                    decodeCounterB = step % 128
                    // end-- then end - position reads the bytes back to front: with three bytes,
                    // position 0 reads index 2 and position 2 reads index 0; each byte plus offset
                    // indexes the table.
                    end--
                    result[position] = table!![byteArray[end - position] + offset] - key
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache[274625570]
                        if (method == null) {
                            // Each sign test turns its value into -1, 0 or 1 before the constant
                            // is added; the method is then looked up by an empty name with two
                            // Object parameters.
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val realtime = SystemClock.elapsedRealtimeNanos()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ReflectiveLoader.loadClass(
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 47,
                                (1 - (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1)).toChar(),
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 2600
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[274625570] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            if (useChars) {
                // charArray!! requires a char string whenever this branch runs.
                cursor.length = charArray!!.size
                val result = CharArray(cursor.length)
                cursor.position = 0
                while (true) {
                    val position = cursor.position
                    var end = cursor.length
                    if (position < end) {
                        val step = decodeCounterA + 67
                        decodeCounterB = step % 128
                        // Because 67 is odd, the step is even when decodeCounterA is odd, and odd
                        // when it is even.
                        if (step % 2 == 0) {
                            result[position] =
                                (table!![charArray[end * 1 shl position].code shl offset].code shl key).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = cursor
                                args[0] = cursor
                                val cache = ReflectiveLoader.methodCache
                                var method: Any? = cache[274625570]
                                if (method == null) {
                                    method = (ReflectiveLoader.loadClass(
                                        47 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                        2601 - View.getDefaultSize(0, 0)
                                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                    cache[274625570] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // This branch mirrors the bytes loop: chars are read from the end, and
                            // offset is subtracted from the char code before indexing the table.
                            end--
                            result[position] = table!![charArray[end - position].code - offset] - key
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = cursor
                                args[0] = cursor
                                val cache = ReflectiveLoader.methodCache
                                var method: Any? = cache[274625570]
                                if (method == null) {
                                    method = (ReflectiveLoader.loadClass(
                                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 47,
                                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                        TextUtils.indexOf("", "") + 2601
                                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                    cache[274625570] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    } else {
                        out[0] = String(result)
                        return
                    }
                }
            }
            // Reached only when both flags are false; unlike the other loops, this one advances
            // its own index and writes it to the cursor each pass.
            var index = 0
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            while (true) {
                cursor.position = index
                index = cursor.position
                var end = cursor.length
                if (index >= end) {
                    break
                }
                // Same reversed read: with three codes, index 0 reads codes[2]; offset is
                // subtracted before indexing the table.
                end--
                result[index] = table!![codes[end - index] - offset] - key
                index++
            }
            out[0] = String(result)
        }

        // Builds a member name from the name byte table.
        @JvmStatic
        private fun decodeName(count: Int, base: Short, offset: Byte, out: Array<Any?>) {
            // Output length is count * 2 + 1, so count 0 yields one byte and count 2 yields five.
            val length = count * 2 + 1
            // index is incremented before each read, so the first byte read is nameBytes[offset +
            // 5].
            var index = offset + 4
            // The first output byte is base * 2 + 119; each later one is the previous value plus
            // the next table entry, truncated by toByte when stored.
            var value = base * 2 + 119
            val source = nameBytes
            val result = ByteArray(length)
            var position: Int
            // A null table folds index into the start value; source!! is then hit only if length
            // is above one.
            if (source == null) {
                value += index
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == length) {
                    // The hibyte constructor with 0 widens each byte to a char holding its
                    // unsigned value.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                value += source!![index]
                position = next
            }
        }
    }
}
