package com.pelvinex.mobileEnablement.displayCard.text

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crashhandler.ThrowableTrimmer
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import java.lang.reflect.Method

class StackFrameScanner : ThrowableTrimmer {

    companion object {
        var keyBytes: ByteArray? = ByteArray(0)
        const val xorKey = 0x9f
        private var row = 0
        private var col = 1
        private var sel = 0                        // scratch shared across calls
        private var limit = 1

        private var gridChars = CharArray(0)
        private var sidX: Char = 0x9003.toChar()
    }

    /**
     * Returns [e] when the lowercased class name of any of its frames contains
     * the decoded marker, otherwise null.
     */
    override fun trimStackTrace(e: Throwable?): Throwable? {
        if (e != null) {
            sel = (limit + 65) % 128
            val frames =  e.stackTrace
            for (el in frames) {
                limit = (sel + 5) % 128
                val sn = el.className.lowercase()
                val dest = arrayOfNulls<Any>(1)
                decodeString(
                    "",
                    8 - (KeyEvent.getMaxKeyCode() shr 16),
                    ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 98).toByte(),
                    dest
                )
                val target = (dest[0] as String).intern()
                if (sn.contains(target)) return e
            }
            return null
        } else {
            limit = (sel + 87) % 128
            return null
        }
    }

    private fun decodeChunk(ordinal: Short, seed: Byte, modulus: Byte, dest: Array<Any?>) {
        var i = modulus + 4
        val bytes = keyBytes
        val size = 1 - ordinal * 3
        var j = 120 - seed
        val buf = ByteArray(size)
        val last = size - 1
        var k: Int
        if (bytes == null) {
            k = 0
            j = -last + i
        } else {
            k = 0
        }
        while (true) {
            buf[k] = j.toByte()
            if (k == last) {
                dest[0] = java.lang.String(buf, 0)
                return
            }
            i++
            val b = bytes!![i]
            k++
            j = -b + j
        }
    }

    private fun decodeString(indexTransform: String, key: Int, delta: Byte, dest: Array<Any?>) {
        val encoded = indexTransform.toCharArray()
        val state = CipherState()

        // build permuted grid
        val scrambled = CharArray(gridChars.size)
        for (k in gridChars.indices) {
            val v = gridChars[k]
            val mapped = try {
                val args = arrayOf<Any?>(v.code)
                val cache = ReflectiveLoader.methodCache
                var method = cache[-1022845941]
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val cls = ReflectiveLoader.loadClass(
                        46 - View.MeasureSpec.getMode(0),
                        ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 12174).toChar(),
                        Gravity.getAbsoluteGravity(0, 0) + 1800
                    ) as Class<*>
                    val b1: Byte = 0
                    val b2 = (b1 + 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeChunk(b1.toShort(), b2, (b2 - 3).toByte(), name)
                    method = cls.getMethod(name[0] as String, Int::class.java)
                    cache[-1022845941] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (t: Throwable) {
                val cause = t.cause
                if (cause != null) throw cause
                throw t
            }
            scrambled[k] = mapped
        }
        val grid = scrambled

        // Grid width, decoded from sidX through the same cached helper
        val sid = sidX
        val cols: Char = try {
            val args = arrayOf<Any?>(sid.code)
            val cache = ReflectiveLoader.methodCache
            var method = cache[-1022845941]
            if (method == null) {
                val cls = ReflectiveLoader.loadClass(
                    android.os.Process.getGidForName("") + 47,
                    (12174 - View.combineMeasuredStates(0, 0)).toChar(),
                    1800 - (ViewConfiguration.getLongPressTimeout() shr 16)
                ) as Class<*>
                val b2: Byte = 0
                val b3 = (b2 + 2).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeChunk(b2.toShort(), b3, (b3 - 3).toByte(), name)
                method = cls.getMethod(name[0] as String, Int::class.java)
                cache[-1022845941] = method
            }
            (method as Method).invoke(null, *args) as Char
        } catch (t: Throwable) {
            val cause = t.cause
            if (cause != null) throw cause
            throw t
        }

        val result = CharArray(key)
        val len0: Int
        if (key % 2 == 0) {
            len0 = key
        } else {
            val step = col + 87
            row = step % 128
            if (step % 2 != 0) {
                len0 = key + 121
                result[len0] = (encoded[len0].code * delta).toChar()
            } else {
                len0 = key - 1
                result[len0] = (encoded[len0].code - delta).toChar()
            }
        }

        if (len0 > 1) {
            state.i = 0
            while (state.i < len0) {
                col = (row + 85) % 128

                val first = encoded[state.i]
                state.ml = first
                val second = encoded[state.i + 1]
                state.nl = second
                if (first == second) {
                    result[state.i] = (first.code - delta).toChar()
                    result[state.i + 1] = (second.code - delta).toChar()
                } else {
                    val cache = ReflectiveLoader.methodCache
                    val column = try {
                        val args = arrayOf<Any?>(
                            state, state, cols.code, state, state, cols.code,
                            state, state, cols.code, state, state, cols.code, state
                        )
                        var method = cache[579860185]
                        if (method == null) {
                            val cls = ReflectiveLoader.loadClass(
                                TextUtils.indexOf("", '0', 0, 0) + 48,
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 755
                            ) as Class<*>
                            val b2: Byte = 0
                            val b3 = b2
                            val name = arrayOfNulls<Any>(1)
                            decodeChunk(b2.toShort(), b3, (b3 - 1).toByte(), name)
                            val intType = Int::class.java
                            method = cls.getMethod(
                                name[0] as String,
                                Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                                Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                                Any::class.java
                            )
                            cache[579860185] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        val cause = t.cause
                        if (cause != null) throw cause
                        throw t
                    }

                    val ns = state.ns
                    if (column != ns) {
                        val r1 = state.mc
                        val r2 = state.nc
                        if (r1 == r2) {
                            val x1 = (state.ms + cols.code - 1) % cols.code
                            state.ms = x1
                            val x2 = (ns + cols.code - 1) % cols.code
                            state.ns = x2
                            result[state.i] = grid[r1 * cols.code + x1]
                            result[state.i + 1] = grid[r2 * cols.code + x2]
                        } else {
                            val target = r2 * cols.code + state.ms
                            result[state.i] = grid[r1 * cols.code + ns]
                            result[state.i + 1] = grid[target]
                        }
                    } else {
                        val step = col + 37
                        row = step % 128
                        val index = try {
                            val args = arrayOf<Any?>(
                                state, state, cols.code, cols.code, state, state,
                                cols.code, cols.code, state, cols.code, state
                            )
                            var method = cache[-24476399]
                            if (method == null) {
                                val cls = ReflectiveLoader.loadClass(
                                    55 - ExpandableListView.getPackedPositionType(0L),
                                    ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 57449).toChar(),
                                    608 - TextUtils.getOffsetBefore("", 0)
                                ) as Class<*>
                                val b2: Byte = 0
                                val b3 = (b2 + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeChunk(b2.toShort(), b3, (b3 - 4).toByte(), name)
                                val intType = Int::class.java
                                method = cls.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, intType, intType, Any::class.java, Any::class.java,
                                    intType, intType, Any::class.java, intType, Any::class.java
                                )
                                cache[-24476399] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            val cause = t.cause
                            if (cause != null) throw cause
                            throw t
                        }
                        val other = state.nc * cols.code + state.ns
                        result[state.i] = grid[index]
                        result[state.i + 1] = grid[other]
                    }
                }
                state.i += 2
            }
        }

        for (j in 0 until key) {
            result[j] = (result[j].code xor 0x359a).toChar()
        }
        dest[0] = String(result)
    }
}
