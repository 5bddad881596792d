package com.pelvinex.mobileEnablement.displayCard.request

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Headers
import java.lang.reflect.Method

/**
 * CardData wraps the response headers, the response content and a position value
 */
class CardData {

    /**
     * Headers of the response
     */
    val headers: Headers? = null

    /**
     * Contents of the response
     */
    val content: Content? = null

    /**
     * The position value
     */
    val position = 0

    /**
     * Returns true if the given object is a CardData with equal headers and content
     * @param other the object to compare against
     * @return true if and only if this corresponds to the given object
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CardData) {
            return false
        }
        if (headers != other.headers) {
            return false
        }
        return content == other.content
    }

    /**
     * Hashing is not supported; always throws a NullPointerException
     */
    override fun hashCode(): Int {
        throw NullPointerException()
    }

    /**
     * Converts to a string representation of the object
     * @return a string representation of the object
     */
    override fun toString(): String {
        val headersOut = arrayOfNulls<Any>(1)
        decode("", 24 - View.combineMeasuredStates(0, 0), (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 210, false, TextUtils.getTrimmedLength("") + 4, headersOut)
        val headersLabel = (headersOut[0] as String).intern()
        val headersText = headers.toString()
        val contentOut = arrayOfNulls<Any>(1)
        decode("", View.combineMeasuredStates(0, 0) + 10, 201 - TextUtils.getCapsMode("", 0, 0), false, TextUtils.getTrimmedLength("") + 3, contentOut)
        val contentLabel = (contentOut[0] as String).intern()
        val contentText = content.toString()
        val positionOut = arrayOfNulls<Any>(1)
        decode("", TextUtils.indexOf("", "") + 7, (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 189, false, 4 - (ViewConfiguration.getPressedStateDuration() shr 16), positionOut)
        return headersLabel + headersText + contentLabel + contentText + (positionOut[0] as String).intern() + position + ""
    }

    companion object {
        private val data: ByteArray? = ByteArray(0)
        private val keyLength: Int = 210
        private var seed: Int = 1950972971

        /**
         * Decodes an encoded string
         *
         * @param text the encoded characters
         * @param length the number of characters to decode
         * @param key the value added to each character
         * @param reverse whether the result is reversed
         * @param rotation the number of positions the result is rotated by
         * @param out receives the decoded string at index 0
         */
        private fun decode(text: String?, length: Int, key: Int, reverse: Boolean, rotation: Int, out: Array<Any?>) {
            val data = text?.toCharArray()
            val cursor = CharCursor()
            var alloc = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val index = cursor.index
                cursor.current = data!![index]
                alloc[index] = (key + cursor.current.code).toChar()
                val cache = ReflectiveLoader.methodCache
                // Transform the character through a method resolved at runtime
                val mixed = try {
                    var method = cache[138400530]
                    if (method == null) {
                        val owner = ReflectiveLoader.loadClass(
                            47 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            1137 - KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeText(0, 1, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[138400530] = method
                    }
                    (method as Method).invoke(null, alloc[index].code, seed) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                alloc[index] = mixed
                // Step the cursor through a method resolved at runtime
                try {
                    var method = cache[1026471188]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectiveLoader.loadClass(
                            47 - Color.blue(0),
                            (46731 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
                            1660 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeText(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[1026471188] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            if (rotation > 0) {
                cursor.offset = rotation
                val buf = CharArray(length)
                System.arraycopy(alloc, 0, buf, 0, length)
                System.arraycopy(buf, 0, alloc, length - cursor.offset, cursor.offset)
                System.arraycopy(buf, cursor.offset, alloc, 0, length - cursor.offset)
            }
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = alloc[length - cursor.index - 1]
                    // Step the cursor through a method resolved at runtime
                    try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[1026471188]
                        if (method == null) {
                            val cpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectiveLoader.loadClass(
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 47,
                                (46732 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar(),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1660
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeText(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[1026471188] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                alloc = reversed
            }
            out[0] = String(alloc)
        }

        /**
         * Decodes a short text from the embedded byte data.
         *
         * @param count determines the text length (count * 2 + 1)
         * @param bias subtracted from the initial value
         * @param step determines the start position in the data
         * @param out receives the decoded text at index 0
         */
        private fun decodeText(count: Short, bias: Byte, step: Byte, out: Array<Any?>) {
            var value = 110 - bias
            val data = data
            var pos = 3 - step * 4
            var last = count * 2 + 1
            val buf = ByteArray(last)
            var index = -1
            last -= 1
            if (null == data) {
                value = last - value
            }
            while (true) {
                index++
                pos += 1

                buf[index] = value.toByte()
                if (index == last) break
                value += -data!![pos]
            }
            out[0] = buf.toString(Charsets.ISO_8859_1)
        }
    }
}
