/*
 * Wraps a key set, subject and app-instance identifiers and an optional expiring session token
 * behind the MessageSecurity interface. Text goes to JoseCipherHelper for JWS encryption and
 * decryption with the fourth key and JWE encoding with the first key, and an AuthenticatedMessage
 * builder receives the session's access token, the second key and both identifiers. Every public
 * method also updates two counters held in the companion object, so all instances share them and
 * their values depend on the order of calls. Some methods check a counter's parity and throw
 * NullPointerException instead of returning. Log text is rebuilt by decodeChars from charTable
 * through reflectively found helpers.
 */
package com.pelvinex.mobileEnablement.dms.security

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.dms.model.AuthenticatedMessage
import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken
import com.pelvinex.mobileEnablement.displayCard.crypto2.JoseCipherHelper
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

/**
 * Of the constructor fields only accessSession is mutable, and only restoreSession replaces it.
 */
class MessageCipherImpl(private val keys: KeyMaterial, private val subjectId: String,
    private val appInstanceId: String, private var accessSession: ExpiringToken?) : MessageSecurity {

    /**
     * Returns the key set unchanged; starting from phaseA 0, phaseB becomes 25 and phaseA becomes
     * 34.
     */
    fun keyMaterial(): KeyMaterial {
        val step = phaseA + 25
        val base = step % 128
        phaseB = base
        val current = keys
        phaseA = (base + 9) % 128
        return current
    }

    override fun encrypt(text: String): String {
        // The ciphertext is produced before any logging and is appended to the second log line, so
        // it reaches Logger in full.
        val encrypted = JoseCipherHelper.encryptJws(text, keys.fourthKey)
        Logger.log(decodeChars(View.resolveSize(0, 0), Color.red(0).toChar(),
            25 - TextUtils.lastIndexOf("", '0', 0, 0)).intern())
        val threadTime = SystemClock.currentThreadTimeMillis()
        Logger.log(
            decodeChars(
                View.MeasureSpec.getMode(0) + 26,
                (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                29 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
            ).intern() + encrypted
        )
        // phaseA becomes (phaseB + 9) mod 128 and an odd sum throws after the ciphertext was
        // logged; from the initial phaseB of 1 the sum is 10, so the call returns.
        val step = phaseB + 9
        phaseA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return encrypted
    }

    override fun decrypt(text: String): String {
        // Decryption runs first; the following log line appends the incoming text, not the
        // decrypted result.
        val decrypted = JoseCipherHelper.decryptJws(text, keys.fourthKey)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val uptime = SystemClock.uptimeMillis()
        Logger.log(decodeChars(
            if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1,
            (Process.myTid() shr 22).toChar(),
            27 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).intern() + text)
        Logger.log(decodeChars((ViewConfiguration.getWindowTouchSlop() shr 8) + 54,
            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
            27 - TextUtils.lastIndexOf("", '0')).intern())
        // Same rule as encrypt with 73 added: phaseB 1 gives 74, which is even, so phaseA becomes
        // 74 and the plaintext is returned.
        val step = phaseB + 73
        phaseA = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return decrypted
    }
    override fun sign(text: String): String {
        // The result comes from encryptJwe under keys.firstKey, so it depends on the first key
        // rather than the fourth key used by encrypt and decrypt.
        val encoded = JoseCipherHelper.encryptJwe(text, keys.firstKey)
        val minVolume = AudioTrack.getMinVolume()
        Logger.log(decodeChars(View.MeasureSpec.makeMeasureSpec(0, 0), View.resolveSize(0, 0).toChar(),
            (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1) + 26).intern())
        Logger.log(decodeChars((ViewConfiguration.getScrollBarSize() shr 8) + 26,
            ExpandableListView.getPackedPositionType(0L).toChar(),
            TextUtils.getOffsetAfter("", 0) + 28).intern())
        // Only phaseB is updated here and there is no parity check on the way out.
        val step = phaseA + 25
        phaseB = step % 128
        return encoded
    }
    override fun applyAuthentication(message: AuthenticatedMessage.Builder) {
        // The parity test runs before the builder is touched: an odd (phaseB + 27) reads the
        // session and throws, leaving the builder unchanged.
        val step = phaseB + 27
        phaseA = step % 128
        if (step % 2 != 0) {
            getSession()
            throw NullPointerException()
        }
        // With no stored session the access token is set to null; the other three values are set
        // in every call that reaches this point.
        val current = getSession()
        message.setAccessToken(current?.accessToken)
            .setSubjectId(subjectId)
            .setAuthenticityKey(keys.secondKey)
            .setAppInstanceId(appInstanceId)
        // A second check follows with the opposite rule, an even sum throwing after the builder
        // was filled. From phaseB 1: 28 sets phaseA to 28, then 28 + 33 = 61 is odd, so phaseB
        // becomes 61 and the call returns.
        val next = phaseA + 33
        phaseB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }
    override fun restoreSession(session: ExpiringToken?) {
        val step = phaseB + 111
        var next = step % 128
        phaseA = next
        // The token is stored before the parity outcome, so a throwing call still replaces the
        // session. From phaseB 1: step 112 sets phaseA to 112, is even, and phaseB becomes 163 mod
        // 128 = 35.
        this.accessSession = session
        if (step % 2 == 0) {
            next += 51
            phaseB = next % 128
            return
        }
        throw NullPointerException()
    }
    override fun getSession(): ExpiringToken? {
            val base = phaseA
            // phaseB is written twice from the same base; only the second value, (phaseA + 111)
            // mod 128, remains.
            phaseB = (base + 67) % 128
            val current = this.accessSession
            phaseB = (base + 111) % 128
            return current
        }
    companion object {
        @JvmField
        val keyBytes: ByteArray? = byteArrayOf()
        @JvmField
        val keyOffset: Int = 213

        // Rolling counters updated on every call.
        private var sequenceLow: Int = 0
        private var sequenceHigh: Int = 1
        /**
         * Each write to phaseA or phaseB is taken mod 128, so both stay within 0..127.
         */
        private var phaseA: Int = 0
        private var phaseB: Int = 1

        /**
         * Read by decodeChars at offset + position for each output character.
         */
        private var charTable: CharArray = charArrayOf()
        /**
         * Passed unchanged to the second helper for every character.
         */
        private var seedValue: Long = 9035656090370289382L

        // Builds a method name of `1 - count * 3` bytes from keyBytes.
        private fun decodeBytes(start: Short, base: Byte, count: Int): String {
            val source = keyBytes
            var value = 115 - base
            // Both callers pass count 0, giving a single byte and a loop that never reads
            // keyBytes; a positive count would make the length negative and ByteArray would throw.
            val length = 1 - count * 3
            var position = start + 4
            val output = ByteArray(length)
            // The null branch shifts the first byte by the start position; keyBytes is declared
            // non-null.
            if (source == null) {
                value += position
            }
            output[0] = value.toByte()
            var written = 1
            // Each further byte is the running sum of keyBytes entries after start + 4, truncated
            // to a byte.
            while (written != length) {
                position++
                value += source!![position]
                output[written] = value.toByte()
                written++
            }
            // ISO-8859-1 maps every byte to the char with the same unsigned value.
            return String(output, Charsets.ISO_8859_1)
        }

        // Rebuilds a string from charTable; each character passes through reflectively resolved helpers.
        private fun decodeChars(offset: Int, key: Char, length: Int): String {
            val state = DecodeState2()
            // The first pass turns each charTable entry into a long through two static helpers;
            // the second pass narrows each long to a char.
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                sequenceLow = (sequenceHigh + 119) % 128
                val source = charTable[offset + position]
                val mixed = try {
                    val methodCache = ReflectiveLoader.methodCache
                    // Resolved once and cached in ReflectiveLoader.methodCache under a fixed key;
                    // it takes the character code as an int and returns a long.
                    var method = methodCache[1714484225]
                    if (method == null) {
                        val owner = ReflectiveLoader.loadClass(((Process.getThreadPriority(0) + 20) shr 6) + 47,
                            (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 756) as Class<*>
                        val marker: Byte = -1
                        val next = (marker + 1).toByte()
                        method = owner.getMethod(decodeBytes(marker.toShort(), next, next.toInt()),
                            Int::class.javaPrimitiveType)
                        methodCache[1714484225] = method
                    }
                    (method as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause hands the helper's own exception to the caller.
                    throw e.cause ?: e
                }
                val index = state.index.toLong()
                val seed = seedValue
                val value = try {
                    val methodCache = ReflectiveLoader.methodCache
                    var method = methodCache[2142154021]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val degreesAgain = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectiveLoader.loadClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 46,
                            (57932 - (if (degreesAgain > 0.0) 1 else if (degreesAgain == 0.0) 0 else -1)).toChar(),
                            ExpandableListView.getPackedPositionChild(0L) + 2227) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = owner.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        methodCache[2142154021] = method
                    }
                    (method as Method).invoke(null, mixed, index, seed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = value
                // The loop ends only when advance changes state.index; its lambda matters only
                // while the advance method is not yet cached.
                advance(state) {
                    ReflectiveLoader.loadClass(47 - ExpandableListView.getPackedPositionType(0L),
                        (20770 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                        1380 - (ViewConfiguration.getLongPressTimeout() shr 16)) as Class<*>
                }
            }
            val chars = CharArray(length)
            // Resetting the index lets the second pass reuse the same state object.
            state.index = 0
            while (state.index < length) {
                val position = state.index
                val step = sequenceHigh + 91
                sequenceLow = step % 128
                if (step % 2 != 0) {
                    chars[position] = values[position].toInt().toChar()
                    advance(state) {
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        ReflectiveLoader.loadClass(TextUtils.indexOf("", "", 0) + 47,
                            ((if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1) + 20769).toChar(),
                            1380 - ((Process.getThreadPriority(0) + 20) shr 6)) as Class<*>
                    }
                    throw NullPointerException()
                }
                // toInt().toChar() keeps the low 16 bits of each long and drops the rest.
                chars[position] = values[position].toInt().toChar()
                advance(state) {
                    ReflectiveLoader.loadClass(TextUtils.lastIndexOf("", '0', 0, 0) + 48,
                        (20770 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                        1380 - (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>
                }
            }
            return String(chars)
        }

        // Moves the decode state to its next position through a reflectively resolved helper.
        private fun advance(state: DecodeState2, loadOwner: () -> Class<*>) {
            try {
                val methodCache = ReflectiveLoader.methodCache
                var method = methodCache[-608734725]
                if (method == null) {
                    // loadOwner runs only on a cache miss, so the lambdas from later callers are
                    // never used once the method is cached.
                    val owner = loadOwner()
                    val marker: Byte = -1
                    val next = (-marker).toByte()
                    method = owner.getMethod(decodeBytes(marker.toShort(), next, (next - 1).toByte().toInt()),
                        Any::class.java, Any::class.java)
                    methodCache[-608734725] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }
}
