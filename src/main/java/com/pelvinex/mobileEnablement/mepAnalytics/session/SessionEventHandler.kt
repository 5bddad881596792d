/*
 * Reacts to card lifecycle callbacks from a CardManager2 by logging a message and then acting on
 * the device session. Depending on the callback, it starts a default session with the session's
 * expiry time, marks the session inactive, clears the card manager's listener, or launches
 * StartSessionCoroutine on the IO dispatcher. Most log messages come from decodeText, which
 * rebuilds text into a one-element out array through a character grid and reflectively resolved
 * static methods. decodeLookup supplies those methods' names, and resolved methods are cached in
 * ReflectiveLoader.methodCache. Counters in the companion object are shared by all instances and
 * stepped modulo 128 on each callback and decode.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.contract.CardManager2
import com.pelvinex.mobileEnablement.displayCard.contract.CardStateListener
import com.pelvinex.mobileEnablement.displayCard.contract.DisplayError
import com.pelvinex.mobileEnablement.displayCard.prefs.SessionInfo
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles one SessionInfo per instance; only the single-argument onCardUpdated consults the
 * optional callback, and a null callback simply skips the notification there.
 */
class SessionEventHandler internal constructor(private val session: SessionInfo, private val callback: SessionCallback?): CardStateListener {

    /**
     * Logs a decoded message, then starts a default session using the session's expiry time.
     */
    override fun onCardAdded(s: CardManager2) {
        // The companion counters stay in 0..127 because every update takes its result modulo 128.
        rotationBase = (rotationIndex + 45) % 128
        // MeasureSpec.getMode(0) yields 0, so the length passed to decodeText here is 38.
        val length = View.MeasureSpec.getMode(0) + 38
        val shift = (17 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte()
        val message = arrayOfNulls<Any>(1)
        decodeText("", length, shift, message)
        // decodeText stores its result in message[0]; the cast relies on that slot being filled
        // before decodeText returns, and intern hands back the pooled instance of the text.
        Logger.log((message[0] as String).intern())
        DeviceSessionManager.startSessionDefault(session.expiryTime)
        val check = rotationBase + 9
        rotationIndex = check % 128
        if (check % 2 == 0) {
            return
        }
        throw NullPointerException()
    }

    /**
     * Logs a decoded message and hands session start to StartSessionCoroutine in the background
     * instead of starting it inline.
     */
    override fun onCardRemoved(s: CardManager2) {
        // With getMode(0) at 0 the length is 29, which is odd, so decodeText decodes its last
        // character on its own.
        val length = 29 - View.MeasureSpec.getMode(0)
        val shift = (TextUtils.getOffsetBefore("", 0) + 76).toByte()
        val message = arrayOfNulls<Any>(1)
        decodeText("", length, shift, message)
        Logger.log((message[0] as String).intern())
        // A fresh scope on Dispatchers.IO is built per call and not stored, so this method returns
        // before the coroutine finishes and nothing here waits on or cancels it.
        CoroutineScope(Dispatchers.IO).launch {
            StartSessionCoroutine(session, s)
        }
        val check = rotationIndex + 33
        rotationBase = check % 128
        if (check % 2 != 0) {
            return
        }
        throw NullPointerException()
    }

    /**
     * Unlike the other callbacks, this one logs the session region directly rather than a decoded
     * message.
     */
    override fun onCardUpdated(s: CardManager2) {
        rotationIndex = (rotationBase + 15) % 128
        Logger.log("" + session.region)
        // setActive(false) is called after the start, so the last state this method sets on
        // DeviceSessionManager is inactive.
        DeviceSessionManager.startSessionDefault(session.expiryTime)
        DeviceSessionManager.setActive(false)
        val listener = callback
        // With no callback, the counter is stepped and the method returns without sending a
        // session event; otherwise onSessionEvent runs last, after the session changes above.
        if (listener == null) {
            rotationBase = (rotationIndex + 25) % 128
            return
        }
        rotationIndex = (rotationBase + 105) % 128
        listener.onSessionEvent()
    }

    /**
     * Error variant of onCardAdded: it logs and marks the session inactive but starts no session.
     */
    override fun onCardAdded(s: CardManager2, e: DisplayError) {
        rotationIndex = (rotationBase + 83) % 128
        // Thread priorities range from -20 to 19, so priority + 20 lies in 0..39 and shifting
        // right by 6 gives 0; for example priority 0 gives (0 + 20) shr 6 = 0, so the length is
        // 39.
        val length = (Process.getThreadPriority(0) + 20 shr 6) + 39
        val shift = (78 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toByte()
        val message = arrayOfNulls<Any>(1)
        decodeText("", length, shift, message)
        Logger.log((message[0] as String).intern())
        DeviceSessionManager.setActive(false)
        val check = rotationBase + 3
        rotationIndex = check % 128
        if (check % 2 == 0) {
            return
        }
        throw NullPointerException()
    }

    /**
     * Error variant of onCardRemoved: it logs and marks the session inactive instead of launching
     * StartSessionCoroutine.
     */
    override fun onCardRemoved(s: CardManager2, e: DisplayError) {
        rotationIndex = (rotationBase + 67) % 128
        val length = Process.getGidForName("") + 38
        val shift = (TextUtils.indexOf("", "") + 37).toByte()
        val message = arrayOfNulls<Any>(1)
        decodeText("", length, shift, message)
        Logger.log((message[0] as String).intern())
        DeviceSessionManager.setActive(false)
        val check = rotationBase + 113
        rotationIndex = check % 128
        if (check % 2 == 0) {
            return
        }
        throw ArithmeticException("/ by zero")
    }

    /**
     * Error variant of onCardUpdated: after logging it clears the card manager's listener by
     * passing null, the only place this class detaches a listener.
     */
    override fun onCardUpdated(s: CardManager2, e: DisplayError) {
        rotationBase = (rotationIndex + 65) % 128
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        // The nested if computes the sign of packedPosition, so the length is 33, 34 or 35; a
        // child position sets the top bit of the packed long, making it negative and the length
        // 35.
        val length = 34 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
        val shift = (TextUtils.indexOf("", '0', 0, 0) + 63).toByte()
        val message = arrayOfNulls<Any>(1)
        decodeText("", length, shift, message)
        Logger.log((message[0] as String).intern())
        DeviceSessionManager.cardManager.setListener(null)
        val check = rotationBase + 89
        rotationIndex = check % 128
        if (check % 2 == 0) {
            return
        }
        throw NullPointerException()
    }

    companion object {

        /**
         * Exposed as a Java static field; decodeLookup reads it as a table of differences,
         * starting at index s + 5.
         */
        @JvmField
        val encodedBytes: ByteArray? = byteArrayOf()
        @JvmField
        val keyLength: Int = 148
        /**
         * stateHigh and stateLow are shared by every decodeText call and read by its final loop,
         * so the result of one decode depends on the counters left by earlier calls.
         */
        private var stateHigh: Int = 0
        private var stateLow: Int = 1
        private var rotationIndex: Int = 0
        private var rotationBase: Int = 1
        /**
         * When non-null, decodeText maps every entry through a reflectively resolved method and
         * uses the mapped copy as its grid, indexed row * gridWidth + column.
         */
        private var keyChars: CharArray? = charArrayOf()
        /**
         * Passed through the same resolved method as the grid entries to obtain gridWidth.
         */
        private val keyMask: Char = '\u9006'

        // Builds a lookup name from the encoded byte table into result[0].
        private fun decodeLookup(b: Byte, i: Int, s: Short, result: Array<Any?>) {
            val bytes = encodedBytes
            // value starts at 120 - i and the output length is b * 3 + 1; with b = 0 the buffer
            // holds one byte, so the loop stores the starting value and returns before reading
            // encodedBytes.
            var value = 120 - i
            val length = b * 3 + 1
            var index = s + 4
            val largeBuffer = ByteArray(length)
            var bufferIndex = 0
            // With no table, the start becomes index - value instead, where index is s + 4.
            if (bytes == null) {
                value = -value + index
            }
            while (true) {
                val next = bufferIndex + 1
                // index is advanced before the read below, so the first table byte consumed is at
                // s + 5.
                index++
                largeBuffer[bufferIndex] = value.toByte()
                if (next == length) {
                    // ISO_8859_1 maps each byte to the char with the same unsigned value, one char
                    // per byte.
                    result[0] = String(largeBuffer, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is subtracted from the running value, and the result becomes
                // the next output byte after truncation to 8 bits.
                value = -bytes!![index] + value
                bufferIndex = next
            }
        }

        // Decodes an encoded string of length i into result[0] using a character grid.
        private fun decodeText(s: String, i: Int, b: Byte, result: Array<Any?>) {
            val encodedStr = s.toCharArray()
            val cipherState = CipherState()
            var table = keyChars
            if (table != null) {
                val length = table.size
                val recursiveStr = CharArray(length)
                for (index in 0 until length) {
                    val original = table[index]
                    // Each grid char is passed as its int code to a static method taking one int
                    // and returning a Char.
                    recursiveStr[index] = try {
                        val arguments = arrayOf<Any?>(original.code)
                        val cache = ReflectiveLoader.methodCache
                        // The same cache key is used below for gridWidth, so whichever lookup runs
                        // first resolves and stores the method, and the other reuses it.
                        var method = cache[-1022845941]
                        if (method == null) {
                            val owner = ReflectiveLoader.loadClass(
                                TextUtils.indexOf("", "") + 46,
                                (View.MeasureSpec.getSize(0) + 12174).toChar(),
                                1800 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            ) as Class<*>
                            val nameCount: Byte = 0
                            val nameOffset = (nameCount + 2).toByte()
                            val methodName = arrayOfNulls<Any>(1)
                            // Byte arithmetic gives decodeLookup b = 0, i = 2 and s = -1, so the
                            // name is a single character.
                            decodeLookup(nameCount, nameOffset.toInt(), (nameOffset - 3).toByte().toShort(), methodName)
                            // getMethod finds only public methods, and the null receiver passed to
                            // invoke requires the method to be static.
                            method = owner.getMethod(methodName[0] as String, Integer.TYPE)
                            cache[-1022845941] = method
                        }
                        (method as Method).invoke(null, *arguments) as Char
                    } catch (undeclared: Throwable) {
                        // Reflection wraps exceptions thrown by the target in
                        // InvocationTargetException; rethrowing its cause lets callers see the
                        // original exception, and a throwable without a cause is rethrown as is.
                        throw undeclared.cause ?: undeclared
                    }
                }
                table = recursiveStr
            }
            // gridWidth is the row length of the grid: the cell at row r and column c is table[r *
            // gridWidth + c].
            val gridWidth: Int = try {
                val arguments = arrayOf<Any?>(keyMask.code)
                val cache = ReflectiveLoader.methodCache
                var method = cache[-1022845941]
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        45 - ExpandableListView.getPackedPositionChild(0L),
                        ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 12174).toChar(),
                        1800 - ExpandableListView.getPackedPositionGroup(0L)
                    ) as Class<*>
                    val nameCount: Byte = 0
                    val nameOffset = (nameCount + 2).toByte()
                    val methodName = arrayOfNulls<Any>(1)
                    decodeLookup(nameCount, nameOffset.toInt(), (nameOffset - 3).toByte().toShort(), methodName)
                    method = owner.getMethod(methodName[0] as String, Integer.TYPE)
                    cache[-1022845941] = method
                }
                ((method as Method).invoke(null, *arguments) as Char).code
            } catch (undeclared: Throwable) {
                throw undeclared.cause ?: undeclared
            }
            val temp = CharArray(i)
            val outputSize: Int
            // Only pairs go through the grid; for an odd i such as 29, outputSize is 28 and
            // temp[28] is encodedStr[28] minus b.
            if (i % 2 != 0) {
                outputSize = i - 1
                temp[outputSize] = encodedStr[outputSize] - b.toInt()
            } else {
                outputSize = i
            }
            // Lengths 0 and 1 skip the pair loop entirely.
            if (outputSize > 1) {
                val low = stateLow
                stateHigh = (low + 83) % 128
                // position lives in cipherState so the reflective methods can read the pair being
                // decoded; it advances by 2 at the end of each pass.
                cipherState.position = 0
                stateHigh = (low + 79) % 128
                while (true) {
                    var position = cipherState.position
                    if (position >= outputSize) {
                        break
                    }
                    val first = encodedStr[position]
                    cipherState.firstChar = first
                    val second = encodedStr[position + 1]
                    cipherState.secondChar = second
                    // A pair of identical characters bypasses the grid, and each character is
                    // simply shifted down by b.
                    if (first == second) {
                        temp[position] = first - b.toInt()
                        position++
                        temp[position] = second - b.toInt()
                    } else {
                        val cache = ReflectiveLoader.methodCache
                        // The resolved method receives cipherState and gridWidth in a fixed
                        // 13-argument order, and its Int result is compared with
                        // cipherState.secondColumn; the row and column fields are read from
                        // cipherState afterwards.
                        val column: Int = try {
                            val arguments = arrayOf<Any?>(
                                cipherState, cipherState, gridWidth, cipherState, cipherState, gridWidth, cipherState,
                                cipherState, gridWidth, cipherState, cipherState, gridWidth, cipherState
                            )
                            var method = cache[579860185]
                            if (method == null) {
                                val owner = ReflectiveLoader.loadClass(
                                    47 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    Color.alpha(0).toChar(),
                                    804 - AndroidCharacter.getMirror('0').code
                                ) as Class<*>
                                val nameCount: Byte = 0
                                val nameOffset = nameCount
                                val methodName = arrayOfNulls<Any>(1)
                                // Here decodeLookup gets b = 0, i = 0 and s = -1, again yielding a
                                // one-character name.
                                decodeLookup(nameCount, nameOffset.toInt(), (nameOffset - 1).toByte().toShort(), methodName)
                                val intType = Integer.TYPE
                                val parameterTypes = arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java, intType,
                                    Any::class.java
                                )
                                // The parameter types must match the argument list position for
                                // position, with Any for cipherState and Integer.TYPE for
                                // gridWidth, or getMethod throws NoSuchMethodException.
                                method = owner.getMethod(methodName[0] as String, *parameterTypes)
                                cache[579860185] = method
                            }
                            (method as Method).invoke(null, *arguments) as Int
                        } catch (undeclared: Throwable) {
                            throw undeclared.cause ?: undeclared
                        }
                        val secondColumn = cipherState.secondColumn
                        // Three cases follow: equal column, equal row, or neither, and each writes
                        // two chars at position and position + 1.
                        if (column == secondColumn) {
                            // Both characters share a column
                            stateLow = (stateHigh + 107) % 128
                            // firstIndex comes from a second resolved method with an 11-argument
                            // signature, while the second char is looked up directly at secondRow
                            // * gridWidth + secondColumn.
                            val firstIndex: Int = try {
                                val arguments = arrayOf<Any?>(
                                    cipherState, cipherState, gridWidth, gridWidth, cipherState, cipherState,
                                    gridWidth, gridWidth, cipherState, gridWidth, cipherState
                                )
                                var method = cache[-24476399]
                                if (method == null) {
                                    val owner = ReflectiveLoader.loadClass(
                                        TextUtils.indexOf("", "", 0) + 55,
                                        (AndroidCharacter.getMirror('0').code + 57401).toChar(),
                                        AndroidCharacter.getMirror('0').code + 560
                                    ) as Class<*>
                                    val nameCount: Byte = 0
                                    val nameOffset = (nameCount + 3).toByte()
                                    val methodName = arrayOfNulls<Any>(1)
                                    // Here decodeLookup gets b = 0, i = 3 and s = -1.
                                    decodeLookup(nameCount, nameOffset.toInt(), (nameOffset - 4).toByte().toShort(), methodName)
                                    val intType = Integer.TYPE
                                    val parameterTypes = arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, intType, intType, Any::class.java,
                                        Any::class.java, intType, intType, Any::class.java, intType, Any::class.java
                                    )
                                    method = owner.getMethod(methodName[0] as String, *parameterTypes)
                                    cache[-24476399] = method
                                }
                                (method as Method).invoke(null, *arguments) as Int
                            } catch (undeclared: Throwable) {
                                throw undeclared.cause ?: undeclared
                            }
                            val secondIndex = cipherState.secondRow * gridWidth + cipherState.secondColumn
                            val target = cipherState.position
                            temp[target] = table!![firstIndex]
                            temp[target + 1] = table[secondIndex]
                        } else {
                            val firstRow = cipherState.firstRow
                            val secondRow = cipherState.secondRow
                            if (firstRow == secondRow) {
                                // Both characters share a row
                                stateLow = (stateHigh + 19) % 128
                                // Adding gridWidth - 1 before the modulo steps one column left
                                // with wraparound; with gridWidth 5, column 0 becomes 4 and column
                                // 3 becomes 2.
                                cipherState.firstColumn = (cipherState.firstColumn + gridWidth - 1) % gridWidth
                                val firstColumn = cipherState.firstColumn
                                cipherState.secondColumn = (secondColumn + gridWidth - 1) % gridWidth
                                val shiftedSecondColumn = cipherState.secondColumn
                                val target = cipherState.position
                                temp[target] = table!![firstRow * gridWidth + firstColumn]
                                temp[target + 1] = table[secondRow * gridWidth + shiftedSecondColumn]
                            } else {
                                // Neither row nor column matches, so the columns are swapped: with
                                // gridWidth 5, cells (1, 2) and (3, 4) read table[1 * 5 + 4] =
                                // table[9] and table[3 * 5 + 2] = table[17].
                                val secondIndex = secondRow * gridWidth + cipherState.firstColumn
                                val target = cipherState.position
                                temp[target] = table!![firstRow * gridWidth + secondColumn]
                                temp[target + 1] = table[secondIndex]
                            }
                        }
                    }
                    // Advancing by two keeps position on pair boundaries, so the loop ends exactly
                    // at outputSize, which is even.
                    cipherState.position += 2
                }
            }
            // stateHigh does not change inside this loop, so probe has the same parity on every
            // pass. An odd probe XORs every char of temp with 0x359a, while an even one masks
            // temp[0], temp[76], temp[152] and so on with 0x2c06 and leaves the rest unchanged.
            var j = 0
            while (j < i) {
                val probe = stateHigh + 81
                stateLow = probe % 128
                if (probe % 2 == 0) {
                    temp[j] = (temp[j].code and 0x2c06).toChar()
                    j += 76
                    continue
                }
                temp[j] = (temp[j].code xor 0x359a).toChar()
                j++
            }
            // The whole temp array becomes the result, including a last char decoded alone when i
            // is odd.
            result[0] = String(temp)
        }
    }

}
