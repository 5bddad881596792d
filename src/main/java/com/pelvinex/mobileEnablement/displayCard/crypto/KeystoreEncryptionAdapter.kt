/*
 * Encrypts and decrypts strings for the storage layer with a 256-bit symmetric key that is
 * generated once, wrapped by the public key of a key pair kept in a KeyStore, and saved in
 * SharedPreferences together with a random IV. encrypt pads the text, gets the IV and key under a
 * shared lock, runs a Cipher and Base64-encodes; decrypt runs the same steps in reverse and trims
 * the padding. Every algorithm name, alias and preference key is built at run time by companion
 * routines, some of which call methods looked up through ReflectiveLoader and cached by int key.
 * All instances share the companion's mutable counters and tables.
 */
package com.pelvinex.mobileEnablement.displayCard.crypto

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState
import com.pelvinex.mobileFoundation.storage.EncryptionAdapter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.reflect.Method
import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

class KeystoreEncryptionAdapter(context: Context, prefName: String) : EncryptionAdapter {
    var context: Context = context
    /**
     * Mode 0 is Context.MODE_PRIVATE, so prefName picks a preferences file private to the app; the
     * wrapped key and the IV both live there.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(prefName, 0)
    /**
     * Set by initKeyStore during construction; loadOrCreatePublicKey and loadPrivateKey each call
     * load(null) before reading it.
     */
    private lateinit var keyStore: KeyStore

    /**
     * initKeyStore must run first so keyStore is set before anything can reach the key methods.
     * The name length is 25 plus the sign of the scroll friction: with a positive friction it is
     * 26, the same length saveKeyAndCleanup passes, so all three places build the same file name.
     */
    init {
        initKeyStore()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val nameLength = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 25
        val fileName = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), nameLength, fileName)
        // A leftover key file is migrated into the preferences and then removed
        if (fileExists((fileName[0] as String).intern())) {
            // saveKeyAndCleanup deletes the file in its finally block, so the file is gone
            // afterwards on both branches whatever the result.
            if (saveKeyAndCleanup()) {
                View.resolveSize(0, 0)
            } else {
                TextUtils.indexOf("", "")
            }
        }
    }

    companion object {

        /**
         * Delta table that decodeBytes walks when a name is longer than one byte; filled by
         * initBytesAndMask.
         */
        var encodedBytes: ByteArray? = null

        /**
         * Set to 31 at class load. decodeInts masks it to get decodeBytes seeds: 31 and 1 gives 1
         * and 31 and 2 gives 2, and subtracting the same mask gives 0 for the index and size
         * bytes.
         */
        var bitMask = 0
        /**
         * Source of the per-call key schedule in decodeInts; each entry is passed through a
         * reflected int-to-int method before use.
         */
        private var encodedInts: IntArray? = null
        /**
         * The four 16-bit constants used by the decodeChars rounds: One and Three are folded into
         * the shift-mix terms, while Two and Four go as the last argument to the reflected
         * combiner.
         */
        private var xorKeyOne: Char = '\u0000'
        private var xorKeyTwo: Char = '\u0000'
        private var xorKeyThree: Char = '\u0000'
        private var xorKeyFour: Char = '\u0000'
        /**
         * Counters shared by all methods. Each update is a sum taken % 128, so they stay in
         * 0..127, and several methods branch on the parity of that sum.
         */
        private var cursorA: Int = 0
        private var cursorB: Int = 1
        private var stateH: Int = 0
        private var stateO: Int = 1

        /**
         * Runs once when the class loads, so both tables are set before any instance calls
         * decodeInts, decodeChars or decodeBytes.
         */
        init {
            initBytesAndMask()
            initTables()
            KeyEvent.keyCodeFromString("")
            View.resolveSize(0, 0)
            ViewConfiguration.getScrollFriction()
            TextUtils.indexOf("", '0', 0)
            AndroidCharacter.getMirror('0')
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            KeyEvent.getMaxKeyCode()
            ViewConfiguration.getLongPressTimeout()
            val counter = stateH + 43
            stateO = counter % 128
            counter % 2
        }

        private fun initTables() {
            encodedInts = intArrayOf()
            xorKeyTwo = '\uc86e'
            xorKeyOne = '\u68a3'
            xorKeyFour = '\u447f'
            xorKeyThree = '\u3b58'
        }

        private fun initBytesAndMask() {
            encodedBytes = byteArrayOf()
            bitMask = 31
        }

        /**
         * Turns pairs of ints into chars with a Feistel-style cipher. It first maps encodedInts
         * through a reflected method to build keys, then for each block splits two ints into left
         * and right 32-bit halves, runs 16 rounds that xor left with keys[round], pass it through
         * BlockCipher.roundFunction and a reflected combiner and swap the halves, then xors with
         * keys[16] and keys[17]. The result is written to outArray[0], truncated to length chars.
         */
        private fun decodeInts(inputInts: IntArray, length: Int, outArray: Array<Any?>) {
            val state = BlockCipher()
            val block = CharArray(4)
            // Two chars per input int; for example intArrayOf(2126720933, 1432893448) yields four
            // chars, and a length of 3 keeps the first three.
            val decoded = CharArray(inputInts.size * 2)
            var table = encodedInts
            if (table != null) {
                val counter = cursorB + 45
                cursorA = counter % 128
                counter % 2
                val size = table.size
                val mapped = IntArray(size)
                var i = 0
                while (i < size) {
                    val value = table[i]
                    val result = try {
                        val cache = ReflectiveLoader.methodCache
                        // The Method is cached in ReflectiveLoader.methodCache under a fixed int
                        // key, so the class load and name building happen only on the first miss;
                        // later calls and both mapping loops reuse it.
                        var method = cache[1763088177]
                        if (method == null) {
                            val classIndex = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 46
                            val classKey = ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 53968).toChar()
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val cls = ReflectiveLoader.loadClass(
                                classIndex, classKey, 1475 - elapsedCpuTime.compareTo(0L)
                            ) as Class<*>
                            // With bitMask 31 this gives seed 1 and index and size bytes 0, so
                            // decodeBytes returns a one-char method name.
                            val high = (bitMask and 1).toByte()
                            val low = (high - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeBytes(high.toShort(), low, low, names)
                            method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            cache[1763088177] = method
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException; rethrowing the cause lets callers see the
                        // original exception. The same unwrapping repeats at every reflective call
                        // below.
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    mapped[i] = result
                    i++
                    val step = cursorB + 33
                    cursorA = step % 128
                    step % 2
                }
                // table only supplies the length of keys; the values copied into keys come from
                // the second pass over encodedInts below, which maps the same entries through the
                // same cached method.
                table = mapped
            }
            val size = table!!.size
            val keys = IntArray(size)
            var source = encodedInts
            if (source != null) {
                val sourceSize = source.size
                val mapped = IntArray(sourceSize)
                for (i in 0 until sourceSize) {
                    val value = source[i]
                    val result = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[1763088177]
                        if (method == null) {
                            val cls = ReflectiveLoader.loadClass(
                                TextUtils.getOffsetAfter("", 0) + 46,
                                (53968 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                                1474 - TextUtils.getTrimmedLength("")
                            ) as Class<*>
                            val high = (bitMask and 1).toByte()
                            val low = (high - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeBytes(high.toShort(), low, low, names)
                            method = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            cache[1763088177] = method
                        }
                        (method as Method).invoke(null, value) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    mapped[i] = result
                }
                source = mapped
            }
            // Copies exactly size entries, so source must have at least as many as table; both
            // come from encodedInts and have the same length.
            System.arraycopy(source, 0, keys, 0, size)
            state.index = 0
            val counter = cursorA + 53
            cursorB = counter % 128
            counter % 2
            // state.index is never advanced in this loop itself; it relies on the reflected call
            // at the end of each block to move it forward.
            while (state.index < inputInts.size) {
                val step = cursorA + 117
                cursorB = step % 128
                step % 2
                val position = state.index
                val word = inputInts[position]
                // Each int is split into a high and a low 16-bit char. For 0x12345678 the chars
                // are 0x1234 and 0x5678, and the next line rebuilds 0x12345678 from them.
                block[0] = (word shr 16).toChar()
                block[1] = word.toChar()
                block[2] = (inputInts[position + 1] shr 16).toChar()
                block[3] = inputInts[position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // keys goes through BlockCipher.mixTable before the rounds of every block and
                // again after them, so each block sees a key table changed by the previous one.
                BlockCipher.mixTable(keys)
                var round = 0
                // The 16 rounds read keys[0] to keys[15] and the output step reads keys[16] and
                // keys[17], so a block needs at least 18 key entries.
                while (round < 16) {
                    state.left = state.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[-1787612324]
                        if (method == null) {
                            val cls = ReflectiveLoader.loadClass(
                                Color.argb(0, 0, 0, 0) + 46,
                                (3736 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                998 - View.MeasureSpec.getSize(0)
                            ) as Class<*>
                            val high = (bitMask and 2).toByte()
                            val low = (high - 2).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeBytes(high.toShort(), low, low, names)
                            method = cls.getMethod(
                                names[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            cache[-1787612324] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    state.left = state.right
                    state.right = next
                    round++
                }
                val left = state.left
                val right = state.right
                // The final halves are swapped as they are whitened: the new right comes from left
                // xor keys[16] and the new left from right xor keys[17].
                val newRight = left xor keys[16]
                state.right = newRight
                val newLeft = right xor keys[17]
                state.left = newLeft
                // ushr rather than shr keeps the high char free of sign bits for negative values.
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockCipher.mixTable(keys)
                val offset = state.index
                // Chars go to offset*2 to offset*2+3; if the reflected step adds two to index per
                // block, block n fills chars 4n to 4n+3.
                decoded[offset * 2] = block[0]
                decoded[offset * 2 + 1] = block[1]
                decoded[offset * 2 + 2] = block[2]
                decoded[offset * 2 + 3] = block[3]
                try {
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[1383454827]
                    if (method == null) {
                        val cls = ReflectiveLoader.loadClass(
                            46 - TextUtils.lastIndexOf("", '0', 0),
                            (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                            1136 - TextUtils.indexOf("", '0')
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, names)
                        method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        cache[1383454827] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }

            // Chars past length, such as the tail of the last block, are dropped.
            outArray[0] = String(decoded, 0, length)
        }

        /**
         * Works on the string two chars at a time. Each pair runs 16 rounds: each half is replaced
         * by a reflected four-int combiner applied to it, a shift-xor mix of the other half with
         * the running sum, that half shifted right by 5, and one of the xor keys. The sum starts
         * at 58224 and drops by 40503 each round, ending at 58224 minus 648048, which is -589824.
         * The result goes to byteArray[0], truncated to length.
         */
        private fun decodeChars(s: String?, length: Int, byteArray: Array<Any?>) {
            val counter = cursorB + 117
            cursorA = counter % 128
            counter % 2
            if (s != null) {
                val check = cursorB + 103
                cursorA = check % 128
                if (check % 2 != 0) {
                    s.toCharArray()
                    null!!
                }
            }
            val decodedChars = s?.toCharArray() as CharArray

            val state = DecodeState()
            val plainTextChars = CharArray(decodedChars.size)
            state.offset = 0
            val pair = CharArray(2)

            // Reads offset and offset+1, so the input must have an even length or the last pair
            // reads past the end.
            while (state.offset < decodedChars.size) {
                val offset = state.offset
                pair[0] = decodedChars[offset]
                pair[1] = decodedChars[offset + 1]

                var sum = 58224
                var idx = 0
                while (idx < 16) {
                    val step = cursorA + 41
                    cursorB = step % 128
                    step % 2
                    val second = pair[1]
                    val first = pair[0]
                    // Taking toInt().toChar() keeps only the low 16 bits of the xor with the long
                    // constant, so the added key term is always in 0..65535.
                    val mixed = (first.code + sum) xor
                        ((first.code shl 4) + (xorKeyOne.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shifted = first.code ushr 5
                    val updatedSecond = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[1429349047]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val classIndex = 54 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            val classKey = (6094 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectiveLoader.loadClass(
                                classIndex,
                                classKey,
                                336 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeBytes(46, 0, 0, names)
                            val intType = Int::class.javaPrimitiveType
                            method = cls.getMethod(names[0] as String, intType, intType, intType, intType)
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, second.code, mixed, shifted, xorKeyFour.code) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // The updated second half feeds the mix for the first half in the same round,
                    // so the two updates cannot swap order.
                    pair[1] = updatedSecond
                    val current = pair[0]
                    val mixedSecond = (updatedSecond.code + sum) xor
                        ((updatedSecond.code shl 4) + (xorKeyThree.code.toLong() xor 0xd2228ce16adfd5bL).toInt().toChar().code)
                    val shiftedSecond = updatedSecond.code ushr 5
                    val updatedFirst = try {
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[1429349047]
                        if (method == null) {
                            val cls = ReflectiveLoader.loadClass(
                                (Process.myTid() shr 22) + 54,
                                (6093 - TextUtils.lastIndexOf("", '0')).toChar(),
                                ImageFormat.getBitsPerPixel(0) + 336
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            decodeBytes(46, 0, 0, names)
                            val intType = Int::class.javaPrimitiveType
                            method = cls.getMethod(names[0] as String, intType, intType, intType, intType)
                            cache[1429349047] = method
                        }
                        (method as Method).invoke(null, current.code, mixedSecond, shiftedSecond, xorKeyTwo.code) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    pair[0] = updatedFirst
                    sum -= 40503
                    idx += 1
                }

                val position = state.offset
                plainTextChars[position] = pair[0]
                plainTextChars[position + 1] = pair[1]
                // state.offset is advanced only through this reflected call, which ends the pair
                // loop.
                try {
                    val cache = ReflectiveLoader.methodCache
                    var method = cache[2106265718]
                    if (method == null) {
                        val cls = ReflectiveLoader.loadClass(
                            47 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            View.resolveSize(0, 0).toChar(),
                            1426 - TextUtils.indexOf("", '0', 0)
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(42, 0, 0, names)
                        method = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        cache[2106265718] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }

            byteArray[0] = String(plainTextChars, 0, length)
        }

        /**
         * Builds a string of size bytes. The first byte is seed+70 and each later byte adds the
         * next delta from encodedBytes, starting at index. With index and size bytes of 0, index
         * is 4 and size is 1, so the loop returns after one byte without reading the table; seed 1
         * gives a single byte of 71.
         */
        private fun decodeBytes(seed: Short, indexByte: Byte, sizeByte: Byte, str: Array<Any?>) {
            var index = 4 - indexByte * 4
            val size = 1 - sizeByte * 3
            var nextByteVal = seed + 70
            val encodedByteList = encodedBytes
            val decodedBytesArray = ByteArray(size)
            var decoderIndex = 0
            // A missing table shifts the start index and the first byte instead of failing here;
            // the first delta read on a longer string would then throw.
            if (encodedByteList == null) {
                index++
                nextByteVal += size
            }

            while (true) {
                val next = decoderIndex + 1
                decodedBytesArray[decoderIndex] = nextByteVal.toByte()
                if (next == size) {
                    // ISO-8859-1 maps each byte 0..255 to exactly one char, so the string length
                    // equals size.
                    str[0] = String(decodedBytesArray, Charsets.ISO_8859_1)
                    return
                }
                val delta = encodedByteList!![index]
                index++
                nextByteVal += delta
                decoderIndex = next
            }
        }
    }

    /**
     * Only FileNotFoundException becomes false; other IOExceptions, for example from available(),
     * propagate. On the path that inspects the stream, a file with no available bytes counts as
     * absent.
     */
    private fun fileExists(filename: String): Boolean {
        val counter = stateO + 73
        stateH = counter % 128
        val checkContent = counter % 2 == 0
        try {
            if (checkContent) {
                val stream = context.openFileInput(filename)
                if (stream == null || stream.available() <= 0) {
                    return false
                }
            } else {
                context.openFileInput(filename)
                null!!
            }
        } catch (e: FileNotFoundException) {
            ViewConfiguration.getDoubleTapTimeout()
            return false
        }
        val step = stateH + 29
        stateO = step % 128
        step % 2
        return true
    }

    /**
     * The transformation and alias it builds must match the ones decrypt builds, or decrypt will
     * use another cipher setup or key.
     */
    override fun encrypt(plain: String): String {
        val counter = stateO + 23
        stateH = counter % 128
        counter % 2
        val step = stateO + 125
        stateH = step % 128
        step % 2

        // Pad with spaces up to a multiple of the 16-byte block size
        var plainTextWithPadding: String = plain
        // Counts UTF-8 bytes, not chars: "abc" is 3 bytes and gets 13 spaces to reach 16, text
        // already at 32 bytes is left as is, and a 2-byte char counts twice. Because decrypt
        // trims, any leading or trailing whitespace of the original text is lost on the round
        // trip.
        while (plainTextWithPadding.toByteArray(Charsets.UTF_8).size % 16 != 0) {
            plainTextWithPadding = plainTextWithPadding + " "
        }

        val plainTextBytes = plainTextWithPadding.toByteArray(Charsets.UTF_8)
        val transformation = arrayOfNulls<Any>(1)
        // getPackedPositionChild(0L) is -1 because 0 packs a group position, so the length is 17,
        // the same value decrypt and createIv use.
        decodeInts(intArrayOf(), ExpandableListView.getPackedPositionChild(0L) + 18, transformation)
        val cipherInstance = Cipher.getInstance((transformation[0] as String).intern())

        // One stored IV serves every encryption under this preferences file; replacing it makes
        // earlier ciphertexts undecryptable.
        val obtainedIv = getOrCreateIv()
        val alias = arrayOfNulls<Any>(1)
        // makeMeasureSpec(0, 0) is 0, so the alias length is 14, matching the 14 that decrypt gets
        // from the pressed-state duration shifted right 16.
        decodeChars("", 14 - View.MeasureSpec.makeMeasureSpec(0, 0), alias)
        cipherInstance.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey((alias[0] as String).intern()), obtainedIv)

        // NO_WRAP keeps the output on one line, and decrypt decodes it with the same flag.
        val encoded = Base64.encodeToString(cipherInstance.doFinal(plainTextBytes), Base64.NO_WRAP)

        val check = stateH + 85
        stateO = check % 128
        if (check % 2 != 0) {
            return encoded
        }
        null!!
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun getOrCreateIv(): IvParameterSpec {
        val lockName = arrayOfNulls<Any>(1)
        decodeChars("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 4, lockName)
        return synchronized((lockName[0] as String).intern()) {
            loadIv() ?: createIv()
        }
    }

    override fun decrypt(encryptedText: String): String {
        val counter = stateH + 79
        stateO = counter % 128
        counter % 2

        // Empty input skips the IV and key lookup entirely; this branch hands the input back
        // unchanged.
        if (encryptedText.length == 0) {
            val emptyStep = stateH + 111
            stateO = emptyStep % 128
            emptyStep % 2
            val check = stateH + 37
            stateO = check % 128
            if (check % 2 != 0) {
                return encryptedText
            }
            null!!
        }

        val iv = getOrCreateIv()
        // The Base64 alphabet is ASCII, so the UTF-8 bytes are exactly the encoded bytes
        // Base64.decode expects.
        val encryptedBytes = encryptedText.toByteArray(Charsets.UTF_8)
        val transformation = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), 17 - Color.red(0), transformation)
        val cipherInstance = Cipher.getInstance((transformation[0] as String).intern())

        val alias = arrayOfNulls<Any>(1)
        decodeChars("", 14 - (ViewConfiguration.getPressedStateDuration() shr 16), alias)
        cipherInstance.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey((alias[0] as String).intern()), iv)

        // Malformed Base64 throws IllegalArgumentException, and a wrong key or IV makes doFinal
        // throw; both propagate to the caller.
        val byteArray = cipherInstance.doFinal(Base64.decode(encryptedBytes, Base64.NO_WRAP))
        // trim removes the spaces encrypt appended as padding.
        return String(byteArray, Charsets.UTF_8).trim()
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun getOrCreateSecretKey(alias: String): SecretKey {
        val lockName = arrayOfNulls<Any>(1)
        decodeChars("", 4 - (ViewConfiguration.getPressedStateDuration() shr 16), lockName)
        return synchronized((lockName[0] as String).intern()) {
            var secretKey = loadSecretKey(alias)
            if (secretKey == null) {
                val complexToFloat = TypedValue.complexToFloat(0)
                val algorithm = arrayOfNulls<Any>(1)
                // complexToFloat(0) is 0.0, so the length is 3 minus 0, keeping three of the four
                // chars the two ints produce.
                decodeInts(
                    intArrayOf(2126720933, 1432893448),
                    3 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                    algorithm
                )
                val keyGenerator = KeyGenerator.getInstance((algorithm[0] as String).intern())
                keyGenerator.init(256)
                val generatedKey = keyGenerator.generateKey()

                // The symmetric key is stored wrapped with the keystore's public key
                val publicKey = loadOrCreatePublicKey(alias)
                val symmetricKey = generatedKey.encoded
                val encryptedKey = Base64.encodeToString(rsaEncrypt(publicKey, symmetricKey), Base64.NO_WRAP)
                val editor = prefs.edit()
                val keyName = arrayOfNulls<Any>(1)
                // getDeadChar(0, 0) is 0, so the length is 14, the same preference key
                // loadSecretKey reads and saveKeyAndCleanup writes.
                decodeInts(intArrayOf(), KeyEvent.getDeadChar(0, 0) + 14, keyName)
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later loadSecretKey in this process sees the value.
                editor.putString((keyName[0] as String).intern(), encryptedKey).apply()
                secretKey = generatedKey
            }
            secretKey
        }
    }

    /**
     * Only gets the KeyStore instance; loading happens later through load(null) in the key
     * methods. A lookup failure is rethrown as a plain Exception with the original as its cause.
     */
    private fun initKeyStore() {
        val counter = stateH + 119
        stateO = counter % 128
        counter % 2
        try {
            val storeType = arrayOfNulls<Any>(1)
            decodeInts(intArrayOf(), 15 - KeyEvent.keyCodeFromString(""), storeType)
            keyStore = KeyStore.getInstance((storeType[0] as String).intern())
        } catch (e: Exception) {
            val message = arrayOfNulls<Any>(1)
            // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216, so the message length is
            // -16777187 + 16777216 = 29.
            decodeInts(intArrayOf(), -16777187 - Color.rgb(0, 0, 0), message)
            throw Exception((message[0] as String).intern(), e)
        }
        val check = stateH + 3
        stateO = check % 128
        if (check % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Returns null when the preference is missing or empty, or when unwrapping fails. If
     * rsaDecrypt returns null, SecretKeySpec rejects the null key with IllegalArgumentException,
     * which is caught here and also ends as null.
     */
    private fun loadSecretKey(alias: String): SecretKey? {
        val counter = stateO + 93
        stateH = counter % 128
        counter % 2
        val keyName = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), KeyEvent.getDeadChar(0, 0) + 14, keyName)
        // The default of "" makes a missing entry take the same path as an empty one.
        val secretKeyString = prefs.getString((keyName[0] as String).intern(), "")
        var secretKey: SecretKey? = null
        if (secretKeyString != null) {
            val step = stateO + 47
            stateH = step % 128
            step % 2
            if (secretKeyString.length != 0) {
                try {
                    val decodedSecretKey = Base64.decode(secretKeyString, Base64.NO_WRAP)
                    Base64.encodeToString(decodedSecretKey, Base64.NO_WRAP)
                    TextUtils.getOffsetBefore("", 0)
                    val privateKey = loadPrivateKey(alias)
                    val decryptedKey = rsaDecrypt(privateKey, decodedSecretKey)
                    val algorithm = arrayOfNulls<Any>(1)
                    // With a fling velocity below 65536 the shift gives 0 and the length is 17.
                    decodeInts(intArrayOf(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 17, algorithm)
                    secretKey = SecretKeySpec(decryptedKey, (algorithm[0] as String).intern())
                } catch (e: IllegalArgumentException) {
                }
                return secretKey
            }
        }
        KeyEvent.getDeadChar(0, 0)
        return null
    }

    /**
     * Reloads the store, then reuses the certificate under alias if there is one. Otherwise it
     * builds a spec for an encrypt/decrypt key pair with subject prefix plus alias, serial number
     * 1, validity from now to 50 years on, two digests and one padding, and generates it with the
     * named provider. The pair is not used directly: the public key is read back from the
     * certificate, so the method relies on the generator having stored the entry under alias.
     */
    private fun loadOrCreatePublicKey(alias: String): PublicKey {
        keyStore.load(null)

        var hasCertificate = false
        if (keyStore.containsAlias(alias)) {
            val counter = stateH + 7
            stateO = counter % 128
            counter % 2
            hasCertificate = keyStore.getCertificate(alias) != null
        }

        if (!hasCertificate) {
            val calendar = Calendar.getInstance()
            val start = calendar.time
            calendar.add(Calendar.YEAR, 50)
            val endDate = calendar.time

            val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            val subjectPrefix = arrayOfNulls<Any>(1)
            // Color.rgb(0, 0, 0) is -16777216, so the length is 3, taken from the four chars the
            // two ints produce.
            decodeInts(intArrayOf(-44945891, -1169104928), Color.rgb(0, 0, 0) + 16777219, subjectPrefix)
            val subject = (subjectPrefix[0] as String).intern() + alias
            val datedBuilder = builder.setCertificateSubject(X500Principal(subject))
                .setCertificateSerialNumber(BigInteger.ONE)
                .setCertificateNotBefore(start)
                .setCertificateNotAfter(endDate)
            val firstDigest = arrayOfNulls<Any>(1)
            decodeChars("", 6 - KeyEvent.getModifierMetaStateMask().toByte(), firstDigest)
            val secondDigest = arrayOfNulls<Any>(1)
            decodeChars("", 7 - (ViewConfiguration.getTapTimeout() shr 16), secondDigest)
            val digestBuilder = datedBuilder.setDigests(
                (firstDigest[0] as String).intern(),
                (secondDigest[0] as String).intern()
            )
            val padding = arrayOfNulls<Any>(1)
            decodeChars("", TextUtils.lastIndexOf("", '0', 0, 0) + 13, padding)
            val spec = digestBuilder.setEncryptionPaddings((padding[0] as String).intern()).build()

            val algorithm = arrayOfNulls<Any>(1)
            // getTrimmedLength("") is 0, so the length is 3.
            decodeChars("", TextUtils.getTrimmedLength("") + 3, algorithm)
            val provider = arrayOfNulls<Any>(1)
            decodeInts(intArrayOf(), MotionEvent.axisFromString("") + 16, provider)
            val generator = KeyPairGenerator.getInstance(
                (algorithm[0] as String).intern(),
                (provider[0] as String).intern()
            )
            generator.initialize(spec)
            generator.generateKeyPair()
        }

        return keyStore.getCertificate(alias).publicKey
    }

    /**
     * keyStore.getKey with a null password; a non-private key entry under alias makes the cast
     * throw ClassCastException.
     */
    private fun loadPrivateKey(alias: String): PrivateKey? {
        keyStore.load(null)
        val key = keyStore.getKey(alias, null)
        if (key != null) {
            val privateKey = key as PrivateKey
            val counter = stateH + 29
            stateO = counter % 128
            counter % 2
            return privateKey
        }
        val check = stateH + 119
        stateO = check % 128
        if (check % 2 != 0) {
            return null
        }
        null!!
    }

    private fun rsaEncrypt(publicKey: PublicKey, bytesToEncrypt: ByteArray): ByteArray {
        val counter = stateH + 81
        stateO = counter % 128
        counter % 2
        val length = PointF.length(0.0f, 0.0f)
        val transformation = arrayOfNulls<Any>(1)
        // PointF.length(0, 0) is 0.0, so the sign term is 0 and the length is 20.
        decodeInts(
            intArrayOf(),
            20 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
            transformation
        )
        val rsaCipher = Cipher.getInstance((transformation[0] as String).intern())
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // cipherWrite closes the CipherOutputStream, which finishes the cipher, so the returned
        // bytes hold the full wrapped key.
        val encrypted = bytesToEncrypt.cipherWrite(rsaCipher)

        val check = stateH + 89
        stateO = check % 128
        if (check % 2 != 0) {
            return encrypted
        }
        throw ArithmeticException("/ by zero")
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun createIv(): IvParameterSpec {
        val generator = SecureRandom.getInstanceStrong()
        val transformation = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), TextUtils.indexOf("", "") + 17, transformation)
        val ivBytes = ByteArray(Cipher.getInstance((transformation[0] as String).intern()).blockSize)
        generator.nextBytes(ivBytes)

        val editor = prefs.edit()
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val ivKey = arrayOfNulls<Any>(1)
        // Elapsed CPU time is positive once the process has run, so compareTo gives 1 and the
        // length is 13, matching the key loadIv reads.
        decodeInts(intArrayOf(), 14 - elapsedCpuTime.compareTo(0L), ivKey)
        editor.putString((ivKey[0] as String).intern(), Base64.encodeToString(ivBytes, Base64.DEFAULT)).apply()
        val spec = IvParameterSpec(ivBytes)

        val counter = stateO + 11
        stateH = counter % 128
        counter % 2
        return spec
    }

    private fun deleteFile(filename: String) {
        val counter = stateH + 31
        stateO = counter % 128
        counter % 2
        // The boolean from Context.deleteFile is ignored, so a missing file is not an error.
        context.deleteFile(filename)
        MotionEvent.axisFromString("")
        KeyEvent.getDeadChar(0, 0)

        val check = stateO + 11
        stateH = check % 128
        if (check % 2 == 0) {
            return
        }
        null!!
    }

    /**
     * Copies the leftover file's bytes, Base64 NO_WRAP, into the same preference key that
     * loadSecretKey reads, so the migrated bytes become the wrapped key it later unwraps.
     * IllegalArgumentException gives false; other exceptions, such as a missing file, propagate.
     * The finally block deletes the file in every case, including failures.
     */
    private fun saveKeyAndCleanup(): Boolean {
        val counter = stateH + 17
        stateO = counter % 128
        counter % 2
        return try {
            val fileName = arrayOfNulls<Any>(1)
            decodeInts(intArrayOf(), TextUtils.getTrimmedLength("") + 26, fileName)
            val encoded = Base64.encodeToString(readFileBytes(context, (fileName[0] as String).intern()), Base64.NO_WRAP)
            KeyEvent.getDeadChar(0, 0)
            val editor = prefs.edit()
            val keyName = arrayOfNulls<Any>(1)
            decodeInts(intArrayOf(), 14 - (ViewConfiguration.getEdgeSlop() shr 16), keyName)
            val updatedEditor = editor.putString((keyName[0] as String).intern(), encoded)
            // putString returns the same editor, so apply commits this entry.
            if (updatedEditor != null) {
                updatedEditor.apply()
                val step = stateO + 91
                stateH = step % 128
                step % 2
            }
            SystemClock.elapsedRealtime()
            true
        } catch (e: IllegalArgumentException) {
            ViewConfiguration.getZoomControlsTimeout()
            false
        } finally {
            val fileName = arrayOfNulls<Any>(1)
            decodeInts(intArrayOf(), (ViewConfiguration.getEdgeSlop() shr 16) + 26, fileName)
            deleteFile((fileName[0] as String).intern())
        }
    }

    /**
     * Reads the file in 1024-byte chunks until read returns -1 and returns all bytes in order; an
     * empty file gives an empty array.
     */
    private fun readFileBytes(context: Context, fileName: String): ByteArray {
        val inputStream = context.openFileInput(fileName)
        val byteArrayOutputStream = ByteArrayOutputStream(1024)
        val buffer = ByteArray(1024)

        var bytesRead = inputStream.read(buffer)
        while (bytesRead != -1) {
            val counter = stateH + 7
            stateO = counter % 128
            counter % 2
            byteArrayOutputStream.write(buffer, 0, bytesRead)
            bytesRead = inputStream.read(buffer)
            val step = stateH + 105
            stateO = step % 128
            step % 2
        }
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Swallows InvalidKeyException, IOException and IllegalBlockSizeException and returns null for
     * them; loadSecretKey treats that null as no stored key. Other exceptions propagate.
     */
    private fun rsaDecrypt(privateKey: PrivateKey?, bytesToDecrypt: ByteArray): ByteArray? {
        val counter = stateH + 115
        stateO = counter % 128
        counter % 2
        var decodedBytes: ByteArray? = null
        try {
            val transformation = arrayOfNulls<Any>(1)
            decodeInts(intArrayOf(), 20 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), transformation)
            val rsaCipher = Cipher.getInstance((transformation[0] as String).intern())
            rsaCipher.init(Cipher.DECRYPT_MODE, privateKey)
            decodedBytes = bytesToDecrypt.cipherRead(rsaCipher)
        } catch (e: InvalidKeyException) {
        } catch (e: IOException) {
        } catch (e: IllegalBlockSizeException) {
        }

        val check = stateH + 101
        stateO = check % 128
        if (check % 2 != 0) {
            return decodedBytes
        }
        null!!
    }

    /**
     * Reads decrypted output in 256-byte chunks; CipherInputStream finishes the cipher when the
     * source runs out, so the last chunk holds the final block.
     */
    private fun ByteArray.cipherRead(rsaCipher: Cipher): ByteArray {
        val inputStream = ByteArrayInputStream(this)
        val cipherInputStream = CipherInputStream(inputStream, rsaCipher)
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(256)
        var bytesRead = cipherInputStream.read(buffer)

        while (bytesRead != -1) {
            val counter = stateH + 67
            stateO = counter % 128
            counter % 2
            byteArrayOutputStream.write(buffer, 0, bytesRead)
            bytesRead = cipherInputStream.read(buffer)
        }

        val result = byteArrayOutputStream.toByteArray()
        val check = stateH + 81
        stateO = check % 128
        if (check % 2 != 0) {
            return result
        }
        null!!
    }

    private fun ByteArray.cipherWrite(rsaCipher: Cipher): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val cipherOutputStream = CipherOutputStream(byteArrayOutputStream, rsaCipher)
        cipherOutputStream.write(this)
        cipherOutputStream.close()
        val result = byteArrayOutputStream.toByteArray()

        val counter = stateO + 71
        stateH = counter % 128
        if (counter % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    /**
     * Returns null when the preference is missing or empty or is not valid Base64; getOrCreateIv
     * then creates a new IV and overwrites the entry, after which older ciphertexts use a
     * different IV.
     */
    private fun loadIv(): IvParameterSpec? {
        val counter = stateO + 59
        stateH = counter % 128
        counter % 2
        val ivKey = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), TextUtils.getTrimmedLength("") + 13, ivKey)
        val sharedPreferencesIvString = prefs.getString((ivKey[0] as String).intern(), "")
        var iv: IvParameterSpec? = null
        if (sharedPreferencesIvString != null) {
            val step = stateH + 63
            stateO = step % 128
            step % 2
            val isEmpty: Boolean
            if (sharedPreferencesIvString.length != 0) {
                isEmpty = false
            } else {
                val emptyStep = stateO + 115
                stateH = emptyStep % 128
                emptyStep % 2
                isEmpty = true
            }
            if (!isEmpty) {
                try {
                    iv = IvParameterSpec(Base64.decode(sharedPreferencesIvString, Base64.DEFAULT))
                } catch (e: IllegalArgumentException) {
                }
                val check = stateH + 25
                stateO = check % 128
                check % 2
                return iv
            }
        }
        TypedValue.complexToFloat(0)
        return null
    }
}
