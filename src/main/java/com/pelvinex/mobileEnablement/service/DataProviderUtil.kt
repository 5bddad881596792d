/*
 * Turns network errors into log lines. logNetworkError picks a parameter set for each error type,
 * and decryptString rebuilds the message text from it before Logger.log receives it. decryptString
 * shifts each character by an offset and passes it through a method found by reflection and cached
 * in ReflectiveLoader.intKeyedCache; afterwards it may rotate and reverse the buffer.
 * buildKeyString builds the reflected method names from keyBytes and keyStart, so initKeyBytes
 * must run before any lookup, and the init block ensures this. The counter and state fields are
 * shared by all methods of the object and are rewritten as calls proceed.
 */
package com.pelvinex.mobileEnablement.service

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

import java.lang.reflect.Method

import kotlin.math.sign

/**
 * As a singleton object, every field here is process-wide and shared between concurrent callers of
 * logNetworkError.
 */
object DataProviderUtil {    @JvmField var `keyBytes`: ByteArray? = null
    /**
     * Set to 1 by initKeyBytes; decryptString derives all three size and offset arguments of
     * buildKeyString from it.
     */
    @JvmField var `keyStart`: Int = 0
    private var `counterA`: Int = 0
    private var `counterB`: Int = 1
    private var `stateB`: Int = 0
    private var `seed`: Int = 0
    private var `stateE`: Int = 1

    init {
        initKeyBytes()
        `counterA` = 0
        `counterB` = 1
        `stateB` = 0
        `stateE` = 1
        initSeed()

        // With stateB just reset to 0, next is 101, so stateE becomes 101 and the odd value skips
        // the throw.
        val next = `stateB` + 101
        `stateE` = next % 128
        if ((next % 2) == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Writes length rebuilt characters into out[0]; text must have at least length characters, or
     * encodedArray[pos] throws ArrayIndexOutOfBoundsException.
     */
    private fun decryptString(text: String, length: Int, offset: Int, reverse: Boolean, shift: Int, out: Array<Any?>) {
        val encodedArray = text.toCharArray()
        counterA = (counterB + 55) % 128
        // Nothing in the loop body increments charHolder.index; the loop relies on the reflected
        // call passed charHolder to advance it.
        val charHolder = CharCursor()
        var accumulatorArray = CharArray(length)

        charHolder.index = 0
        counterB = (counterA + 21) % 128
        while (charHolder.index < length) {
            val pos = charHolder.index
            charHolder.value = encodedArray[pos]
            // Adds offset to the UTF-16 code unit, for example offset 235 on code 10 gives 245;
            // toChar keeps only the low 16 bits.
            val shifted = (offset + charHolder.value.code).toChar()
            accumulatorArray[pos] = shifted

            // Per-character transform, resolved reflectively and cached by key
            val mapped = try {
                // The Method is resolved only on the first call and then served from the cache
                // under this fixed key.
                var result = ReflectiveLoader.intKeyedCache[138400530]
                if (result == null) {
                    val classType = ReflectiveLoader.invokeWithArgs(
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 47,
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                        1137 - Gravity.getAbsoluteGravity(0, 0)
                    ) as Class<*>

                    val iVar = keyStart
                    val bVar = iVar.toByte()
                    val methodName = arrayOfNulls<Any?>(1)
                    // With keyStart 1 the arguments are 0, 1 and -1; a length argument of 0 yields
                    // a one-byte name, so keyBytes is never indexed.
                    buildKeyString((iVar - 1).toByte().toShort(), bVar.toShort(), (-bVar).toByte().toInt(), methodName)
                    val methodSig = methodName[0] as String
                    val params = arrayOf<Class<*>>(Int::class.java, Int::class.java)

                    result = classType.getMethod(methodSig, *params)
                    ReflectiveLoader.intKeyedCache[138400530] = result
                }
                (result as Method).invoke(null, shifted.code, seed) as Char
            } catch (e: Throwable) {
                // Unwraps InvocationTargetException so callers see the reflected method's own
                // exception; a throwable without a cause is rethrown unchanged.
                throw e.cause ?: e
            }
            // The reflected result replaces the offset character written just above.
            accumulatorArray[pos] = mapped

            // Advances the cursor
            try {
                var result2 = ReflectiveLoader.intKeyedCache[1026471188]
                if (result2 == null) {
                    val classType = ReflectiveLoader.invokeWithArgs(
                        ViewConfiguration.getGlobalActionKeyTimeout().sign + 46,
                        ((ViewConfiguration.getTouchSlop() shr 8) + 46731).toChar(),
                        ImageFormat.getBitsPerPixel(0) + 1661
                    ) as Class<*>

                    val iVar = keyStart
                    val bVarName = (iVar - 1).toByte()
                    val bVarSig = ((-iVar).toByte())
                    val methodName = arrayOfNulls<Any?>(1)
                    // Length and start both come from keyStart - 1 and the offset from -keyStart,
                    // giving 0, 0 and -1 when keyStart is 1.
                    buildKeyString(bVarName.toShort(), bVarName.toShort(), bVarSig.toInt(), methodName)
                    val methodSig = methodName[0] as String

                    // Two Object parameters match the cursor, which is passed as both arguments.
                    result2 = classType.getMethod(methodSig, Any::class.java, Any::class.java)
                    ReflectiveLoader.intKeyedCache[1026471188] = result2
                }
                (result2 as Method).invoke(null, charHolder, charHolder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Rotates left by shift, which must not exceed length; with length 5 and shift 2, "abcde"
        // becomes "cdeab".
        if (shift > 0) {
            charHolder.shift = shift
            val tmpBuffer = CharArray(length)
            System.arraycopy(accumulatorArray, 0, tmpBuffer, 0, length)
            System.arraycopy(tmpBuffer, 0, accumulatorArray, length - charHolder.shift, charHolder.shift)
            System.arraycopy(tmpBuffer, charHolder.shift, accumulatorArray, 0, length - charHolder.shift)
        }

        if (reverse) {
            counterB = (counterA + 99) % 128
            val revBuffer = CharArray(length)
            // Reset is needed because the first loop left index equal to length.
            charHolder.index = 0
            while (charHolder.index < length) {
                val pos = charHolder.index
                counterB = (counterA + 1) % 128
                revBuffer[pos] = accumulatorArray[length - pos - 1]

                try {
                    // Shares its cache key with the advance call in the first loop, so the Method
                    // is resolved once per process.
                    var res3 = ReflectiveLoader.intKeyedCache[1026471188]
                    if (res3 == null) {
                        val classType = ReflectiveLoader.invokeWithArgs(
                            47 - View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 46731).toChar(),
                            1660 + View.resolveSizeAndState(0, 0, 0)
                        ) as Class<*>

                        val iVar = keyStart
                        val bVarName = (iVar - 1).toByte()
                        val bVarSig = ((-iVar).toByte())
                        val methodName = arrayOfNulls<Any?>(1)
                        buildKeyString(bVarName.toShort(), bVarName.toShort(), bVarSig.toInt(), methodName)
                        val methodSig = methodName[0] as String

                        res3 = classType.getMethod(methodSig, Any::class.java, Any::class.java)
                        ReflectiveLoader.intKeyedCache[1026471188] = res3
                    }
                    (res3 as Method).invoke(null, charHolder, charHolder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            accumulatorArray = revBuffer
        }
        out[0] = String(accumulatorArray)
    }

    /**
     * Each branch fills a four-int array read as length, offset, shift and reverse flag, and only
     * NoNetwork sets the flag to 1. Server also appends httpStatusCode and message, while the
     * fallback branch logs without tag.
     */
    fun logNetworkError(tag: String, networkError: NetworkError) {
        val entry = stateE + 91
        stateB = entry % 128
        when (networkError) {
            is NetworkError.NoNetwork -> {
                val encStr = ""
                // View.MeasureSpec.getMode(0) is 0, so the offset here is fixed at 235.
                val keys = intArrayOf(MotionEvent.axisFromString(encStr) + 13, View.MeasureSpec.getMode(0) + 235, SystemClock.currentThreadTimeMillis().compareTo(-1L) + 3, 1)
                val outParam = arrayOfNulls<Any?>(1)
                decryptString(encStr, keys[0], keys[1], keys[3] == 1, keys[2], outParam)
                // Interning makes equal rebuilt texts share one String instance.
                Logger.log(tag + (outParam[0] as String).intern())
                // Only this branch advances stateE after logging.
                stateE = (stateB + 51) % 128
            }

            is NetworkError.Timeout -> {
                val encStr = ""
                // Color.red(0) is 0, so the shift is 9.
                val keys = intArrayOf(ExpandableListView.getPackedPositionForGroup(0).sign + 17, 239 - ExpandableListView.getPackedPositionForChild(0, 0).sign, Color.red(0) + 9, 0)
                val outParam = arrayOfNulls<Any?>(1)
                decryptString(encStr, keys[0], keys[1], keys[3] == 1, keys[2], outParam)
                Logger.log(tag + (outParam[0] as String).intern())
            }

            is NetworkError.Server -> {
                val encStr = ""
                val keys = intArrayOf(16 - AudioTrack.getMaxVolume().compareTo(0.0f), 232 - ExpandableListView.getPackedPositionChild(0L), 2 - MotionEvent.axisFromString(""), 0)
                val outParam = arrayOfNulls<Any?>(1)
                decryptString(encStr, keys[0], keys[1], keys[3] == 1, keys[2], outParam)
                val intro = (outParam[0] as String).intern()
                // The status code and message come straight from the error, unlike the rebuilt
                // intro.
                Logger.log(tag + intro + networkError.httpStatusCode + " " + networkError.message)
            }

            else -> {
                val encStr = ""
                // Length and offset use the same comparison with opposite signs, so their sum is
                // always 285.
                val keys = intArrayOf(50 + ViewConfiguration.getScrollFriction().compareTo(0.0f), 235 - ViewConfiguration.getScrollFriction().compareTo(0.0f), 45 + (ViewConfiguration.getTapTimeout() shr 16), 0)
                val outParam = arrayOfNulls<Any?>(1)
                decryptString(encStr, keys[0], keys[1], keys[3] == 1, keys[2], outParam)
                Logger.log((outParam[0] as String).intern())
            }
        }
    }

    // Builds a method name from the key bytes
    private fun buildKeyString(a: Short, p: Short, k: Int, out: Array<Any?>) {
        // The first byte is 110 - p; each later byte subtracts keyBytes[count] from the previous
        // one, starting at index 5 + k.
        var acc = 110 - p
        val kb = keyBytes
        var count = 4 + k
        val size = a * 3 + 1
        val block = ByteArray(size)
        val max = size - 1
        var idx = 0
        // Null keyBytes lowers the first byte by max; with a of 0 max is 0 and no key byte is
        // read.
        if (kb == null) {
            acc = -max + acc
        }
        while (true) {
            count++
            block[idx] = acc.toByte()
            if (idx == max) {
                // The hibyte constructor widens each byte to a char with high byte 0, so byte
                // values map one-to-one to code units 0 to 255.
                out[0] = java.lang.String(block, 0).toString()
                return
            }
            idx++
            acc = -kb!![count] + acc
        }
    }

    private fun initSeed() {
        // Passed as the second argument of the reflected per-character transform.
        seed = 1950973130
    }

    private fun initKeyBytes() {
        // An empty array rather than null keeps buildKeyString from adjusting its first byte.
        keyBytes = ByteArray(0)
        keyStart = 1
    }
}
