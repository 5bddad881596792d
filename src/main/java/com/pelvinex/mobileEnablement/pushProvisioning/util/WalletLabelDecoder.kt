/*
 * Builds display labels for wallet codes by decoding slices of a character table held in this
 * singleton. labelFor picks a key, a length and an offset for the given wallet code or for null,
 * then passes them to decode. decode sends each table character through static methods found by
 * reflection and cached in ReflectionCache.methodCache, then builds the result into a string that
 * is interned. The init block calls loadTable, so the table and seed are set before any label is
 * decoded.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.util

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.Counter
import java.lang.reflect.Method

object WalletLabelDecoder {
    /**
     * decodeStep is never reassigned in the shown code and stays 1, while decodeState receives
     * sums of it modulo 0x80.
     */
    private var decodeState: Int = 0
    private var decodeStep: Int = 1
    private var table: CharArray = charArrayOf()
    /**
     * The seed is set by loadTable and is passed to the mixing method for every character.
     */
    private var seed: Long = 0L
    private var step: Int = 1
    private var state: Int = 0

    /**
     * With step at 1, state becomes 100 % 0x80 = 100.
     */
    init {
        this.loadTable()
        val next = step + 99
        state = next % 0x80
    }

    // Decodes `length` characters of the table starting at `offset`, using `key` and the seed.
    private fun decode(key: Char, length: Int, offset: Int): String {
        // Counter holds the loop position, but the loop body never increments it directly: the
        // reflective call given the counter twice must move index forward, or the loop does not
        // end.
        val counter = Counter()
        val values = LongArray(length)
        counter.index = 0
        var next = decodeStep + 13
        decodeState = next % 0x80
        while (counter.index < length) {
            val index = counter.index
            next = decodeStep + 45
            decodeState = next % 0x80
            // offset + index must fall inside table for every position up to length, or an
            // ArrayIndexOutOfBoundsException leaves decode.
            val r = table[offset + index]
            val cache = ReflectionCache.methodCache
            val charValue: Long
            try {
                // The first call looks up a static method that takes one int and stores it under a
                // fixed cache key, so later characters and later calls skip the lookup.
                var method = cache[-1910030340]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        AudioTrack.getMaxVolume().compareTo(0.0f) - 1,
                        (10323 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                        50 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache[-1910030340] = method
                }
                charValue = (method as Method).invoke(null, r.code) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so rethrowing the cause passes the underlying
                // exception to the caller.
                throw e.cause ?: e
            }
            val mixed: Long
            try {
                var method = cache[-794533144]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        ViewConfiguration.getPressedStateDuration() shr 16,
                        ((ViewConfiguration.getLongPressTimeout() shr 16) + 10323).toChar(),
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 50
                    ) as Class<*>
                    val longType = Long::class.javaPrimitiveType
                    method = type.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                    cache[-794533144] = method
                }
                // Combines the character's value, its position, the seed and the key's code into
                // one long.
                mixed = (method as Method).invoke(null, charValue, index.toLong(), seed, key.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            values[index] = mixed
            try {
                var method = cache[-107435419]
                if (method == null) {
                    val deadChar = KeyEvent.getDeadChar(0, 0)
                    val classKey = (10323 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    method = (ReflectionCache.loadClass(
                        deadChar,
                        classKey,
                        49 - packedPosition.compareTo(0L)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[-107435419] = method
                }
                (method as Method).invoke(null, counter, counter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The second pass turns each long into a char with toInt().toChar(), which keeps only its
        // low 16 bits.
        val chars = CharArray(length)
        counter.index = 0
        while (counter.index < length) {
            val index = counter.index
            next = decodeStep + 55
            decodeState = next % 0x80
            chars[index] = values[index].toInt().toChar()
            try {
                val cache = ReflectionCache.methodCache
                // This uses the same cache key as the counter-advancing call in the first loop, so
                // the method cached there is normally reused.
                var method = cache[-107435419]
                if (method == null) {
                    val mode = View.MeasureSpec.getMode(0)
                    val classKey = (Color.blue(0) + 10323).toChar()
                    method = (ReflectionCache.loadClass(
                        mode,
                        classKey,
                        AudioTrack.getMinVolume().compareTo(0.0f) + 50
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[-107435419] = method
                }
                (method as Method).invoke(null, counter, counter)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val result = String(chars)
        next = decodeStep + 33
        decodeState = next % 0x80
        // Because decodeStep is 1, next is 34, which is even, so the NullPointerException branch
        // is not taken.
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * A null wallet code gets its own key, length and offset, and so does each enum branch.
     * Calling intern returns the canonical String instance for equal results.
     */
    fun labelFor(walletCode: VPSupportedWalletCode?): String {
        if (walletCode == null) {
            val result = decode(
                (57089 - MotionEvent.axisFromString("")).toChar(),
                22 - TextUtils.getTrimmedLength(""),
                TypedValue.complexToFloat(0).compareTo(0.0f) + 21
            ).intern()
            val next = step + 63
            state = next % 0x80
            return result
        }
        val next = step + 97
        state = next % 0x80
        return when (walletCode) {
            VPSupportedWalletCode.GooglePayPushProvision -> decode(
                (TypedValue.complexToFloat(0).compareTo(0.0f) + 60730).toChar(),
                10 - View.MeasureSpec.getMode(0),
                Drawable.resolveOpacity(0, 0)
            ).intern()
            VPSupportedWalletCode.SamsungPayPushProvision -> {
                val result = decode(
                    (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                    Drawable.resolveOpacity(0, 0) + 11,
                    TextUtils.indexOf("", "", 0, 0) + 10
                ).intern()
                // With step at 1, check is 80, which is even, so the ArithmeticException is not
                // thrown and state becomes 80.
                val check = step + 79
                state = check % 0x80
                if (check % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
                result
            }
            else -> decode(
                (57089 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                22 - AudioTrack.getMinVolume().compareTo(0.0f),
                21 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
            ).intern()
        }
    }

    /**
     * Prints the message to standard output between two state updates, and state ends at 54.
     */
    fun printLine(message: String) {
        val next = step + 7
        state = next % 0x80
        println(message)
        val after = step + 53
        state = after % 0x80
    }

    /**
     * Runs only from init and assigns the table and the fixed seed that decode reads.
     */
    private fun loadTable() {
        table = charArrayOf()
        seed = 1268598334186731066L
    }
}
