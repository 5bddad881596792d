/*
 * Runs a caller-supplied suspend probe on a private background HandlerThread every delayMillis,
 * counts consecutive failures and calls onTimeout once they run out. All control passes through
 * handleMessage: message 1 runs one probe in a coroutine on the handler's own dispatcher and
 * reschedules itself, message 2 marks the monitor stopped and fires onTimeout, and message 3
 * resets the count and restarts probing. The SessionLifecycle methods only post these messages,
 * and stop() must run first to start the thread and create the handler; before that the others
 * post nothing. The companion holds string helpers for log text and the thread name, which resolve
 * static methods through ReflectiveLoader and cache them by integer key.
 */
package com.pelvinex.mobileEnablement.displayCard.lifecycle

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.util.CipherState
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileFoundation.dataProvider.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.lang.reflect.Method

/**
 * Generic Handler-based service monitor.
 * Caller supplies the suspend probe and a timeout callback.
 */
class ProbeMonitor(
    private val delayMillis: Long,
    private val probe: suspend () -> Boolean,
    private val onTimeout: () -> Unit
) : Handler.Callback, SessionLifecycle {

    /**
     * The helpers here keep no state of their own apart from the shared method cache in
     * ReflectiveLoader, which they fill lazily.
     */
    companion object {
        private val nameBytes = byteArrayOf()
        private val blockNameBytes = byteArrayOf()
        private val blockKeys = intArrayOf()
        private val digraphTable = charArrayOf()
        private const val digraphKey = '\u9005'

        // Looks up a static method once, caches it by key and calls it, rethrowing the underlying cause.
        private fun invokeCached(key: Int, resolve: () -> Method, vararg args: Any?): Any? {
            try {
                val cache = ReflectiveLoader.methodCache
                var method = cache[key]
                // The cache is keyed by the caller's integer, not by the method, so call sites
                // sharing a key share whichever Method was resolved first, and later resolve
                // lambdas for that key never run.
                if (method == null) {
                    method = resolve()
                    cache[key] = method
                }
                // A null receiver means only static methods can be called this way; args is spread
                // so the Method sees separate parameters.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException, so
                // rethrowing the cause shows callers the original exception; a failure without a
                // cause is rethrown as is.
                throw e.cause ?: e
            }
        }

        // Same as java.lang.String(bytes, 0): each byte becomes a char with a zero high byte.
        private fun asciiString(bytes: ByteArray): String =
            String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

        /**
         * Builds a name whose first byte is valueSeed + 117 and whose later bytes each add the
         * next nameBytes entry, reading from 4 - 4 * indexSeed on.
         */
        private fun methodName(valueSeed: Int, lengthSeed: Int, indexSeed: Int): String {
            // lengthSeed must be 0 or less; 1 would give -3 and ByteArray would fail, while every
            // call here passes 0, giving length 1.
            val length = 1 - lengthSeed * 4
            var index = 3 - indexSeed * 4
            var value = valueSeed + 117
            val bytes = ByteArray(length)
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                index++
                if (position == length - 1) {
                    return asciiString(bytes)
                }
                position++
                value += nameBytes[index]
            }
        }

        /**
         * Same scheme with length 3 * lengthSeed + 1, a first byte of valueSeed + 70 and later
         * bytes adding blockNameBytes from 4 - 2 * indexSeed; with lengthSeed 0 the name is one
         * byte and the table is not read.
         */
        private fun blockMethodName(indexSeed: Int, valueSeed: Int, lengthSeed: Int): String {
            var index = 4 - indexSeed * 2
            var value = valueSeed + 70
            val length = lengthSeed * 3 + 1
            val bytes = ByteArray(length)
            var position = 0
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == length) {
                    return asciiString(bytes)
                }
                value += blockNameBytes[index]
                index++
                position = next
            }
        }

        // Decodes a string that was encoded in character pairs against the digraph table.
        private fun decodeString(encoded: String, length: Int, offset: Byte): String {
            // encoded must hold at least length chars, since pairs and the odd tail are read by
            // index up to length - 1.
            val chars = encoded.toCharArray()
            val state = CipherState()
            val source = digraphTable
            // The table is the digraph table with each char passed through the cached reflective
            // method, and pair lookups index it as row * size + column.
            val table = CharArray(source.size)
            for (position in source.indices) {
                table[position] = invokeCached(-1022845941, {
                    (ReflectiveLoader.loadClass(
                        TextUtils.indexOf("", '0', 0, 0) + 47,
                        ((ViewConfiguration.getWindowTouchSlop() shr 8) + 12174).toChar(),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1800
                    ) as Class<*>).getMethod(methodName(1, 0, 0), Int::class.javaPrimitiveType)
                }, source[position].code) as Char
            }
            // The same cached method applied to digraphKey gives the grid width, whose char code
            // becomes size below.
            val key = invokeCached(-1022845941, {
                val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                (ReflectiveLoader.loadClass(
                    46 - (ViewConfiguration.getTapTimeout() shr 16),
                    ((ViewConfiguration.getTapTimeout() shr 16) + 12174).toChar(),
                    1799 - java.lang.Long.signum(packedChild)
                ) as Class<*>).getMethod(methodName(1, 0, 0), Int::class.javaPrimitiveType)
            }, digraphKey.code) as Char
            val size = key.code
            val result = CharArray(length)
            val pairEnd: Int
            // An odd length leaves one char outside the pairs, and it only has offset subtracted;
            // for example, length 7 gives pairEnd 6, and result[6] comes from chars[6].
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (chars[pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }
            // With length 0 or 1 no pair is processed, so only the odd char, if any, and the final
            // mask apply.
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    val index = state.index
                    val first = chars[index]
                    state.firstChar = first
                    val second = chars[index + 1]
                    state.secondChar = second
                    // A doubled char is not looked up in the grid; both halves only have offset
                    // subtracted.
                    if (first == second) {
                        result[index] = (first.code - offset).toChar()
                        result[index + 1] = (second.code - offset).toChar()
                    } else {
                        // The call receives the state object several times along with size;
                        // afterwards the row and column fields of state are read, and its result
                        // is compared with secondColumn.
                        val column = invokeCached(579860185, {
                            (ReflectiveLoader.loadClass(
                                View.MeasureSpec.getMode(0) + 47,
                                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                756 - Color.green(0)
                            ) as Class<*>).getMethod(
                                methodName(3, 0, 0),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                        }, state, state, size, state, state, size, state, state, size, state, state, size, state) as Int
                        val secondColumn = state.secondColumn
                        // Unequal columns are mapped by the row rule or the rectangle rule below,
                        // and equal columns go to the last branch.
                        if (column != secondColumn) {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow == secondRow) {
                                // Same row: shift both columns back by one.
                                state.firstColumn = (state.firstColumn + size - 1) % size
                                // Adding size before the modulus keeps the wrap non-negative: with
                                // size 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                                state.secondColumn = (secondColumn + size - 1) % size
                                val target = state.index
                                result[target] = table[firstRow * size + state.firstColumn]
                                result[target + 1] = table[secondRow * size + state.secondColumn]
                            } else {
                                // Different rows and columns: swap the columns.
                                val secondPosition = secondRow * size + state.firstColumn
                                val target = state.index
                                // The first char takes the second char's column and the second
                                // takes the first's, each keeping its own row.
                                result[target] = table[firstRow * size + secondColumn]
                                result[target + 1] = table[secondPosition]
                            }
                        } else {
                            // For the same column, the first output's grid position comes from
                            // another cached reflective call, while the second uses secondRow and
                            // secondColumn as state holds them after that call.
                            val firstPosition = invokeCached(-24476399, {
                                (ReflectiveLoader.loadClass(
                                    -16777161 - Color.rgb(0, 0, 0),
                                    ((ViewConfiguration.getTapTimeout() shr 16) + 57449).toChar(),
                                    ExpandableListView.getPackedPositionChild(0L) + 609
                                ) as Class<*>).getMethod(
                                    methodName(0, 0, 0),
                                    Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                            }, state, state, size, size, state, state, size, size, state, size, state) as Int
                            val secondPosition = state.secondRow * size + state.secondColumn
                            val target = state.index
                            result[target] = table[firstPosition]
                            result[target + 1] = table[secondPosition]
                        }
                    }
                    // Pairs advance by two, so with an even pairEnd the read at index + 1 stays
                    // inside the pairs.
                    state.index += 2
                }
            }
            for (position in 0 until length) {
                // Every output char, including the odd tail and doubled pairs, is XORed with
                // 0x359a as the last step.
                result[position] = (result[position].code xor 0x359a).toChar()
            }
            return String(result)
        }

        // Decodes a string stored as 64-bit blocks with the block key table.
        private fun decodeBlocks(encoded: IntArray, length: Int): String {
            val state = BlockCipher()
            val block = CharArray(4)
            // Each encoded int carries two 16-bit chars, so result holds twice as many chars as
            // there are ints, and length trims it in the return.
            val result = CharArray(encoded.size * 2)
            // The first pass only fixes the key count.
            val sized = IntArray(blockKeys.size)
            for (position in blockKeys.indices) {
                sized[position] = invokeCached(1763088177, {
                    (ReflectiveLoader.loadClass(
                        45 - TextUtils.lastIndexOf("", '0', 0, 0),
                        (java.lang.Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 53968).toChar(),
                        1474 - (KeyEvent.getMaxKeyCode() shr 16)
                    ) as Class<*>).getMethod(blockMethodName(0, 1, 0), Int::class.javaPrimitiveType)
                }, blockKeys[position]) as Int
            }
            // keyCount equals blockKeys.size whatever the first pass computed; the second pass
            // repeats the same calls, and its values are the ones copied into keys.
            val keyCount = sized.size
            val keys = IntArray(keyCount)
            val decodedKeys = IntArray(blockKeys.size)
            for (position in blockKeys.indices) {
                decodedKeys[position] = invokeCached(1763088177, {
                    (ReflectiveLoader.loadClass(
                        46 - Color.blue(0),
                        (View.getDefaultSize(0, 0) + 53968).toChar(),
                        TextUtils.getOffsetAfter("", 0) + 1474
                    ) as Class<*>).getMethod(blockMethodName(0, 1, 0), Int::class.javaPrimitiveType)
                }, blockKeys[position]) as Int
            }
            System.arraycopy(decodedKeys, 0, keys, 0, keyCount)
            state.index = 0
            // Each block consumes encoded[index] and encoded[index + 1], so encoded must have an
            // even size; this body does not assign state.index inside the loop, and the last call
            // in each pass is handed the state object.
            while (state.index < encoded.size) {
                val index = state.index
                // For example, the int 0x00410042 splits into the chars 0x0041 (high half) and
                // 0x0042 (low half), and the two halves are then rejoined into left.
                block[0] = (encoded[index] shr 16).toChar()
                block[1] = encoded[index].toChar()
                block[2] = (encoded[index + 1] shr 16).toChar()
                block[3] = encoded[index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // reverseKeys is called once before the rounds and once after the output words are
                // formed, for every block.
                BlockCipher.reverseKeys(keys)
                // Sixteen Feistel rounds: left is mixed with the round key and passed through
                // substitute and the cached reflective step, and then the halves trade places so
                // that next becomes the new right.
                for (round in 0 until 16) {
                    state.left = state.left xor keys[round]
                    val mixed = BlockCipher.substitute(state.left)
                    val next = invokeCached(-1787612324, {
                        (ReflectiveLoader.loadClass(
                            View.getDefaultSize(0, 0) + 46,
                            (3736 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                            997 - TextUtils.lastIndexOf("", '0', 0, 0)
                        ) as Class<*>).getMethod(
                            blockMethodName(0, 2, 0),
                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                    }, state, mixed, state, state) as Int
                    state.left = state.right
                    state.right = next
                }
                val left = state.left
                val right = state.right
                // keys must hold at least 18 entries, because keys[16] and keys[17] are applied
                // after the rounds to the halves in swapped positions, undoing the last round's
                // trade.
                val newRight = left xor keys[16]
                state.right = newRight
                val newLeft = right xor keys[17]
                state.left = newLeft
                // ushr takes the high 16 bits without sign fill, so each output half becomes two
                // chars, left before right.
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockCipher.reverseKeys(keys)
                val out = state.index
                // Four chars are written starting at 2 * index, so the block from ints 2 and 3
                // lands at chars 4 to 7.
                result[out * 2] = block[0]
                result[out * 2 + 1] = block[1]
                result[out * 2 + 2] = block[2]
                result[out * 2 + 3] = block[3]
                invokeCached(1383454827, {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val frictionSign = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
                    (ReflectiveLoader.loadClass(
                        frictionSign + 46,
                        (48 - AndroidCharacter.getMirror('0').code).toChar(),
                        1136 - TextUtils.lastIndexOf("", '0')
                    ) as Class<*>).getMethod(blockMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }, state, state)
            }
            // length must not exceed encoded.size * 2, the capacity of result.
            return String(result, 0, length)
        }
    }

    /**
     * The thread is created here but not started; stop() starts it at background priority the
     * first time it runs.
     */
    private val thread = HandlerThread(
        decodeString("", 23 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), (TextUtils.indexOf("", '0', 0, 0) + 74).toByte()).intern(),
        Process.THREAD_PRIORITY_BACKGROUND
    )
    /**
     * Null until stop() first starts the thread; most uses go through ?. so calls made before then
     * post nothing.
     */
    private var handler: Handler? = null
    /**
     * Counts consecutive failed probes and is reset to 0 on success or restart; -1 marks the
     * monitor as stopped after a timeout.
     */
    private var state = 0

    private val isThreadRunning: Boolean get() = thread.isAlive
    private val isRunning: Boolean get() = state != -1

    /**
     * Runs on the HandlerThread's looper; returning true tells Handler that the message was
     * handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> {
                // Dropping queued probes first keeps at most one delayed probe pending when
                // message 1 arrives early, for example from release() or message 3.
                handler?.removeMessages(1)
                // The coroutine is dispatched on the same handler, so after probe suspends and
                // resumes, state and the handler are used on the monitor's thread.
                CoroutineScope(handler!!.asCoroutineDispatcher()).launch {
                    val alive = probe()
                    // If message 2 ran while the probe was suspended, the monitor has stopped, so
                    // the result is ignored and no new probe is scheduled.
                    if (!isRunning) return@launch
                    when {
                        alive -> {
                            state = 0
                            handler?.sendEmptyMessageDelayed(1, delayMillis)
                            Logger.log(decodeBlocks(intArrayOf(), 33 - Process.getGidForName("")).intern())
                        }
                        // The post-increment compares the old count: starting from 0, failures
                        // seen with counts 0 through 4 reschedule, and the sixth consecutive
                        // failure, seen with 5, posts the timeout; the logged value is the new
                        // count, 1 to 5.
                        state++ < 5 -> {
                            handler?.sendEmptyMessageDelayed(1, delayMillis)
                            Logger.log(state.toString())
                        }
                        else -> {
                            handler?.sendEmptyMessage(2)
                            Logger.log(decodeBlocks(intArrayOf(), java.lang.Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 34).intern())
                        }
                    }
                }
            }
            2 -> {
                // Removing probe messages and setting -1 makes any later probe result drop out at
                // the isRunning check.
                handler?.removeMessages(1)
                state = -1
                onTimeout()
                Logger.log(decodeString("", 29 - Color.blue(0), (Color.red(0) + 45).toByte()).intern())
            }
            3 -> {
                Logger.log(decodeString("", (ViewConfiguration.getDoubleTapTimeout() shr 16) + 29, (ImageFormat.getBitsPerPixel(0) + 5).toByte()).intern())
                // Message 3 restarts from a clean count and clears a pending timeout as well as
                // pending probes before posting an immediate probe.
                state = 0
                handler?.removeMessages(2)
                handler?.removeMessages(1)
                handler?.sendEmptyMessage(1)
            }
        }
        return true
    }

    override fun start() {
        // Acts only while the thread runs and the monitor has not stopped; it then posts message
        // 2, which stops probing and calls onTimeout.
        if (isThreadRunning && isRunning) {
            Logger.log(decodeString("", 27 - (ViewConfiguration.getFadingEdgeLength() shr 16), (TextUtils.indexOf("", '0', 0, 0) + 3).toByte()).intern())
            handler?.sendEmptyMessage(2)
        }
    }

    override fun stop() {
        // Branches on the thread's state: a new thread is started with its handler and first
        // probe, a live thread whose monitor has stopped is restarted through message 3, and
        // otherwise nothing is posted.
        when (thread.state) {
            java.lang.Thread.State.NEW -> {
                Logger.log(decodeString("", (ViewConfiguration.getLongPressTimeout() shr 16) + 28, (TextUtils.lastIndexOf("", '0', 0) + 9).toByte()).intern())
                thread.start()
                // thread.looper waits until the started thread has prepared its looper, so the
                // handler can be built right after start().
                handler = Handler(thread.looper, this)
                handler!!.sendEmptyMessage(1)
            }
            else -> if (isThreadRunning && !isRunning) {
                handler?.sendEmptyMessage(3)
            }
        }
    }

    override fun release() {
        Logger.log(decodeString("", 35 - TextUtils.getTrimmedLength(""), (44 - (ViewConfiguration.getTouchSlop() shr 8)).toByte()).intern())
        // Posts an immediate probe; before the handler exists this does nothing, and after a
        // timeout the probe still runs but its result is dropped.
        handler?.sendEmptyMessage(1)
    }
}
