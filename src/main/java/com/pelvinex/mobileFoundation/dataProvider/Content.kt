package com.pelvinex.mobileFoundation.dataProvider

import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.IndexHolder
import java.lang.reflect.Method

data class Content(
    val body: String,
    val type: String = decodeString(intArrayOf(), "", true).intern()
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Content) return false
        if (body != other.body) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        return body.hashCode() * 31 + type.hashCode()
    }

    override fun toString(): String {
        return decodeString(intArrayOf(), "", false).intern() + body +
            decodeString(intArrayOf(), "", false).intern() + type + ""
    }

    companion object {
        @JvmField
        val methodNameBytes: ByteArray? = byteArrayOf()

        @JvmField
        val methodNameSeed: Int = 1

        private var cipherChars: CharArray? = charArrayOf()

        /**
         * Rebuilds an encoded string from the shared character table: each table character is
         * mapped through a reflectively loaded helper, then the selected slice is optionally
         * chained through the mask, rotated, reversed and shifted.
         */
        private fun decodeString(keyParams: IntArray, mask: String?, reverse: Boolean): String {
            val maskBytes = mask?.toByteArray(charset(""))
            val holder = IndexHolder()
            val offset = keyParams[0]
            val length = keyParams[1]
            val shift = keyParams[2]
            val rotation = keyParams[3]
            var source: CharArray? = cipherChars
            if (source != null) {
                val transformed = CharArray(source.size)
                for (i in source.indices) {
                    transformed[i] = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[-593899343]
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val loaded = ReflectiveLoader.loadClass(
                                46 - View.resolveSizeAndState(0, 0, 0),
                                ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1).toChar(),
                                187 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            ) as Class<*>
                            val nameIndex = (methodNameSeed - 1).toByte().toInt()
                            method = loaded.getMethod(
                                decodeMethodName(nameIndex, nameIndex, (-methodNameSeed).toByte()),
                                Int::class.javaPrimitiveType
                            )
                            cache[-593899343] = method
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                source = transformed
            }
            var chars = CharArray(length)
            System.arraycopy(source, offset, chars, 0, length)
            if (maskBytes != null) {
                val masked = CharArray(length)
                holder.index = 0
                var previous = '\u0000'
                while (holder.index < length) {
                    val position = holder.index
                    val current = chars[position]
                    if (maskBytes[position].toInt() == 1) {
                        masked[position] = try {
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[-256864318]
                            if (method == null) {
                                val loaded = ReflectiveLoader.loadClass(
                                    TextUtils.lastIndexOf("", '0') + 56,
                                    (57449 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                    608 - (Process.myTid() shr 22)
                                ) as Class<*>
                                method = loaded.getMethod(
                                    decodeMethodName(
                                        (methodNameSeed or 0x36).toByte().toInt(),
                                        (methodNameSeed - 1).toByte().toInt(),
                                        (-methodNameSeed).toByte()
                                    ),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[-256864318] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        masked[position] = try {
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[1451363763]
                            if (method == null) {
                                val loaded = ReflectiveLoader.loadClass(
                                    (Process.myTid() shr 22) + 47,
                                    (26299 - TextUtils.indexOf("", "", 0)).toChar(),
                                    (Process.myPid() shr 22) + 1753
                                ) as Class<*>
                                method = loaded.getMethod(
                                    decodeMethodName(
                                        (methodNameSeed or 0x34).toByte().toInt(),
                                        (methodNameSeed - 1).toByte().toInt(),
                                        (-methodNameSeed).toByte()
                                    ),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[1451363763] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    previous = masked[holder.index]
                    // Advances the holder's index to the next position
                    try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[-380311397]
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val loaded = ReflectiveLoader.loadClass(
                                ImageFormat.getBitsPerPixel(0) + 56,
                                (((Process.getThreadPriority(0) + 20) shr 6) + 21486).toChar(),
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 388
                            ) as Class<*>
                            method = loaded.getMethod(
                                decodeMethodName(
                                    (methodNameSeed or 0x30).toByte().toInt(),
                                    (methodNameSeed - 1).toByte().toInt(),
                                    (-methodNameSeed).toByte()
                                ),
                                Any::class.java,
                                Any::class.java
                            )
                            cache[-380311397] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = masked
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    reversed[holder.index] = chars[length - holder.index - 1]
                    holder.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    chars[holder.index] = chars[holder.index] - keyParams[2]
                    holder.index++
                }
            }
            return String(chars)
        }

        /** Builds a reflective method name from the running sums over [methodNameBytes]. */
        private fun decodeMethodName(start: Int, length: Int, offset: Byte): String {
            val source = methodNameBytes
            var value = 122 - start
            var position = offset + 4
            val size = length * 2 + 1
            val out = ByteArray(size)
            var written = 0
            if (source == null) {
                value = size + position
            }
            while (true) {
                position++
                val next = written + 1
                out[written] = value.toByte()
                if (next == size) {
                    // Each byte becomes a char with a zero high byte
                    return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
                }
                written = next
                value += source!![position]
            }
        }
    }
}
