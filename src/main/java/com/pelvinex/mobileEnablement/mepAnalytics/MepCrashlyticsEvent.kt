/*
 * Represents a crash report as an analytics event with a name, an optional category and label,
 * exception text, a stack trace and extra parameters, and flattens it into a map in build. The map
 * keys and the default name are produced at call time by decodeString. That function maps a shared
 * character table through methods found by reflection, slices it, optionally transforms each char
 * against a flag string, then rotates, reverses and shifts the result. The reflected method names
 * come from decodeChunk, which expands a running sum over decodeKey, and each Method is stored in
 * ReflectiveLoader.methodCache under a fixed int key. decodeKey and charTable are companion state
 * shared by every instance, so they must hold data before any event is built or constructed with
 * the default name.
 */
package com.pelvinex.mobileEnablement.mepAnalytics

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.IndexHolder
import com.pelvinex.mobileEnablement.mepAnalytics.utils.Utils
import com.pelvinex.mobileEnablement.mepAnalytics.utils.Utils.putIfNotNull
import java.lang.reflect.Method

/**
 * Holds its constructor values unchanged; build merges parameters last, so a parameter whose key
 * equals a fixed key replaces that entry in the result.
 */
class MepCrashlyticsEvent(
    private val name: String = (arrayOfNulls<Any>(1).also { decodeString(intArrayOf(), "", false, it) }[0] as String).intern(),
    private val category: String? = null,
    private val label: String? = null,
    private val exception: String,
    private val stacktrace: String,
    private val parameters: MutableMap<String, Any> = mutableMapOf()
) : AnalyticsEvent {

    // Companion state belongs to the class, not to one event, so every decoding call in every
    // instance reads the same key and table.
    companion object {
        /**
         * Public and mutable; decodeChunk reads its bytes from index initialValue + 5 onward, and
         * one lookup in decodeString negates its second byte to use as a base.
         */
        var decodeKey: ByteArray? = byteArrayOf()
        const val decodeSeed = 33
        /**
         * When non-null, decodeString maps every char of this table before slicing, and offsets[0]
         * + offsets[1] must fit within its length.
         */
        private var charTable: CharArray? = CharArray(0)

        // Builds a method name from the decode key; each step adds the next key byte.
        private fun decodeChunk(
            initialValue: Byte,
            base: Int,
            length: Int,
            outputArray: Array<Any?>
        ) {
            // keyIndex is bumped before each read, so the first key byte read sits at initialValue
            // + 5, which is index 4 for seed -1.
            var keyIndex = initialValue + 4
            // The first output byte is 122 - base; each later byte adds the next key byte to the
            // previous value, wrapping through toByte.
            var currentValue = 122 - base
            // Output length is length * 4 + 1: length 0 gives a one-char name, and length 2 gives
            // nine chars built from eight key bytes.
            val size = length * 4 + 1
            val key = decodeKey
            val resultBytes = ByteArray(size)
            var index = 0
            if (key == null) {
                currentValue = keyIndex + size
            }

            while (true) {
                val nextIndex = index + 1
                resultBytes[index] = currentValue.toByte()
                if (nextIndex == size) {
                    // Masking with 0xFF maps each signed byte to a char from 0 to 255, so byte -1
                    // becomes char 255 rather than a negative code.
                    outputArray[0] = String(CharArray(size) { (resultBytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                keyIndex++
                val b = key!![keyIndex]
                index = nextIndex
                currentValue += b
            }
        }

        // Decodes a string from the character table using reflectively loaded helpers.
        private fun decodeString(
            offsets: IntArray,
            input: String?,
            reverse: Boolean,
            result: Array<Any?>
        ) {
            // Each byte of input is a per-position flag for the chaining step below; a null input
            // skips that step entirely.
            val processedString = input?.toByteArray(charset(""))
            val holder = IndexHolder()
            // offsets is read as start, length, shift and rotation, with the shift at index 2 and
            // the rotation at index 3.
            val offset1 = offsets[0]
            val length = offsets[1]
            val offset3 = offsets[2]
            val offset2 = offsets[3]
            var array = charTable
            if (array != null) {
                val size = array.size
                val mapped = CharArray(size)
                for (i in 0 until size) {
                    val ch = array[i]
                    val value: Char = try {
                        val args = arrayOf<Any?>(ch.code)
                        val cache = ReflectiveLoader.methodCache
                        // A cached Method is reused; on a miss the class is loaded, the name is
                        // built and the Method is stored under the same key, so later calls that
                        // find the entry skip the reflective lookup.
                        var method = cache[-593899343]
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            // Each loadClass argument combines a constant with the result of a
                            // platform call.
                            val cls = ReflectiveLoader.loadClass(
                                46 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                187 - TextUtils.getOffsetBefore("", 0)
                            ) as Class<*>
                            val seed: Byte = -1
                            val base = (seed + 1).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeChunk(seed, base.toInt(), base.toInt(), nameHolder)
                            // The looked-up method is static and takes one int; invoke passes null
                            // as the receiver plus the char's code, and the result is cast to
                            // Char.
                            method = cls.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                            cache[-593899343] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps InvocationTargetException so callers see
                        // the throwable raised inside the invoked method; a throwable with no
                        // cause is rethrown as it is.
                        throw e.cause ?: e
                    }
                    mapped[i] = value
                }
                array = mapped
            }
            var resultArray = CharArray(length)
            // Only chars offsets[0] until offsets[0] + offsets[1] of the table are kept; for
            // example, start 10 with length 4 copies table chars 10 to 13.
            System.arraycopy(array, offset1, resultArray, 0, length)

            if (processedString != null) {
                val tempArray = CharArray(length)
                holder.index = 0
                var previous = '\u0000'
                while (holder.index < length) {
                    val position = holder.index
                    // Flag byte 1 selects one two-int transform and any other byte selects the
                    // second; both receive the current char and previous, so each output depends
                    // on every earlier position.
                    if (processedString[position] == 1.toByte()) {
                        val current = resultArray[position]
                        tempArray[position] = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[-256864318]
                            if (method == null) {
                                val cls = ReflectiveLoader.loadClass(
                                    TextUtils.indexOf("", "") + 55,
                                    (Color.alpha(0) + 57449).toChar(),
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 608
                                ) as Class<*>
                                val seed: Byte = -1
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeChunk(seed, seed.toInt() and 0x37, 0, nameHolder)
                                method = cls.getMethod(
                                    nameHolder[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[-256864318] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val current = resultArray[position]
                        tempArray[position] = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[1451363763]
                            if (method == null) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val classId = 48 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                                val classKey = (26299 - TextUtils.indexOf("", "", 0)).toChar()
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val cls = ReflectiveLoader.loadClass(
                                    classId,
                                    classKey,
                                    (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 1752
                                ) as Class<*>
                                val seed: Byte = -1
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeChunk(seed, seed.toInt() and 0x35, 0, nameHolder)
                                method = cls.getMethod(
                                    nameHolder[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[1451363763] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // previous takes the transformed output rather than the input char; it starts
                    // at char zero for the first position.
                    previous = tempArray[holder.index]
                    // Advances the holder's index.
                    try {
                        // The holder goes in as both arguments; the while loop ends only once this
                        // call has moved holder.index to length, and position is read before the
                        // call.
                        val args = arrayOf<Any?>(holder, holder)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[-380311397]
                        if (method == null) {
                            val classId = 55 - TextUtils.getTrimmedLength("")
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectiveLoader.loadClass(
                                classId,
                                ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 21486).toChar(),
                                389 - (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            // Unlike the other lookups, this base comes from the negated second
                            // byte of decodeKey.
                            val base = (-decodeKey!![1]).toByte()
                            val seed: Byte = -1
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeChunk(seed, base.toInt(), 0, nameHolder)
                            method = cls.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            cache[-380311397] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                resultArray = tempArray
            }

            // Rotates left by offset2: for length 5 and offset2 2, abcde becomes cdeab because the
            // first two chars move to the end.
            if (offset2 > 0) {
                val tempArray = CharArray(length)
                System.arraycopy(resultArray, 0, tempArray, 0, length)
                System.arraycopy(tempArray, 0, resultArray, length - offset2, offset2)
                System.arraycopy(tempArray, offset2, resultArray, 0, length - offset2)
            }
            // Reversal runs after rotation, so abcde with rotation 2 ends as baedc.
            if (reverse) {
                val tempArray = CharArray(length)
                for (i in 0 until length) {
                    tempArray[i] = resultArray[length - i - 1]
                }
                resultArray = tempArray
            }

            if (offset3 > 0) {
                for (i in 0 until length) {
                    // Each char is lowered by offsets[2], so a shift of 3 turns d into a; the
                    // string is returned through result[0] because these helpers write into a
                    // one-slot array.
                    resultArray[i] = (resultArray[i] - offsets[2])
                }
            }
            result[0] = String(resultArray)
        }
    }

    override fun getName(): String = name

    override fun getCategory(): String? = category

    override fun getLabel(): String? = label

    fun getException(): String = exception

    fun getStacktrace(): String = stacktrace

    override fun getParameters(): Map<String, Any> = parameters

    override fun build(): Map<String, Any> {
        // A fresh HashMap is made on every call, so results of separate build calls share no map.
        val eventMap = HashMap<String, Any>()

        // Map keys are stored encoded and decoded on each build.
        eventMap.putIfNotNull(
            (arrayOfNulls<Any>(1).also { decodeString(intArrayOf(), "", false, it) }[0] as String).intern(),
            getName()
        )
        // Category and label may be null; they pass through putIfNotNull in the same way as the
        // non-null values.
        eventMap.putIfNotNull(
            (arrayOfNulls<Any>(1).also { decodeString(intArrayOf(), "", false, it) }[0] as String).intern(),
            getCategory()
        )
        eventMap.putIfNotNull(
            (arrayOfNulls<Any>(1).also { decodeString(intArrayOf(), "", false, it) }[0] as String).intern(),
            getLabel()
        )
        // exception and stacktrace are read from the fields directly rather than through their
        // getters; both are non-null.
        eventMap.putIfNotNull(
            (arrayOfNulls<Any>(1).also { decodeString(intArrayOf(), "", false, it) }[0] as String).intern(),
            exception
        )
        // The stack trace key is the only one built with reverse set to true, so its chars come
        // out in opposite order after rotation.
        eventMap.putIfNotNull(
            (arrayOfNulls<Any>(1).also { decodeString(intArrayOf(), "", true, it) }[0] as String).intern(),
            stacktrace
        )

        // Map plus returns a new map in which entries from parameters replace any fixed entry with
        // an equal key, and eventMap itself is left as built.
        return eventMap + getParameters()
    }
}
