package com.pelvinex.mobileEnablement.dms.model

import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import java.lang.reflect.Method

data class BaseEncARMDataModel(val request: String)
{
    override fun equals(other: Any?): Boolean
    {
        var booleanResult: Boolean
        if (this === other)
        {
            booleanResult = true
        }
        else
        {
            if (other is BaseEncARMDataModel)
            {
                booleanResult = (this.request == other.request)
            }
            else
                booleanResult = false
        }
        return booleanResult

    }

    override fun hashCode(): Int
    {
        return this.request.hashCode()
    }

    override fun toString(): String
    {
        val length = (ViewConfiguration.getWindowTouchSlop() shr 8) + 28
        val offset = (43 - ExpandableListView.getPackedPositionChild(0L)).toByte()
        val decoded = arrayOfNulls<Any>(1)
        decrypt("", length, offset, decoded)
        return (decoded[0] as String).intern() + this.request + ""
    }

    companion object
    {
        @JvmField
        var stateKey: ByteArray? = null
        @JvmField
        var keyOffset: Int = 0
        private var cipherCounter: Int = 0
        private var cipherToggle: Int = 0
        private var stateChar: CharArray? = null
        private var stateChar1: Char = '\u0000'

        init
        {
            initKeys()
            cipherCounter = 0
            cipherToggle = 1
            stateChar = CharArray(0)
            stateChar1 = '\u9005'
        }

        private fun initKeys()
        {
            stateKey = ByteArray(0)
            keyOffset = 171
        }

        /**
         * Decodes an obfuscated string: pairs of chars are substituted through the [stateChar] grid,
         * then every char is XOR-ed with a fixed mask. The result is stored in `out[0]`.
         */
        @Throws(Throwable::class)
        private fun decrypt(source: String?, length: Int, offset: Byte, out: Array<Any?>)
        {
            val sourceChars: CharArray?
            if (source == null)
            {
                sourceChars = null
            }
            else
            {
                val step = cipherCounter + 63
                cipherToggle = step % 128
                sourceChars = source.toCharArray()
            }
            val state = CipherState()
            var alphabet = stateChar
            if (alphabet != null)
            {
                val size = alphabet.size
                val converted = CharArray(size)
                var index = 0
                while (index < size)
                {
                    val step = cipherToggle + 21
                    cipherCounter = step % 128
                    if (step % 2 == 0)
                    {
                        val current = alphabet[index]
                        val mapped = try
                        {
                            val args = arrayOf<Any?>(current.code)
                            val cache = ReflectiveLoader.intKeyedCache
                            var method = cache.get(-1022845941)
                            if (method == null)
                            {
                                val loaded = ReflectiveLoader.invokeWithArgs(
                                    46 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (12174 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                    TextUtils.indexOf("", '0', 0, 0) + 1801
                                ) as Class<*>
                                val seed: Byte = -1
                                val shift = (seed + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeString(seed.toShort(), shift.toShort(), (shift - 2).toByte().toInt(), name)
                                method = loaded.getMethod(name[0] as String, Int::class.java)
                                cache.put(-1022845941, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        }
                        catch (e: Throwable)
                        {
                            val cause = e.cause
                            if (cause != null)
                            {
                                throw cause
                            }
                            throw e
                        }
                        converted[index] = mapped
                        ++index
                    }
                    else
                    {
                        val current = alphabet[index]
                        val mapped = try
                        {
                            val args = arrayOf<Any?>(current.code)
                            val cache = ReflectiveLoader.intKeyedCache
                            var method = cache.get(-1022845941)
                            if (method == null)
                            {
                                val quartDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val classId = 46 - (if (quartDegrees > 0.0) 1 else if (quartDegrees == 0.0) 0 else -1)
                                val classKey = ((android.os.Process.myPid() shr 22) + 12174).toChar()
                                val quartDegrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val loaded = ReflectiveLoader.invokeWithArgs(
                                    classId,
                                    classKey,
                                    1800 - (if (quartDegrees1 > 0.0) 1 else if (quartDegrees1 == 0.0) 0 else -1)
                                ) as Class<*>
                                val seed: Byte = -1
                                val shift = (seed + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeString(seed.toShort(), shift.toShort(), (shift - 2).toByte().toInt(), name)
                                method = loaded.getMethod(name[0] as String, Int::class.java)
                                cache.put(-1022845941, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        }
                        catch (e: Throwable)
                        {
                            val cause = e.cause
                            if (cause != null)
                            {
                                throw cause
                            }
                            throw e
                        }
                        converted[index] = mapped
                        index /= 1
                    }
                }

                alphabet = converted

            }

            val widthChar = stateChar1
            val width = try
            {
                val args = arrayOf<Any?>(widthChar.code)
                val cache = ReflectiveLoader.intKeyedCache
                var method = cache.get(-1022845941)
                if (method == null)
                {
                    val classId = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 46
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val loaded = ReflectiveLoader.invokeWithArgs(
                        classId,
                        (12175 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar(),
                        1800 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    ) as Class<*>
                    val seed: Byte = -1
                    val shift = (seed + 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeString(seed.toShort(), shift.toShort(), (shift - 2).toByte().toInt(), name)
                    method = loaded.getMethod(name[0] as String, Int::class.java)
                    cache.put(-1022845941, method)
                }
                (method as Method).invoke(null, *args) as Char
            }
            catch (e: Throwable)
            {
                val cause = e.cause
                if (cause != null)
                {
                    throw cause
                }
                throw e
            }

            val gridWidth = width.code
            val result = CharArray(length)
            val evenLength: Int
            if (length % 2 != 0)
            {
                val step = cipherCounter + 113
                cipherToggle = step % 128
                evenLength = length - 1
                result[evenLength] = (sourceChars!![evenLength].code - offset).toChar()
            }
            else
            {
                evenLength = length
            }

            if (evenLength > 1)
            {
                val step = cipherToggle + 63
                cipherCounter = step % 128
                state.index = if (step % 2 == 0) 0 else 1

                while (true)
                {
                    val position = state.index
                    if (position >= evenLength)
                    {
                        break
                    }
                    val first = sourceChars!![position]
                    state.first = first
                    val second = sourceChars[position + 1]
                    state.second = second
                    if (first != second)
                    {
                        val cache = ReflectiveLoader.intKeyedCache
                        val found = try
                        {
                            val args = arrayOfNulls<Any>(13)
                            args.set(12, state)
                            args.set(11, gridWidth)
                            args.set(10, state)
                            args.set(9, state)
                            args.set(8, gridWidth)
                            args.set(7, state)
                            args.set(6, state)
                            args.set(5, gridWidth)
                            args.set(4, state)
                            args.set(3, state)
                            args.set(2, gridWidth)
                            args.set(1, state)
                            args.set(0, state)
                            var method = cache.get(579860185)
                            if (method == null)
                            {
                                val classId = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 47
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val loaded = ReflectiveLoader.invokeWithArgs(
                                    classId,
                                    (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                                    MotionEvent.axisFromString("") + 757
                                ) as Class<*>
                                val seed: Byte = -1
                                val shift = (seed + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeString(seed.toShort(), shift.toShort(), shift.toInt(), name)
                                val parameterTypes = arrayOf<Class<*>>(
                                    java.lang.Object::class.java,
                                    java.lang.Object::class.java,
                                    Int::class.java,
                                    java.lang.Object::class.java,
                                    java.lang.Object::class.java,
                                    Int::class.java,
                                    java.lang.Object::class.java,
                                    java.lang.Object::class.java,
                                    Int::class.java,
                                    java.lang.Object::class.java,
                                    java.lang.Object::class.java,
                                    Int::class.java,
                                    java.lang.Object::class.java
                                )
                                method = loaded.getMethod(name[0] as String, *parameterTypes)
                                cache.put(579860185, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        }
                        catch (e: Throwable)
                        {
                            val cause = e.cause
                            if (cause != null)
                            {
                                throw cause
                            }
                            throw e
                        }

                        val column = state.secondColumn
                        if (found == column)
                        {
                            val mappedIndex = try
                            {
                                val args = arrayOfNulls<Any>(11)
                                args.set(10, state)
                                args.set(9, gridWidth)
                                args.set(8, state)
                                args.set(7, gridWidth)
                                args.set(6, gridWidth)
                                args.set(5, state)
                                args.set(4, state)
                                args.set(3, gridWidth)
                                args.set(2, gridWidth)
                                args.set(1, state)
                                args.set(0, state)
                                var method = cache.get(-24476399)
                                if (method == null)
                                {
                                    val classId = 55 - KeyEvent.getDeadChar(0, 0)
                                    val classKey = (android.os.Process.getGidForName("") + 57450).toChar()
                                    val elapsed = SystemClock.elapsedRealtime()
                                    val loaded = ReflectiveLoader.invokeWithArgs(
                                        classId,
                                        classKey,
                                        609 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                                    ) as Class<*>
                                    val seed: Byte = -1
                                    val shift = (seed + 4).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeString(seed.toShort(), shift.toShort(), (shift - 3).toByte().toInt(), name)
                                    val parameterTypes = arrayOf<Class<*>>(
                                        java.lang.Object::class.java,
                                        java.lang.Object::class.java,
                                        Int::class.java,
                                        Int::class.java,
                                        java.lang.Object::class.java,
                                        java.lang.Object::class.java,
                                        Int::class.java,
                                        Int::class.java,
                                        java.lang.Object::class.java,
                                        Int::class.java,
                                        java.lang.Object::class.java
                                    )
                                    method = loaded.getMethod(name[0] as String, *parameterTypes)
                                    cache.put(-24476399, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            }
                            catch (e: Throwable)
                            {
                                val cause = e.cause
                                if (cause != null)
                                {
                                    throw cause
                                }
                                throw e
                            }

                            val secondIndex = state.secondRow * gridWidth + state.secondColumn
                            val target = state.index
                            result[target] = alphabet!![mappedIndex]
                            result[target + 1] = alphabet[secondIndex]
                        }
                        else
                        {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow == secondRow)
                            {
                                // Same row: both chars move one column back, wrapping around.
                                val firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth
                                state.firstColumn = firstColumn
                                val secondColumn = (column + gridWidth - 1) % gridWidth
                                state.secondColumn = secondColumn
                                val target = state.index
                                result[target] = alphabet!![firstRow * gridWidth + firstColumn]
                                result[target + 1] = alphabet[secondRow * gridWidth + secondColumn]
                            }
                            else
                            {
                                // Rectangle: each char takes the other one's column.
                                val secondIndex = secondRow * gridWidth + state.firstColumn
                                val target = state.index
                                result[target] = alphabet!![firstRow * gridWidth + column]
                                result[target + 1] = alphabet[secondIndex]
                                val counterStep = cipherCounter + 9
                                cipherToggle = counterStep % 128
                            }
                        }
                    }
                    else
                    {
                        result[position] = (first.code - offset).toChar()
                        result[position + 1] = (second.code - offset).toChar()
                    }
                    state.index += 2
                }
            }

            for (k in 0 until length)
            {
                result[k] = (result[k].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        /**
         * Builds a name from the running differences stored in [stateKey] and stores it in `out[0]`.
         */
        @Throws(Throwable::class)
        private fun decodeString(start: Short, shift: Short, length: Int, out: Array<Any?>)
        {
            var current = 120 - shift
            val size = length * 4 + 1
            var keyIndex = start + 4
            val key = stateKey
            val decoded = ByteArray(size)
            val last = size - 1
            var position: Int
            if (key == null)
            {
                current = -current + last
                position = 0
            }
            else
            {
                position = 0
            }

            while (true)
            {
                decoded[position] = current.toByte()

                if (position == last)
                {
                    out[0] = java.lang.String(decoded, 0).toString()
                    return
                }

                keyIndex++
                position++
                current = -key!![keyIndex] + current
            }

        }
    }

}
