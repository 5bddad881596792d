/*
 * Builds two public string constants when the companion object first loads: the init block fills
 * the encoded table and key, then calls decode twice and reads each result from a one-slot array.
 * decode makes two passes over a shared Counter. The first turns each table character into a long
 * through helper methods loaded by reflection and kept in ReflectionLoader.methodCache. The second
 * narrows each long to a char. The companion's counters are shared state that the init block and
 * decode update as they run.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache as ReflectionLoader
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.Counter
import java.lang.reflect.Method

class VPInitExtras {
    companion object {
        /**
         * decode sets mixCounter to (stepCounter + 13) % 128 for each character, then sets
         * stepCounter to (mixCounter + 93) % 128. Starting from 0, that gives mixCounter 13 and
         * then stepCounter 106.
         */
        private var stepCounter = 0
        private var mixCounter = 1
        /**
         * decode reads this table at offset + position, so initTables must assign it first;
         * reading a lateinit field before that throws UninitializedPropertyAccessException.
         */
        private lateinit var encodedChars: CharArray
        private var initCounter = 0
        /**
         * Passed to the second per-character helper as its third argument.
         */
        private var decodeKey = 0L
        private var initState = 1

        @JvmField
        val SAMSUNG_PAY_SERVICE_ID: String
        @JvmField
        val SAMSUNG_PAY_TSP_ISSUER_NAME: String

        init {
            // Must run before either decode call, because decode reads encodedChars and decodeKey.
            initTables()
            // decode returns nothing and writes its string to out[0], so each call gets a fresh
            // one-element holder.
            val issuerNameHolder = arrayOfNulls<Any>(1)
            decode(
                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                27 - TextUtils.indexOf("", "", 0),
                ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
                issuerNameHolder
            )
            // intern() makes the constant the pooled instance shared by equal strings.
            SAMSUNG_PAY_TSP_ISSUER_NAME = (issuerNameHolder[0] as String).intern()
            val serviceIdHolder = arrayOfNulls<Any>(1)
            decode(
                (42725 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                Color.argb(0, 0, 0, 0) + 22,
                Color.red(0) + 27,
                serviceIdHolder
            )
            SAMSUNG_PAY_SERVICE_ID = (serviceIdHolder[0] as String).intern()
            // initCounter is still 0 here, so mixed is 41 and initState becomes 41. Since 41 is
            // odd, the throw is not reached.
            val mixed = initCounter + 41
            initState = mixed % 128
            if (mixed % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Decodes a string from the encoded table through reflectively loaded helpers.
        private fun decode(seed: Char, length: Int, offset: Int, out: Array<Any?>) {
            // The Counter's index drives both loops, and it is advanced only by the reflective
            // helper called at the end of each iteration, not by a direct increment.
            val counter = Counter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                // offset picks where this string starts in the shared table, and length characters
                // are read from there.
                val encoded = encodedChars[offset + position]
                val cache = ReflectionLoader.methodCache
                val rawValue = try {
                    // Each helper is looked up once under a fixed integer key and stored in the
                    // cache; later characters and later decode calls reuse the stored Method.
                    var method = cache[-1910030340]
                    if (method == null) {
                        method = (ReflectionLoader.loadClass(
                            Color.argb(0, 0, 0, 0),
                            (10323 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                            50 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        cache[-1910030340] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps the helper's exception in InvocationTargetException, so
                    // the cause is rethrown to surface the original error.
                    throw e.cause ?: e
                }
                val index = counter.index.toLong()
                val key = decodeKey
                // The helper takes the raw value, the character's position, decodeKey and the
                // seed's char code, and its long result is stored per position.
                val decoded = try {
                    var method = cache[-794533144]
                    if (method == null) {
                        val helperClass = ReflectionLoader.loadClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 1,
                            (10322 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            TextUtils.getOffsetAfter("", 0) + 50
                        ) as Class<*>
                        method = helperClass.getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[-794533144] = method
                    }
                    (method as Method).invoke(null, rawValue, index, key, seed.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = decoded
                // This call takes the counter twice and is the only step that moves the loop
                // forward.
                try {
                    var method = cache[-107435419]
                    if (method == null) {
                        method = (ReflectionLoader.loadClass(
                            KeyEvent.getMaxKeyCode() shr 16,
                            (10323 - KeyEvent.normalizeMetaState(0)).toChar(),
                            50 - (ViewConfiguration.getScrollBarSize() shr 8)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-107435419] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass keeps the low 16 bits of each long; for example, 0x10041 becomes the
            // char 0x0041.
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                val step = stepCounter + 13
                mixCounter = step % 128
                chars[position] = values[position].toInt().toChar()
                try {
                    val cache = ReflectionLoader.methodCache
                    // This uses the same cache key as the first pass, so the method loaded there
                    // is normally reused and the loadClass branch is skipped.
                    var method = cache[-107435419]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        method = (ReflectionLoader.loadClass(
                            if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1,
                            (10324 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                            TextUtils.getCapsMode("", 0, 0) + 50
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-107435419] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = String(chars)
            val step = mixCounter + 93
            stepCounter = step % 128
            // Callers read the decoded string from out[0].
            out[0] = result
        }

        /**
         * Sets the table and key that decode relies on.
         */
        private fun initTables() {
            encodedChars = charArrayOf()
            decodeKey = -7876677650321978846L
        }
    }
}
