/*
 * Supplies a name string when invoked as a zero-argument function. invoke delegates to decodeName,
 * which runs decryptString and interns the result. decryptString first remaps a copy of charTable
 * through a reflected method and copies a window of it. It then decodes that window one character
 * at a time, each result depending on the previous one, and finally may rotate it, reverse it and
 * lower each character. Reflected methods are found by numeric class ids and by names from
 * buildKeyString, and are cached in ReflectiveLoader.intKeyedCache under fixed keys; init sets
 * keyBytes and charTable before any decode.
 */
package com.pelvinex.mobileEnablement.service

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.IndexHolder

import java.lang.reflect.Method

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.math.sign

/**
 * Extending Lambda with arity 0 and implementing Function0 lets this object be passed where a
 * Kotlin () -> Any? is expected; every call runs the full decode.
 */
internal object EnvironmentConfigurationLambda : Lambda<Any?>(0), Function0<Any?> {
    @JvmField var keyBytes: ByteArray? = null
    @JvmField var keyStart: Int = 0
    private var counterA: Int = 0
    private var counterB: Int = 1
    private var stateE: Int = 0
    private var stateD: Int = 1
    /**
     * Source alphabet for decryptString; each call remaps a copy, so the stored table keeps its
     * values between calls.
     */
    private var charTable: CharArray? = null

    init {
        initKeyBytes()
        counterA = 0
        counterB = 1
        stateE = 0
        stateD = 1
        initCharTable()
        // With stateD just set to 1, stateE becomes 10.
        stateE = (stateD + 9) % 128
    }

    /**
     * keyParams must hold four entries: start index into the table, count, the amount each char is
     * finally lowered by, and a left rotation. The text's byte at each position picks which
     * reflected transform decodes that character.
     */
    private fun decryptString(keyParams: IntArray, text: String, reverse: Boolean, out: Array<Any?>) {
        val encodedBytes = (text as java.lang.String).getBytes("")
        counterB = (counterA + 75) % 128
        val idx = IndexHolder()
        val medFilter = keyParams[0]
        val count = keyParams[1]
        val subtrahend = keyParams[2]
        val rotation = keyParams[3]
        var table = charTable

        // Maps the character table before use
        if (table != null) {
            // A fresh buffer keeps charTable itself unmodified.
            val charBuf = CharArray(table.size)
            var pos = 0
            while (pos < charBuf.size) {
                counterA = (counterB + 71) % 128
                val ch = table[pos]
                val mapped = try {
                    var mVar = ReflectiveLoader.intKeyedCache[-593899343]
                    if (mVar == null) {
                        val cls = ReflectiveLoader.invokeWithArgs(
                            46 - (ViewConfiguration.getScrollBarSize() shr 8),
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                            TextUtils.indexOf("", "", 0) + 187
                        ) as Class<*>
                        val sc = arrayOfNulls<Any?>(1)
                        // All buildKeyString calls here pass a length argument of 0, so each name
                        // is one byte derived from k alone and keyBytes is not read.
                        buildKeyString(0, 0, 0x37, sc)
                        val name = sc[0] as String
                        mVar = cls.getMethod(name, Int::class.java)
                        ReflectiveLoader.intKeyedCache[-593899343] = mVar
                    }
                    (mVar as Method).invoke(null, ch.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                charBuf[pos] = mapped
                pos++
            }
            table = charBuf
        }

        var working = CharArray(count)
        // keyParams[0] + count must not exceed the table length, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(table, medFilter, working, 0, count)

        // Chained decode: each output character depends on the previous one
        if (encodedBytes != null) {
            counterB = (counterA + 31) % 128
            val decodeBuf = CharArray(count)
            idx.index = 0
            var previous = '\u0000'
            while (idx.index < count) {
                val pos = idx.index
                if (encodedBytes[pos].toInt() == 1) {
                    counterB = (counterA + 37) % 128
                    val cur = working[pos]
                    val mapped = try {
                        var mRes = ReflectiveLoader.intKeyedCache[-256864318]
                        if (mRes == null) {
                            val cls = ReflectiveLoader.invokeWithArgs(
                                55 - (android.os.Process.myTid() shr 22),
                                ((ViewConfiguration.getWindowTouchSlop() shr 8) + 57449).toChar(),
                                608 - (ViewConfiguration.getScrollBarSize() shr 8)
                            ) as Class<*>
                            val sc = arrayOfNulls<Any?>(1)
                            buildKeyString(0, 0, 0, sc)
                            val methodName = sc[0] as String
                            mRes = cls.getMethod(methodName, Int::class.java, Int::class.java)
                            ReflectiveLoader.intKeyedCache[-256864318] = mRes
                        }
                        (mRes as Method).invoke(null, cur.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodeBuf[pos] = mapped
                } else {
                    val cur = working[pos]
                    val mapped = try {
                        var mRes = ReflectiveLoader.intKeyedCache[1451363763]
                        if (mRes == null) {
                            val frictionVal = ViewConfiguration.getScrollFriction().compareTo(0.0f)
                            val cls = ReflectiveLoader.invokeWithArgs(
                                48 - frictionVal,
                                (26299 - View.getDefaultSize(0, 0)).toChar(),
                                TextUtils.getOffsetAfter("", 0) + 1753
                            ) as Class<*>
                            val sc = arrayOfNulls<Any?>(1)
                            buildKeyString(0, 0, 2, sc)
                            val methodName = sc[0] as String
                            mRes = cls.getMethod(methodName, Int::class.java, Int::class.java)
                            ReflectiveLoader.intKeyedCache[1451363763] = mRes
                        }
                        (mRes as Method).invoke(null, cur.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodeBuf[pos] = mapped
                }
                // Feeding the decoded char forward chains positions, so changing one output
                // changes every later one.
                previous = decodeBuf[idx.index]

                // Advances the index holder
                try {
                    // This call is the loop's only way of advancing idx.index.
                    var result = ReflectiveLoader.intKeyedCache[-380311397]
                    if (result == null) {
                        val cls = ReflectiveLoader.invokeWithArgs(
                            ExpandableListView.getPackedPositionForGroup(0).sign + 55,
                            (TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 21486).toChar(),
                            TextUtils.indexOf("", "", 0) + 389
                        ) as Class<*>
                        val sc = arrayOfNulls<Any?>(1)
                        buildKeyString(0, 0, 6, sc)
                        result = cls.getMethod(sc[0] as String, Any::class.java, Any::class.java)
                        ReflectiveLoader.intKeyedCache[-380311397] = result
                    }
                    (result as Method).invoke(null, idx, idx)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            working = decodeBuf
        }

        // Left rotation, requiring rotation not to exceed count; count 5 and rotation 2 turn
        // "abcde" into "cdeab".
        if (rotation > 0) {
            val copy = CharArray(count)
            System.arraycopy(working, 0, copy, 0, count)
            val split = count - rotation
            System.arraycopy(copy, 0, working, split, rotation)
            System.arraycopy(copy, rotation, working, 0, split)
            counterA = (counterB + 3) % 128
        }

        // counterB does not change inside this loop, so every iteration takes the same branch. On
        // the even branch, position pos takes working[count - pos - 1], reversing the buffer.
        if (reverse) {
            val revBuf = CharArray(count)
            var pos = 0
            while (true) {
                idx.index = pos
                pos = idx.index
                if (pos >= count) {
                    break
                }
                val step = counterB + 21
                counterA = step % 128
                if (step % 2 != 0) {
                    revBuf[pos] = working[count % pos + 1]
                    pos = pos shl 1
                    continue
                }
                revBuf[pos] = working[count - pos - 1]
                pos++
            }
            counterB = (counterA + 23) % 128
            working = revBuf
        }

        // counterB is fixed inside the loop, so every char gets the same operation, either a right
        // shift by keyParams[2] bits or a subtraction of it. For code 100 and amount 3 this gives
        // 12 or 97.
        if (subtrahend > 0) {
            val step = counterA + 37
            counterB = step % 128
            if (step % 2 == 0) {
                // The start index is chosen once from counterA's parity; starting at 1 leaves the
                // first char unlowered.
                idx.index = 1
            } else {
                idx.index = 0
            }
            while (idx.index < count) {
                val pos = idx.index
                val next = counterB + 9
                counterA = next % 128
                if (next % 2 != 0) {
                    working[pos] = (working[pos].code shr keyParams[2]).toChar()
                } else {
                    working[pos] = (working[pos].code - keyParams[2]).toChar()
                }
                idx.index = pos + 1
            }
        }

        out[0] = String(working)
    }

    /**
     * Updates the state fields around decodeName and returns its string as Any?.
     */
    override fun invoke(): Any? {
        val entry = stateD + 111
        stateE = entry % 128
        val value = decodeName()
        stateD = (stateE + 77) % 128
        return value
    }

    /**
     * Decodes with reverse off and interns the result, so repeated calls return the same String
     * instance.
     */
    fun decodeName(): String {
        stateD = (stateE + 115) % 128
        val out = arrayOfNulls<Any?>(1)
        decryptString(IntArray(0), "", false, out)
        val name = (out[0] as String).intern()
        val next = stateE + 67
        stateD = next % 128
        if (next % 2 == 0) {
            82 / 0
        }
        return name
    }

    // Builds a method name from the key bytes
    private fun buildKeyString(a: Short, p: Byte, k: Int, out: Array<Any?>) {
        // keyIndex starts at 4 - a*3 and the first byte is k + 67; each later byte adds the next
        // key byte to the previous one.
        var keyIndex = 4 - a * 3
        var acc = k + 67
        val cryptKey = keyBytes
        val size = p * 3 + 1
        val block = ByteArray(size)
        var index = -1
        val max = size - 1
        // When keyBytes is null, the first byte is raised by max and reading starts one index
        // later.
        if (cryptKey == null) {
            keyIndex++
            index = -1
            acc = max + acc
        }
        while (true) {
            index++
            block[index] = acc.toByte()
            if (index == max) {
                // Widening with high byte 0 maps each byte to a code unit from 0 to 255.
                out[0] = java.lang.String(block, 0).toString()
                return
            }
            val keyByte = cryptKey!![keyIndex]
            keyIndex++
            acc = keyByte + acc
        }
    }

    private fun initCharTable() {
        // An empty table means any decode with a non-zero count fails at the window copy.
        charTable = CharArray(0)
    }

    private fun initKeyBytes() {
        keyBytes = ByteArray(0)
        // keyStart is stored but this object's methods do not read it.
        keyStart = 81
    }
}
