/*
 * Forwards analytics events to MepAnalyticsEngine and attaches one shared map of user properties
 * to each event. The constructor runs the companion's decode routine to get a property key, then
 * hands the optional metadata to Utils.putIfNotNull under that key. decode maps a key table
 * through a method loaded by reflection, gets a grid width the same way, undoes a digraph
 * substitution pair by pair over that grid, and finally XORs every char. Looked-up Method objects
 * are stored in ReflectiveLoader.methodCache under integer keys, so each one is loaded on first
 * use only. The companion counters are shared by all instances, so the order of pushEvent and
 * setUserProperty calls decides which branch each call takes.
 */
package com.pelvinex.mobileEnablement.displayCard.strings

import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import com.pelvinex.mobileEnablement.mepAnalytics.AnalyticsEvent
import com.pelvinex.mobileEnablement.mepAnalytics.EventType
import com.pelvinex.mobileEnablement.mepAnalytics.IMepAnalytics
import com.pelvinex.mobileEnablement.mepAnalytics.MepCrashlyticsEvent
import com.pelvinex.mobileEnablement.mepAnalytics.build
import com.pelvinex.mobileEnablement.mepAnalytics.engines.MepAnalyticsEngine
import com.pelvinex.mobileEnablement.mepAnalytics.utils.Utils
import java.lang.reflect.Method

/**
 * Class that forwards any event to the MEP Analytics Engine.
 *
 * @param metadata optional value added to the user properties
 */
class EventForwarder(metadata: String? = null) : IMepAnalytics {

    /**
     * Every event is built with this map, so a property set later shows up in events pushed after
     * it. LinkedHashMap keeps keys in the order they were first inserted.
     */
    private val userProperties: MutableMap<String, Any> = LinkedHashMap()

    init {
        // decode returns a String of exactly this many chars, because it allocates
        // CharArray(length) and builds the result from it.
        val length = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 12
        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // compareTo gives -1, 0 or 1, so shift is 8, 9 or 10. decode subtracts it from chars that
        // are not looked up in the grid.
        val shift = (timeout.compareTo(0L) + 9).toByte()
        val out = arrayOfNulls<Any>(1)
        decode("", length, shift, out)
        // The key is taken from out[0] and cast to String. intern() returns the JVM's canonical
        // instance of that string.
        with(Utils) { userProperties.putIfNotNull((out[0] as String).intern(), metadata) }
    }

    companion object {
        @JvmField
        var byteTable: ByteArray? = byteArrayOf()
        const val TABLE_SEED = 141
        /**
         * These four counters are kept within 0..127 by % 128, and their parity chooses branches.
         * decodeCounter and decodeState belong to decode. callState and callCounter are shared by
         * pushEvent and setUserProperty.
         */
        private var decodeCounter = 0
        private var decodeState = 1
        private var callState = 0
        private var callCounter = 1
        private val keyTable: CharArray? = charArrayOf()
        private val keyChar = '\u9004'

        /** Decodes [input] with the key table and stores the resulting string in `out[0]`. */
        private fun decode(input: String?, length: Int, shift: Byte, out: Array<Any?>) {
            // On the first call decodeState is 1, so decodeCounter becomes (1 + 89) % 128 = 90.
            decodeCounter = (decodeState + 89) % 128
            val chars = input?.toCharArray()
            val state = CipherState()
            // If keyTable is non-null, a mapped copy is built and used instead; keyTable itself is
            // left unchanged, so the mapping is repeated on every decode call.
            var table = keyTable
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val code = table[index]
                    val result = try {
                        val cache = ReflectiveLoader.methodCache
                        // The width lookup below uses the same cache key, so whichever step runs
                        // first loads the method and the other reuses it.
                        var method: Any? = cache[-1022845941]
                        if (method == null) {
                            // Converting 0 quarter-seconds gives 0.0, so the third argument
                            // evaluates to 1800 - 0.
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val loaded = ReflectiveLoader.loadClass(
                                ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 46,
                                ((ViewConfiguration.getFadingEdgeLength() shr 16) + 12174).toChar(),
                                1800 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            ) as Class<*>
                            val base: Byte = 2
                            val offset = (base - 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // Here count is (offset + 1) = 0, so decodeName allocates one byte and
                            // returns before it reads byteTable.
                            decodeName(base.toShort(), offset.toShort(), (offset + 1).toByte().toShort(), name)
                            // The method is looked up with a single int parameter. It is invoked
                            // on a null receiver, so it must be static, and its result is cast to
                            // Char.
                            method = loaded.getMethod(name[0] as String, Int::class.java)
                            cache[-1022845941] = method
                        }
                        (method as Method).invoke(null, code.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the callee's exception in InvocationTargetException.
                        // Rethrowing the cause surfaces the callee's own exception, and a
                        // throwable with no cause is rethrown as is.
                        throw e.cause ?: e
                    }
                    mapped[index] = result
                }
                table = mapped
            }
            val keyCode = keyChar
            // width is the row length of the grid: every table index below is row * width + col.
            val width = try {
                val cache = ReflectiveLoader.methodCache
                var method: Any? = cache[-1022845941]
                if (method == null) {
                    val loaded = ReflectiveLoader.loadClass(
                        46 - View.getDefaultSize(0, 0),
                        (12174 - TextUtils.getOffsetAfter("", 0)).toChar(),
                        1801 - android.os.Process.getElapsedCpuTime().compareTo(0L),
                    ) as Class<*>
                    val base: Byte = 2
                    val offset = (base - 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(base.toShort(), offset.toShort(), (offset + 1).toByte().toShort(), name)
                    method = loaded.getMethod(name[0] as String, Int::class.java)
                    cache[-1022845941] = method
                }
                ((method as Method).invoke(null, keyCode.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val decoded = CharArray(length)
            val end: Int
            // For an odd length the last char is decoded alone by subtracting shift, which leaves
            // an even prefix for the pair loop. For example, with length 5 and the else branch,
            // end is 4, chars 0..3 are handled as pairs and char 4 is shifted.
            if (length % 2 != 0) {
                val step = decodeState + 63
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    end = length + 90
                    decoded[end] = (chars!![end].code - shift).toChar()
                } else {
                    end = length - 1
                    decoded[end] = (chars!![end].code - shift).toChar()
                }
            } else {
                // An even length is decoded entirely in pairs.
                end = length
            }
            // When end is 0 or 1 there is no full pair, so only the XOR pass below touches
            // decoded.
            if (end > 1) {
                val counter = decodeState
                decodeCounter = (counter + 125) % 128
                // The cursor lives in CipherState instead of a local because state is passed to
                // the reflective helpers, which receive the whole object.
                state.pos = 0
                decodeCounter = (counter + 109) % 128
                while (true) {
                    var pos = state.pos
                    if (pos >= end) {
                        break
                    }
                    val step = decodeCounter + 51
                    decodeState = step % 128
                    val samePair = if (step % 2 == 0) {
                        state.charA = chars!![pos]
                        state.charB = chars[pos + 0]
                        state.charA == state.charB
                    } else {
                        state.charA = chars!![pos]
                        state.charB = chars[pos + 1]
                        state.charA == state.charB
                    }
                    // Equal chars are not looked up in the grid; each is shifted down instead.
                    // With shift 9, for example, 'J' (74) becomes 'A' (65).
                    if (samePair) {
                        decoded[pos] = (state.charA.code - shift).toChar()
                        pos++
                        decoded[pos] = (state.charB.code - shift).toChar()
                    } else {
                        // The helper takes thirteen arguments, state objects with width at
                        // positions 3, 6, 9 and 12, and its Int result is compared with state.colB
                        // to pick the same-column case.
                        val column = try {
                            val args = arrayOf<Any>(
                                state, state, width, state, state, width, state,
                                state, width, state, state, width, state,
                            )
                            val cache = ReflectiveLoader.methodCache
                            var method: Any? = cache[579860185]
                            if (method == null) {
                                val nanos = SystemClock.elapsedRealtimeNanos()
                                val loaded = ReflectiveLoader.loadClass(
                                    47 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    (nanos.compareTo(0L) - 1).toChar(),
                                    756 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                ) as Class<*>
                                val base: Byte = 0
                                val offset = (base - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(base.toShort(), offset.toShort(), (offset + 1).toByte().toShort(), name)
                                val objectType = Any::class.java
                                val intType = Int::class.java
                                val types = arrayOf<Class<*>>(
                                    objectType, objectType, intType, objectType, objectType, intType, objectType,
                                    objectType, intType, objectType, objectType, intType, objectType,
                                )
                                method = loaded.getMethod(name[0] as String, *types)
                                cache[579860185] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val colB = state.colB
                        if (column == colB) {
                            // The same-column case takes the first char's table index from a
                            // second reflective helper, which has eleven parameters and is cached
                            // under its own key.
                            val other = try {
                                val args = arrayOf<Any>(
                                    state, state, width, width, state, state,
                                    width, width, state, width, state,
                                )
                                val cache = ReflectiveLoader.methodCache
                                var method: Any? = cache[-24476399]
                                if (method == null) {
                                    val friction = ViewConfiguration.getScrollFriction()
                                    val loaded = ReflectiveLoader.loadClass(
                                        (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 54,
                                        (MotionEvent.axisFromString("") + 57450).toChar(),
                                        ExpandableListView.getPackedPositionChild(0L) + 609,
                                    ) as Class<*>
                                    val base: Byte = 3
                                    val offset = (base - 4).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(base.toShort(), offset.toShort(), (offset + 1).toByte().toShort(), name)
                                    val objectType = Any::class.java
                                    val intType = Int::class.java
                                    val types = arrayOf<Class<*>>(
                                        objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType,
                                    )
                                    method = loaded.getMethod(name[0] as String, *types)
                                    cache[-24476399] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The second char stays in its own cell. For example, with width 5,
                            // rowB 2 and colB 3 the index is 2 * 5 + 3 = 13.
                            val second = state.rowB * width + state.colB
                            val at = state.pos
                            decoded[at] = table!![other]
                            decoded[at + 1] = table[second]
                        } else {
                            val rowA = state.rowA
                            val rowB = state.rowB
                            if (rowA == rowB) {
                                // Same row: shift both columns back by one
                                state.colA = (state.colA + width - 1) % width
                                val first = state.colA
                                // Adding width before subtracting keeps the value non-negative
                                // before %. With width 5, colB 0 becomes (0 + 5 - 1) % 5 = 4,
                                // which wraps to the last column.
                                state.colB = (colB + width - 1) % width
                                val second = state.colB
                                val at = state.pos
                                decoded[at] = table!![rowA * width + first]
                                decoded[at + 1] = table[rowB * width + second]
                            } else {
                                // Rectangle: swap the columns of the pair
                                val second = rowB * width + state.colA
                                val at = state.pos
                                // The first char takes colB in row rowA, and the second takes colA
                                // in row rowB. For example, with width 5, rowA 1, colA 0, rowB 3
                                // and colB 4, the indices are 9 and 15.
                                decoded[at] = table!![rowA * width + colB]
                                decoded[at + 1] = table[second]
                            }
                        }
                    }
                    // Only state.pos moves the loop forward, two chars per pair. The local pos++
                    // in the equal-pair branch changes only the write position.
                    state.pos += 2
                }
            }
            decodeState = (decodeCounter + 99) % 128
            for (index in 0 until length) {
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
            }
            // The array parameter is the only way the result leaves decode, because the function
            // returns Unit.
            out[0] = String(decoded)
        }

        /** Builds a name from the byte table and stores it in `out[0]`. */
        private fun decodeName(start: Short, position: Short, count: Short, out: Array<Any?>) {
            // count has to be 0 or negative for size to be non-negative. For example, count 0
            // gives 1 byte and count -1 gives 3 bytes.
            val size = 1 - count * 2
            val table = byteTable
            var value = 120 - start
            // Each byte after the first subtracts the next byteTable entry from a running value,
            // and reading starts at index position + 5.
            var index = position + 4
            val bytes = ByteArray(size)
            val last = size - 1
            if (table == null) {
                value += -index
            }
            var written = 0
            while (true) {
                bytes[written] = value.toByte()
                val next = written + 1
                if (written == last) {
                    // This deprecated String(byte[], hibyte) constructor builds each char as
                    // (hibyte << 8) | (b & 0xff). With hibyte 0 each byte maps to the char of the
                    // same value from 0 to 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                index++
                value += -table!![index]
                written = next
            }
        }
    }

    override fun pushEvent(event: AnalyticsEvent) {
        // callState starts at 0, so the first call computes 117. That is odd, so the event is
        // forwarded.
        val first = callState + 117
        callCounter = first % 128
        if (first % 2 != 0) {
            try {
                // Crashlytics events are routed under their own EventType, and the return keeps
                // them from also being added as ANALYTICS.
                if (event is MepCrashlyticsEvent) {
                    MepAnalyticsEngine.addEvent(event.build(userProperties), EventType.CRASHLYTICS)
                    return
                }
                MepAnalyticsEngine.addEvent(event.build(userProperties), EventType.ANALYTICS)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            // On the first call callCounter is 117, so second is 158. That is even, so the call
            // returns after storing callState = 30.
            val second = callCounter + 41
            callState = second % 128
            if (second % 2 == 0) {
                return
            }
            throw NullPointerException()
        }
        try {
            throw NullPointerException()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setUserProperty(name: String, propertyValue: Any) {
        // From a fresh start, callState 0 gives 109, which is odd. The value is stored, and
        // callState becomes (109 + 91) % 128 = 72, which changes the parity seen by the next
        // pushEvent or setUserProperty call.
        val first = callState + 109
        callCounter = first % 128
        if (first % 2 != 0) {
            // Putting an existing name again replaces its value but keeps the key's original
            // position in the LinkedHashMap.
            userProperties[name] = propertyValue
            val second = callCounter + 91
            callState = second % 128
            return
        }
        userProperties[name] = propertyValue
        throw NullPointerException()
    }
}
