/*
 * ErrorFactory builds VICError values that all carry one shared message, stored by setMessage, so
 * setMessage must run before either create method. createNetworkError first maps a DisplayError to
 * a NetworkError. No-network and timeout cases map directly, and every other case becomes a Server
 * error whose body text comes from decodeString. decodeString runs a per-character loop whose
 * steps are methods found through ReflectiveLoader; each is looked up once and kept in its method
 * cache. Their names are built by decodeName from nameTable and nameSeed.
 */
package com.pelvinex.mobileEnablement.displayCard.error

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState5
import com.pelvinex.mobileEnablement.displayCard.contract.DisplayError
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import java.lang.reflect.Method

object ErrorFactory {
    /**
     * decodeName reads this table as byte deltas, and its size also supplies the seed for one
     * method-name lookup in decodeString.
     */
    @JvmField
    var nameTable: ByteArray = byteArrayOf()

    /**
     * Masked with 0x17, this value becomes the seed for the decodeName call in the fourth lookup
     * of decodeString.
     */
    @JvmField
    var nameSeed: Int = 142

    /**
     * Each of these three keys is XORed with the same 64-bit constant inside the output step of
     * decodeString.
     */
    private val longKey: Long = 6694461978395101134L
    private val intKey: Int = 1486440398
    private val charKey: Char = '\u6192'

    /**
     * This is lateinit, so calling either create method before setMessage throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var message: String

    /**
     * The NetworkError is passed through unchanged and defaults to null.
     */
    fun createError(errorType: VICErrorType, networkError: NetworkError? = null): VICError {
        return VICError(errorType, message, networkError)
    }

    fun createNetworkError(errorType: VICErrorType, networkError: DisplayError): VICError {
        val displayError = toNetworkError(networkError)
        return VICError(errorType, message, displayError)
    }


    fun setMessage(message: String) {
        this.message = message
    }

    /**
     * The else branch catches every DisplayError subtype other than the two named ones.
     */
    private fun toNetworkError(networkError: DisplayError): NetworkError {
        return when (networkError) {
            is DisplayError.NoNetworkError -> {
                NetworkError.NoNetwork()
            }
            is DisplayError.TimeoutError -> {
                NetworkError.Timeout()
            }
            else -> {
                // The error has status 500 and headers from an empty builder, and intern returns
                // the pooled instance of the decoded body.
                NetworkError.Server(
                    500,
                    Headers.Builder().build(),
                    decodeString(
                        "",
                        (Drawable.resolveOpacity(0, 0) + 1319).toChar(),
                        "",
                        "\u0000\u0000\u0000\u0000",
                        2011680009 - Color.green(0)
                    ).intern()
                )
            }
        }

    }

    // Decodes an obfuscated string literal; the cipher steps are resolved reflectively and cached.
    private fun decodeString(data: String, keyChar: Char, key: String, table: String, shift: Int): String {
        // Working copies are made because the loop overwrites entries of the key and table arrays.
        val tableSource = table.toCharArray()
        val keySource = key.toCharArray()
        val dataChars = data.toCharArray()
        val state = DecodeState5()
        val keyChars = CharArray(keySource.size)
        val tableChars = CharArray(tableSource.size)
        System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
        System.arraycopy(tableSource, 0, tableChars, 0, tableSource.size)
        // Key must have at least one character, or this index throws.
        keyChars[0] = (keyChars[0].code xor keyChar.code).toChar()
        // Table needs at least three characters, and only the low 16 bits of shift are added to
        // its third one.
        tableChars[2] = (tableChars[2].code + shift.toChar().code).toChar()
        val output = CharArray(dataChars.size)
        // state.index drives the loop, and state is passed to the reflective steps, which can read
        // it.
        state.index = 0
        while (state.index < dataChars.size) {
            // All four lookups share this cache under fixed keys, so class loading and getMethod
            // run only on the first pass that finds an entry empty.
            val cache = ReflectiveLoader.methodCache
            val tableIndex = try {
                var method = cache[-650920114]
                if (method == null) {
                    val quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectiveLoader.loadClass(
                        View.MeasureSpec.getMode(0) + 47,
                        KeyEvent.normalizeMetaState(0).toChar(),
                        663 - (if (quarterSeconds > 0.0) 1 else if (quarterSeconds == 0.0) 0 else -1)
                    ) as Class<*>
                    method = owner.getMethod(decodeName(0, 0, 0), Any::class.java)
                    cache[-650920114] = method
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                // Reflective failures arrive wrapped in InvocationTargetException, so the cause is
                // rethrown when present; lookup errors pass through the same handler.
                throw e.cause ?: e
            }
            val keyIndex = try {
                var method = cache[-680532654]
                if (method == null) {
                    val elapsed = SystemClock.elapsedRealtimeNanos()
                    val owner = ReflectiveLoader.loadClass(
                        (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 45,
                        (TextUtils.indexOf("", '0') + 1).toChar(),
                        186 - TextUtils.indexOf("", '0', 0, 0)
                    ) as Class<*>
                    // The table size is truncated to a byte and offset is seed minus 4; for
                    // example, size 10 gives seed 10, offset 6 and count 6.
                    val seed = nameTable.size.toByte()
                    val offset = (seed - 4).toByte()
                    method = owner.getMethod(decodeName(seed.toInt(), offset, offset.toShort()), Any::class.java)
                    cache[-680532654] = method
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // index % 4 takes values 0 to 3, so once data has four characters the key needs at
            // least four.
            val mixed = keyChars[state.index % 4].code * 32718
            val tableChar = tableChars[tableIndex]
            try {
                var method = cache[1901467060]
                if (method == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val classId = 48 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                    val classKey = (30898 - TextUtils.getTrimmedLength("")).toChar()
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = ReflectiveLoader.loadClass(
                        classId,
                        classKey,
                        (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 1043
                    ) as Class<*>
                    method = owner.getMethod(decodeName(3, 0, 0), Any::class.java, Int::class.java, Int::class.java)
                    cache[1901467060] = method
                }
                (method as Method).invoke(null, state, mixed, tableChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // keyIndex, from the second reflective step, indexes both the key and the table
            // arrays.
            val keyMixed = keyChars[keyIndex].code * 32718
            val swapChar = tableChars[tableIndex]
            val nextChar = try {
                var method = cache[1127733360]
                if (method == null) {
                    val owner = ReflectiveLoader.loadClass(
                        TextUtils.indexOf("", "") + 47,
                        (47808 - TextUtils.lastIndexOf("", '0')).toChar(),
                        Color.blue(0) + 1613
                    ) as Class<*>
                    method = owner.getMethod(
                        decodeName((nameSeed and 0x17).toByte().toInt(), 0, 0),
                        Int::class.java,
                        Int::class.java
                    )
                    cache[1127733360] = method
                }
                (method as Method).invoke(null, keyMixed, swapChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Writing back at keyIndex changes the key and table arrays that later iterations
            // read.
            tableChars[keyIndex] = nextChar
            // state.result is read after the calls that received state.
            keyChars[keyIndex] = state.result
            val current = keyChars[keyIndex]
            val position = state.index
            // The key character, the data character and three key-derived terms are XORed
            // together; the int term keeps its low 32 bits, the char term its low 16, and the
            // final char keeps the low 16 bits.
            output[position] = (current.code.toLong()
                    xor dataChars[position].code.toLong()
                    xor (longKey xor 0x5ce781b3589947ceL)
                    xor (intKey.toLong() xor 0x5ce781b3589947ceL).toInt().toLong()
                    xor (charKey.code.toLong() xor 0x5ce781b3589947ceL).toInt().toChar().code.toLong()).toInt().toChar()
            state.index = position + 1
        }
        // The output has exactly as many characters as data.
        return String(output)
    }

    // Builds a reflective member name from the name table.
    private fun decodeName(seed: Int, offset: Byte, count: Short): String {
        // The read position starts at 4 minus four times offset, and the name is count*3+1 bytes
        // long; offset 0 and count 0 give position 4 and length 1, so the loop returns before
        // reading the table.
        var position = 4 - offset * 4
        val length = count * 3 + 1
        val table = nameTable
        var value = seed + 100
        val bytes = ByteArray(length)
        var written = 0
        while (true) {
            val next = written + 1
            // Each byte is the running sum seed+100 plus the deltas read so far, truncated to 8
            // bits.
            bytes[written] = value.toByte()
            if (next == length) {
                // Masking with 0xff maps each byte to a char from 0 to 255.
                return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
            }
            value += table[position]
            position++
            written = next
        }
    }
}
