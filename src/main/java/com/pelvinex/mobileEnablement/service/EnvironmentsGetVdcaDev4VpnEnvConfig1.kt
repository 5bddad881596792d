/*
 * Produces one interned String on demand by mapping stored key characters and input data through a
 * seed-derived offset. The object's initializer fills the file-level state (data bytes, key table,
 * seed and the two mode flags) before invoke or decodeValue can run. Those two methods pass a
 * shift into decodeString, which picks one of three loops according to reverseDecode and
 * forwardDecode and writes its result into a one-element array. Character mapping, the seed offset
 * and cursor advancement come from methods resolved through ReflectiveLoader and cached in its
 * methodCache under fixed integer keys. Counter pairs invokeRound/invokeParity and
 * decodeRound/decodeParity are updated on each call, and the parity of those sums selects
 * branches.
 */
package com.pelvinex.mobileEnablement.service

import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeCursor
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.math.sign

/**
 * Key table indexed by every decodeString loop; initStatics sets it, and when it is non-null each
 * call builds a mapped copy that the loops read instead.
 */
private var keyChars: CharArray? = null
/**
 * Consulted only when reverseDecode is false; it selects the loop that reads keyString back to
 * front.
 */
private var forwardDecode: Boolean = false
/**
 * Passed through a resolved method to obtain seedOffset, which each loop subtracts from or shifts
 * out of the mapped key character.
 */
private var seedValue: Int = 0
/**
 * Tested first in decodeString; when true, the text-bytes loop runs and the other two loops are
 * skipped.
 */
private var reverseDecode: Boolean = false
/**
 * Byte source that buildKeyString reads from its offset onward; a null value switches
 * buildKeyString to a different starting seed and offset.
 */
private var encodedData: ByteArray? = null
private var encodedLength: Int = 0
/**
 * invoke and decodeValue add a constant to invokeRound, store the sum modulo 128 in invokeParity
 * and branch on the sum's parity.
 */
private var invokeRound: Int = 0
private var invokeParity: Int = 0
private var decodeParity: Int = 0
/**
 * decodeString updates decodeParity and decodeRound in the same add-and-modulo-128 way,
 * alternating which of the two is written.
 */
private var decodeRound: Int = 0
internal object EnvironmentsGetVdcaDev4VpnEnvConfig1 : Lambda<String>(0), Function0<String> {

    /**
     * initEncodedData runs before initStatics, and both run before any method call, so
     * decodeString and buildKeyString see their data already set.
     */
    init {
        initEncodedData()
        decodeParity = 0
        decodeRound = 1
        invokeRound = 0
        invokeParity = 1
        initStatics()
        // With invokeRound 0 this gives 111, and 111 % 128 = 111 is stored in invokeParity.
        val roundCheck = invokeRound + 111
        invokeParity = roundCheck % 128
    }

    /**
     * Returns nothing and writes the decoded String into out[0]. shift offsets each key-table
     * index, text feeds the reverseDecode loop, keyString feeds the forwardDecode loop and codes
     * feeds the fallback loop.
     */
    private fun decodeString(shift: Int, keyString: String?, codes: IntArray?, text: String?, out: Array<Any?>) {
        var round = decodeRound
        val roundCheck = round + 39
        decodeParity = roundCheck % 128
        // With decodeRound at its initial 1, 1 + 39 = 40 is even, so the first call does not
        // throw.
        if (roundCheck % 2 != 0) {
            throw NullPointerException()
        }
        var textBytes: ByteArray? = null
        if (text != null) {
            round += 99
            decodeParity = round % 128
            // The text bytes are read only by the reverseDecode loop; the other paths ignore them.
            textBytes = (text as java.lang.String).getBytes("")
        }
        var keyStringChars: CharArray? = null
        if (keyString != null) {
            val parityCheck = decodeParity + 119
            decodeRound = parityCheck % 128
            keyStringChars = keyString.toCharArray()
        }
        val cursor = DecodeCursor()
        var resolvedKeyChars = keyChars
        // When keyChars is null the mapping step is skipped and resolvedKeyChars stays null.
        if (resolvedKeyChars != null) {
            val charsData = resolvedKeyChars
            val mappedChars = CharArray(charsData.size)
            for (idx in charsData.indices) {
                // Each key char is mapped through a reflectively resolved method
                val mappedChar: Char = try {
                    val args = arrayOf<Any?>(charsData[idx].code)
                    val cache = ReflectiveLoader.methodCache
                    // The class is loaded and the method resolved only on the first cache miss for
                    // this key; later characters and calls reuse the stored Method.
                    var method: Any? = cache.get(1645692776)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val loaded = ReflectiveLoader.loadClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 47,
                            (Gravity.getAbsoluteGravity(0, 0) + 47809).toChar(),
                            1614 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        // seedPart 0 with lengthPart 0 gives buildKeyString a length of 0 * 2 + 1
                        // = 1, so the looked-up name is one character long.
                        buildKeyString(0, 0, 0, nameOut)
                        method = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache.put(1645692776, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // A reflective call wraps the target's exception, so the cause is rethrown to
                    // surface the target's own failure; a throwable with no cause is rethrown
                    // unchanged.
                    throw e.cause ?: e
                }
                mappedChars[idx] = mappedChar
            }
            resolvedKeyChars = mappedChars
        }
        val localSeedValue = seedValue
        // Resolved and invoked on every call, with the cached Method reused after the first
        // lookup.
        val seedOffset: Int = try {
            val args = arrayOf<Any?>(localSeedValue)
            val cache = ReflectiveLoader.methodCache
            var method: Any? = cache.get(653101950)
            if (method == null) {
                val loaded = ReflectiveLoader.loadClass(
                    47 - ExpandableListView.getPackedPositionForGroup(0).sign,
                    (26300 - ViewConfiguration.getZoomControlsTimeout().sign).toChar(),
                    SystemClock.elapsedRealtime().sign + 1752
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                buildKeyString(1, 0, 0, nameOut)
                method = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache.put(653101950, method)
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // This loop never moves cursor.position itself; it ends only because the resolved method
        // called with the cursor advances the position toward the limit.
        if (reverseDecode) {
            val encodedBytes = textBytes!!
            cursor.limit = encodedBytes.size
            val rev0 = CharArray(cursor.limit)
            cursor.position = 0
            while (true) {
                val current = cursor.position
                var end = cursor.limit
                if (current >= end) {
                    break
                }
                val parityCheck = decodeParity + 35
                decodeRound = parityCheck % 128
                // The branch is chosen by the parity of decodeParity + 35, computed again on each
                // iteration.
                if (parityCheck % 2 == 0) {
                    val encodedByte = encodedBytes[(end shr 0) + current].toInt()
                    val mapped = resolvedKeyChars!![encodedByte shr shift].code
                    rev0[current] = (mapped shr seedOffset).toChar()
                    // The cursor is advanced by a reflectively resolved method
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache.get(274625570)
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            method = (ReflectiveLoader.loadClass(
                                47 - (ViewConfiguration.getTapTimeout() shr 16),
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                                2601 - ExpandableListView.getPackedPositionForGroup(0).sign
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache.put(274625570, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    // This branch reads from the end backward: with limit 5, position 0 reads
                    // index 4 and position 1 reads index 3.
                    end--
                    val encodedByte = encodedBytes[end - current].toInt()
                    val mapped = resolvedKeyChars!![encodedByte + shift].code
                    // Unlike the other branch, which shifts right by seedOffset, this branch
                    // subtracts seedOffset from the mapped character.
                    rev0[current] = (mapped - seedOffset).toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveLoader.methodCache
                        var method: Any? = cache.get(274625570)
                        if (method == null) {
                            method = (ReflectiveLoader.loadClass(
                                SystemClock.elapsedRealtime().sign + 46,
                                (1 - ViewConfiguration.getZoomControlsTimeout().sign).toChar(),
                                2600 - ExpandableListView.getPackedPositionForChild(0, 0).sign
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache.put(274625570, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            out[0] = String(rev0)
            return
        }
        // Because initStatics sets reverseDecode to true, this loop runs only if that flag has
        // been cleared.
        if (forwardDecode) {
            val roundCheckForward = decodeRound + 41
            decodeParity = roundCheckForward % 128
            val keyCharData = keyStringChars!!
            val oddIndex = roundCheckForward % 2 != 0
            val rev1: CharArray
            cursor.limit = keyCharData.size
            rev1 = CharArray(cursor.limit)
            // When decodeRound + 41 is odd the loop starts at 1, so rev1[0] keeps its default
            // value of zero.
            if (oddIndex) {
                cursor.position = 1
            } else {
                cursor.position = 0
            }
            while (true) {
                val current = cursor.position
                var end = cursor.limit
                if (current >= end) {
                    break
                }
                end--
                val keyIndex = keyCharData[end - current].code - shift
                val mapped = resolvedKeyChars!![keyIndex].code
                rev1[current] = (mapped - seedOffset).toChar()
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    val cache = ReflectiveLoader.methodCache
                    var method: Any? = cache.get(274625570)
                    if (method == null) {
                        method = (ReflectiveLoader.loadClass(
                            Gravity.getAbsoluteGravity(0, 0) + 47,
                            View.MeasureSpec.getMode(0).toChar(),
                            2649 - AndroidCharacter.getMirror('0').code
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache.put(274625570, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(rev1)
            return
        }
        // Only this loop advances the position itself, through current++, and copies it into
        // cursor.position at the top of each pass.
        var current = 0
        cursor.limit = codes!!.size
        val rev2 = CharArray(cursor.limit)
        while (true) {
            cursor.position = current
            current = cursor.position
            var end = cursor.limit
            if (current >= end) {
                break
            }
            end--
            val keyIndex = codes[end - current] - shift
            val mapped = resolvedKeyChars!![keyIndex].code
            rev2[current] = (mapped - seedOffset).toChar()
            current++
        }
        out[0] = String(rev2)
    }

    /**
     * invokeRound is only ever set to 0, so roundCheck is 47, which is odd, and decodeValue's
     * result is returned.
     */
    override fun invoke(): String {
        val roundCheck = invokeRound + 47
        invokeParity = roundCheck % 128
        if (roundCheck % 2 != 0) {
            return decodeValue()
        }
        decodeValue()
        throw NullPointerException()
    }

    public fun decodeValue(): String {
        // With invokeRound at 0 the sum is 25, which is odd, so the else branch runs.
        val roundCheck = invokeRound + 25
        invokeParity = roundCheck % 128
        val decodedValue: Any?
        if (roundCheck % 2 == 0) {
            val shift = (ViewConfiguration.getPressedStateDuration() shl 88) * 74
            val decoded = Array<Any?>(1) { null }
            decodeString(shift, keyString = null, codes = null, "", decoded)
            decodedValue = decoded[0]
        } else {
            // For any pressed-state duration below 65536, shr 16 gives 0, so the shift is 127.
            val shift = (ViewConfiguration.getPressedStateDuration() shr 16) + 127
            val decoded = Array<Any?>(1) { null }
            decodeString(shift, keyString = null, codes = null, "", decoded)
            decodedValue = decoded[0]
        }
        // intern returns the pooled instance, so repeated calls give the same String reference.
        return (decodedValue as String).intern()
    }

    /**
     * Both flags are set to true here, and the file sets them nowhere else, so decodeString takes
     * the reverseDecode loop.
     */
    private fun initStatics() {
        reverseDecode = true
        forwardDecode = true
        seedValue = 736383809
        keyChars = charArrayOf()
    }

    /**
     * Builds a string of lengthPart * 2 + 1 characters. The first byte is the seed, and each later
     * byte is the running seed minus the next encodedData byte. For example, lengthPart 0 gives
     * length 1 and end 0, so the loop writes only the seed byte and never reads encodedData.
     */
    private fun buildKeyString(seedPart: Byte, lengthPart: Short, offsetPart: Byte, out: Array<Any?>) {
        var offset = 4 - offsetPart * 3
        var seed = 119 + seedPart * 2
        val length = lengthPart * 2 + 1
        val dataRef = encodedData
        val result = ByteArray(length)
        var written = -1
        val end = length - 1
        // When encodedData is null the seed becomes end minus seed and the offset starts one
        // position later.
        if (dataRef == null) {
            seed = -seed + end
            offset += 1
        }
        while (true) {
            written += 1
            result[written] = seed.toByte()
            if (written == end) {
                break
            }
            seed += -dataRef!![offset]
            offset += 1
        }
        // The String(bytes, hibyte) constructor makes each char from one byte as its low 8 bits
        // and hibyte 0 as its high bits.
        out[0] = kotlin.run { java.lang.String(result, 0) }
    }

    /**
     * Must run before buildKeyString builds any method name, which the initializer ensures by
     * calling it first.
     */
    private fun initEncodedData() {
        encodedData = byteArrayOf()
        encodedLength = 204
    }
}
