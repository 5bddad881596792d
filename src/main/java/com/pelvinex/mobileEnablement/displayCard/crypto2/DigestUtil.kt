/*
 * Hashes strings and hex-encodes bytes, keeping its working state in process-wide mutable fields
 * of a singleton. hash asks decodeStrings for the digest algorithm's name at runtime, digests the
 * input's UTF-8 bytes and returns Base64 text. decodeStrings finds four static helper methods by
 * reflection through ReflectiveLoader, builds their names with buildKeyBytes and caches them in
 * ReflectiveLoader.methodCache. It then drives them with a DecodeState5 to rewrite key and data
 * character tables, XOR-ing each ciphertext char into plain text. The counter fields change on
 * every call, and their parity decides whether toHex and decodeStrings return or throw.
 */
package com.pelvinex.mobileEnablement.displayCard.crypto2

import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState5
import android.util.Base64
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest

object DigestUtil {
    /**
     * Source bytes that buildKeyBytes adds up as a running sum; initEncodedData sets them.
     */
    @JvmField
    var encodedData: ByteArray? = null

    /**
     * Its low four bits become the shift, and those bits minus 2 the size and count, for the
     * second helper's name in decodeStrings; 146 masks to 2, giving size 0.
     */
    @JvmField
    var encodedLength: Int = 0

    private var seedLong: Long = 0L

    private var seedInt: Int = 0

    private var seedChar: Char = '\u0000'

    private var decodeCounterA: Int = 0

    private var decodeCounterB: Int = 0

    private var counterA: Int = 0

    private var counterB: Int = 0

    /**
     * Masks a sign-extended byte to 0..255, so toHexString returns one or two digits rather than
     * eight.
     */
    private const val byteMask: Int = 255

    /**
     * Put in front of any byte whose hex form has one digit; it is public and mutable, so changing
     * it alters every later toHex result.
     */
    @JvmField
    var hexPadChar: Char = '0'

    /**
     * Runs once, when the object is first used, so data, seeds and counters are set before any
     * call; decodeCounterB starts at 1, so the first decodeStrings check sees 78, which is even.
     */
    init {
        encodedLength = 0
        initEncodedData()
        decodeCounterA = 0
        decodeCounterB = 1
        counterA = 0
        counterB = 1
        initSeeds()
        val next = counterA + 3
        counterB = next % 128
    }

    // Hex-encodes the bytes, two lowercase digits per byte.
    fun toHex(data: ByteArray): String {
        val sb = StringBuilder()
        for (index in data.indices) {
            val step = counterA + 53
            counterB = step % 128
            var pad: String
            if (step % 2 != 0) {
                // Either branch yields the same text: byte -1 masks to 255 and gives "ff", while
                // byte 10 gives "a" and gets hexPadChar in front of it.
                pad = Integer.toHexString(byteMask and data[index].toInt())
                if (pad.length == 1) {
                    sb.append(hexPadChar)
                }
            } else {
                pad = Integer.toHexString(byteMask and data[index].toInt())
                if (pad.length == 1) {
                    sb.append(hexPadChar)
                }
            }
            sb.append(pad)
        }
        val result = sb.toString()
        // The result is returned only when counterA plus 89 is odd, otherwise NullPointerException
        // is thrown; counterA is written only by init and hash, and init leaves it at 0.
        val next = counterA + 89
        counterB = next % 128
        if (next % 2 != 0) {
            return result
        }
        throw NullPointerException()
    }

    /**
     * Digests the UTF-8 bytes of input with the algorithm that decodeStrings names and returns the
     * digest as Base64.
     */
    fun hash(input: String): String {
        val next = counterB + 93
        counterA = next % 128
        val keyParam = ExpandableListView.getPackedPositionGroup(0L).toChar()
        val dataOffset = TextUtils.indexOf("", "", 0) + 800065449
        val algorithm = arrayOfNulls<Any>(1)
        // decodeStrings writes the algorithm name into algorithm[0]; getInstance throws
        // NoSuchAlgorithmException when no provider knows that name.
        decodeStrings("", keyParam, "", "\u0000\u0000\u0000\u0000", dataOffset, algorithm)
        val instance = MessageDigest.getInstance((algorithm[0] as String).intern())
        val charset: Charset = StandardCharsets.UTF_8
        val bytes = input.toByteArray(charset)
        instance.update(bytes)
        // Flags 11 are NO_PADDING, NO_WRAP and URL_SAFE (1 + 2 + 8), so the output is unpadded,
        // single-line and URL-safe.
        val result = Base64.encodeToString(instance.digest(), 11)
        val after = counterA + 73
        counterB = after % 128
        return result
    }

    /**
     * Fixed seeds; decodeStrings XORs each with the same 64-bit constant to build the mask applied
     * to every plain char.
     */
    private fun initSeeds() {
        seedLong = 6694461978395101134L
        seedInt = 17755633
        seedChar = '\u47ce'
    }

    private fun initEncodedData() {
        encodedData = byteArrayOf()
        encodedLength = 146
    }

    // Builds a method name from encodedData into out[0].
    private fun buildKeyBytes(shift: Int, size: Int, count: Int, out: Array<Any?>) {
        // The output has size*3+1 bytes: the first is 106 minus shift, and each later one adds the
        // next encodedData byte, read from index count*3+4 onward.
        val length = size * 3 + 1
        var source = count * 3 + 4
        var value = 106 - shift
        val data = encodedData
        val buf = ByteArray(length)
        val last = length - 1
        // With no data array, value is raised by the start index and reading begins one byte
        // later.
        if (data == null) {
            value += source
            source++
        }
        var idx = 0
        while (true) {
            buf[idx] = value.toByte()
            val idx2 = idx + 1
            // The loop stops right after writing index last, so size 0 writes one byte and never
            // reads encodedData.
            if (idx == last) {
                // Each byte maps to the char with the same low eight bits.
                out[0] = String(buf, Charsets.ISO_8859_1)
                return
            }
            value += data!![source].toInt()
            source++
            idx = idx2
        }
    }

    // Decodes the ciphertext with the key and data strings into out[0].
    private fun decodeStrings(
        ciphertext: String,
        keyParam: Char,
        keyStr: String,
        dataStr: String,
        dataOffset: Int,
        out: Array<Any?>
    ) {
        // Throws when decodeCounterB plus 77 is odd, so decodeCounterB must be odd on entry.
        val start = decodeCounterB + 77
        decodeCounterA = start % 128
        if (start % 2 != 0) {
            throw NullPointerException()
        }
        val strBytes = dataStr.toCharArray()
        val keyBytes = keyStr.toCharArray()
        val encBytes = ciphertext.toCharArray()
        val st = DecodeState5()
        val keyLength = keyBytes.size
        val keyChars = CharArray(keyLength)
        val dataLength = strBytes.size
        val dataChars = CharArray(dataLength)
        System.arraycopy(keyBytes, 0, keyChars, 0, keyLength)
        System.arraycopy(strBytes, 0, dataChars, 0, dataLength)
        // Touches keyChars[0] and dataChars[2], so keyStr needs at least one char and dataStr at
        // least three.
        keyChars[0] = (keyChars[0].code xor keyParam.code).toChar()
        dataChars[2] = (dataChars[2].code + dataOffset).toChar()
        val plain = CharArray(encBytes.size)
        st.index = 0
        val loopStart = decodeCounterB + 83
        decodeCounterA = loopStart % 128
        while (st.index < encBytes.size) {
            val step = decodeCounterA + 91
            decodeCounterB = step % 128
            // Each helper is looked up once per process under a fixed integer key, then reused
            // from the shared cache on later iterations and calls.
            val cache: MutableMap<Int, Any?> = ReflectiveLoader.methodCache
            val first = try {
                var method: Any? = cache[-650920114]
                if (method == null) {
                    val classIndex = TextUtils.getOffsetAfter("", 0) + 47
                    val classChar = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // The last argument subtracts the sign of elapsedRealtime from 664, so it is
                    // 663 whenever uptime is positive.
                    val holder = ReflectiveLoader.loadClass(
                        classIndex,
                        classChar,
                        664 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildKeyBytes(6, 0, 0, name)
                    method = holder.getMethod(name[0] as String, Any::class.java)
                    cache[-650920114] = method
                }
                (method as Method).invoke(null, st) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            val second = try {
                var method: Any? = cache[-680532654]
                if (method == null) {
                    val holder = ReflectiveLoader.loadClass(
                        46 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                        235 - AndroidCharacter.getMirror('0').code
                    ) as Class<*>
                    // Only encodedLength's low four bits are used: with 146, nameShift is 2 and
                    // nameSize is 0, so the name is a single byte.
                    val nameShift = (encodedLength and 0xf).toByte()
                    val nameSize = (nameShift - 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    buildKeyBytes(nameShift.toInt(), nameSize.toInt(), nameSize.toInt(), name)
                    method = holder.getMethod(name[0] as String, Any::class.java)
                    cache[-680532654] = method
                }
                (method as Method).invoke(null, st) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            // The key slot is index modulo 4, so positions 0, 4 and 8 share one slot and keyStr
            // must have at least four chars; 32718 scales the key char before it is passed on.
            val total = keyChars[st.index % 4].code * 32718
            // first comes from the first helper and must fall inside dataChars, as second must for
            // both tables below.
            val dataChar = dataChars[first]
            try {
                var method: Any? = cache[1901467060]
                if (method == null) {
                    val holder = ReflectiveLoader.loadClass(
                        46 - KeyEvent.getModifierMetaStateMask().toByte(),
                        (30898 - TextUtils.getOffsetBefore("", 0)).toChar(),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1044
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildKeyBytes(3, 0, 0, name)
                    method = holder.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    cache[1901467060] = method
                }
                (method as Method).invoke(null, st, total, dataChar.code)
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            val mixed = keyChars[second].code * 32718
            val swapChar = dataChars[first]
            val replacement = try {
                var method: Any? = cache[1127733360]
                if (method == null) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val holder = ReflectiveLoader.loadClass(
                        (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 46,
                        (47809 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                        1612 - TextUtils.lastIndexOf("", '0', 0, 0)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildKeyBytes(0, 0, 0, name)
                    method = holder.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    cache[1127733360] = method
                }
                (method as Method).invoke(null, mixed, swapChar.code) as Char
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            // The fourth helper's char replaces dataChars[second], and keyChars[second] takes
            // st.current, so later positions read the updated tables.
            dataChars[second] = replacement
            keyChars[second] = st.current
            val current = keyChars[second]
            val pos = st.index
            // Each plain char is the updated key char XOR the cipher char XOR a mask built from
            // the three seeds, each XORed with the same constant and narrowed; only the low 16
            // bits survive the final toChar.
            plain[pos] = ((current.code xor encBytes[pos].code).toLong() xor
                    (seedLong xor 0x5ce781b3589947ceL) xor
                    (seedInt.toLong() xor 0x5ce781b3589947ceL).toInt().toLong() xor
                    (seedChar.code.toLong() xor 0x5ce781b3589947ceL).toInt().toChar().code.toLong())
                .toInt().toChar()
            // The loop ends only through this increment, after every cipher char has a plain
            // counterpart.
            st.index = pos + 1
        }
        // plain has exactly one char per cipher char, in the same order.
        out[0] = String(plain)
    }
}
