/*
 * Hands out key-value storage objects, either a plain preference store or an encrypted one, each
 * bound to a file name. When the caller omits the file name, it comes from defaultFileName, which
 * runs decodeString over the shared decodedChars table. On a cache miss, decodeString resolves
 * helper methods by reflection, building their names with decodeBytes from keyBytes, and caches
 * each Method in ReflectiveLoader.cache under a fixed integer key. keyBytes and decodedChars are
 * shared mutable state read by every decode, and keyBytes is dereferenced with !! on any cache
 * miss.
 */
package com.pelvinex.mobileFoundation.storage

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.preferences.EncryptedPreferenceStorage
import com.pelvinex.mobileEnablement.displayCard.preferences.PlainPreferenceStorage
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.IndexHolder
import java.lang.reflect.Method

/**
 * Singleton, so keyBytes and decodedChars are shared by every caller in the process.
 */
object StorageProvider {

    /**
     * The default argument is evaluated on each call that omits fileName, so every such call
     * reruns the whole decode.
     */
    fun getNonSecureStorage(
        context: Context,
        fileName: String = defaultFileName(true),
    ): StorageInterface {
        val sp = PlainPreferenceStorage(context, fileName)
        return sp
    }

    /**
     * The plain store passes reverse = true and the secure store passes false, so the reversal
     * step in decodeString runs only for the plain default name.
     */
    fun getSecureStorage(
        context: Context,
        fileName: String = defaultFileName(false),
    ): StorageInterface {

        val sp = EncryptedPreferenceStorage(context, null, fileName)
        return sp
    }

    /**
     * Mutable and exposed as a plain static field so Java code can assign it directly; decodeBytes
     * reads name bytes from it and decodeString derives decodeBytes' arguments from its first
     * byte.
     */
    @JvmField
    var keyBytes: ByteArray? = byteArrayOf()

    /**
     * Exposed as a static field for Java callers rather than through a getter.
     */
    @JvmField
    val keyMask = 254

    /**
     * Source table that decodeString copies from; when it is null the per-character mapping step
     * is skipped.
     */
    private var decodedChars: CharArray? = charArrayOf()

    @Suppress("SameParameterValue")
    private fun decodeBytes(
        offset: Int,
        salt: Short,
        xorB: Byte,
        dst: Array<Any?>,
    ) {
        // Emits offset * 2 + 1 bytes, each the running value prev truncated to a byte, then lowers
        // prev by the next keyBytes entry; for offset 1 it writes prev, prev - data[salt+5], prev
        // - data[salt+5] - data[salt+6] and stops.
        val data = keyBytes
        var base    = salt + 4
        var prev    = xorB + 67
        val out     = ByteArray(offset * 2 + 1)
        val lastIdx = out.size - 1

        var i = -1
        if (data == null) {
            prev = lastIdx - base
        }
        while (true) {
            i++
            out[i] = prev.toByte()
            base++
            if (i == lastIdx) {
                // Masking with 0xFF makes negative bytes become chars 128 to 255 instead of
                // sign-extended code points.
                dst[0] = String(CharArray(out.size) { index ->
                    (out[index].toInt() and 0xFF).toChar()
                })
                return
            }
            prev += -data!![base]
        }
    }

    // Builds a string from the shared character table: each character is mapped through
    // reflectively resolved helpers, then the result is rotated, optionally reversed and shifted.
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "DEPRECATION")
    private fun decodeString(key: IntArray, input: String?, reverse: Boolean, out: Array<Any?>) {
        // The input bytes act as a per-position selector: a byte equal to 1 picks one helper, any
        // other value picks the other, so input must supply at least length bytes.
        val inputBytes: ByteArray? = if (input != null) (input as java.lang.String).getBytes("") else null
        val holder = IndexHolder()
        // The key holds four ints in a fixed order: start offset into the table, output length,
        // per-character shift and left rotation.
        val start = key[0]
        val length = key[1]
        val shift = key[2]
        val rotation = key[3]
        var table = decodedChars
        if (table != null) {
            val size = table.size
            val mapped = CharArray(size)
            var i = 0
            while (i < size) {
                val ch = table[i]
                val value = try {
                    // Each helper is resolved once and then served from the cache; on a miss the
                    // class comes from ReflectiveLoader.loadClass and the method name from
                    // decodeBytes.
                    var method = ReflectiveLoader.cache[-593899343]
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectiveLoader.loadClass(
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 46,
                            (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            187 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        ) as Class<*>
                        val first = keyBytes!![0]
                        val negated = (-first).toByte()
                        val nameHolder = arrayOfNulls<Any>(1)
                        // The four lookups differ only in the third decodeBytes argument (and
                        // 0x37, +3, +1, and 6), which is what gives each helper a different name.
                        decodeBytes((first - 1).toByte().toInt(), negated.toShort(), (negated.toInt() and 0x37).toByte(), nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                        ReflectiveLoader.cache.put(-593899343, method)
                    }
                    (method as Method).invoke(null, ch.code) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause so callers see the helper's own exception instead of the
                    // reflective wrapper around it.
                    throw e.cause ?: e
                }
                mapped[i] = value
                i++
            }
            table = mapped
        }
        var chars = CharArray(length)
        // Takes length characters starting at start, so start + length must lie within the table.
        System.arraycopy(table, start, chars, 0, length)
        if (inputBytes != null) {
            val decoded = CharArray(length)
            holder.index = 0
            var previous = '\u0000'
            while (holder.index < length) {
                val index = holder.index
                val current = chars[index]
                // Both helpers receive the current character and the previously decoded one, so
                // each output character depends on the one before it.
                if (inputBytes[index].toInt() != 1) {
                    decoded[index] = try {
                        var method = ReflectiveLoader.cache[1451363763]
                        if (method == null) {
                            val owner = ReflectiveLoader.loadClass(
                                TextUtils.lastIndexOf("", '0', 0, 0) + 48,
                                (26299 - TextUtils.indexOf("", "", 0)).toChar(),
                                1752 - MotionEvent.axisFromString(""),
                            ) as Class<*>
                            val first = keyBytes!![0]
                            val negated = (-first).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeBytes((first - 1).toByte().toInt(), negated.toShort(), (negated + 3).toByte(), nameHolder)
                            method = owner.getMethod(
                                nameHolder[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectiveLoader.cache.put(1451363763, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    decoded[index] = try {
                        var method = ReflectiveLoader.cache[-256864318]
                        if (method == null) {
                            val classIndex = 55 - TextUtils.getCapsMode("", 0, 0)
                            val uptime = SystemClock.uptimeMillis()
                            val owner = ReflectiveLoader.loadClass(
                                classIndex,
                                (57450 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar(),
                                608 - Drawable.resolveOpacity(0, 0),
                            ) as Class<*>
                            val first = keyBytes!![0]
                            val negated = (-first).toByte()
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeBytes((first - 1).toByte().toInt(), negated.toShort(), (negated + 1).toByte(), nameHolder)
                            method = owner.getMethod(
                                nameHolder[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectiveLoader.cache.put(-256864318, method)
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Saved before the index moves so the next position chains on this result.
                previous = decoded[holder.index]
                try {
                    var method = ReflectiveLoader.cache[-380311397]
                    if (method == null) {
                        val owner = ReflectiveLoader.loadClass(
                            TextUtils.indexOf("", "") + 55,
                            (TextUtils.indexOf("", '0', 0, 0) + 21487).toChar(),
                            Color.argb(0, 0, 0, 0) + 389,
                        ) as Class<*>
                        val first = keyBytes!![0]
                        val negated = (-first).toByte()
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytes((first - 1).toByte().toInt(), negated.toShort(), (negated.toInt() and 6).toByte(), nameHolder)
                        method = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ReflectiveLoader.cache.put(-380311397, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = decoded
        }
        // Left rotation by rotation places; with length 5 and rotation 2, "abcde" becomes "cdeab",
        // since copy[0..1] moves to positions 3..4 and copy[2..4] moves to 0..2. rotation must not
        // exceed length.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // Reversal runs after the rotation, so the two steps do not commute.
        if (reverse) {
            val reversed = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                val index = holder.index
                reversed[index] = chars[length - index - 1]
                holder.index = index + 1
            }
            chars = reversed
        }
        // Lowers every character code by key[2]; for example, a shift of 3 turns 'd' into 'a'.
        if (shift > 0) {
            var index = 0
            while (true) {
                holder.index = index
                // The index makes a round trip through holder, so holder.index tracks the loop
                // position.
                index = holder.index
                if (index >= length) break
                chars[index] = (chars[index].code - key[2]).toChar()
                index++
            }
        }
        out[0] = String(chars)
    }

    private fun defaultFileName(reverse: Boolean): String {
        val arr     = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), "", reverse, arr)
        // Interning makes repeated calls return one canonical String instance for the same name.
        return (arr[0] as String).intern()
    }

}
