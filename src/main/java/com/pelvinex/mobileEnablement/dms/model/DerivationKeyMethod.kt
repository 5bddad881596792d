/*
 * Carries seven nullable values that Gson fills from the JSON keys named in the SerializedName
 * annotations, and implements Serializable so instances can pass through Java serialization. The
 * companion object turns stored tables into strings. Its init block first sets the key, table and
 * seed state. That state is then used to build the public constants and, on each toString call,
 * the text placed between field values. Character mapping goes through methods found by reflection
 * via ReflectiveLoader; each is resolved once and kept in ReflectiveLoader.cache under a fixed
 * integer key. equals and hashCode both cover all seven fields, so instances with equal fields
 * match and hash alike.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState2
import com.pelvinex.mobileEnablement.displayCard.util.IndexHolder
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Every property defaults to null, so a JSON object that lacks a key leaves that property null;
 * dkm_parts maps to a mutable ArrayList of DerivationKeyMethodParts.
 */
data class DerivationKeyMethod(
    @field:SerializedName("alg") val alg: String? = null,
    @field:SerializedName("op_profile") val opProfile: String? = null,
    @field:SerializedName("nonce") val nonce: String? = null,
    @field:SerializedName("dkm_parts") val derivationKeyMethodPartsList: ArrayList<DerivationKeyMethodParts>? = null,
    @field:SerializedName("representation_style") val representationStyle: String? = null,
    @field:SerializedName("datalen_size") val dataLenSize: String? = null,
    @field:SerializedName("mac_tag_alg") val macTagAlg: String? = null
) : Serializable {

    companion object {
        /**
         * Public and mutable: decodeMethodName reads these bytes as running increments, so
         * replacing them after setup changes every method name resolved afterwards.
         */
        var keyBytes: ByteArray? = null
        /**
         * Its low bits feed decodeMethodName arguments: with 222, shiftKey and 3 is 2, shiftKey
         * and 7 is 6, and shiftKey ushr 2 is 55.
         */
        var shiftKey: Int = 0
        /**
         * Source for decodeString; when it is non-null, each of its chars is remapped into a fresh
         * array before slicing.
         */
        private var charTable: CharArray? = null
        /**
         * decodeWithLongs reads this at offset + position for each char it produces.
         */
        private var revCharMap: CharArray? = null
        /**
         * Passed unchanged as the third argument of the per-char long transform in
         * decodeWithLongs.
         */
        private var seedValue: Long = 0L

        // Tables must be filled before the constants below are decoded.
        init {
            // Kotlin runs companion initializers top to bottom, so this block must stay above the
            // constant properties; initKeys runs first so shiftKey and keyBytes are set before any
            // method name is built.
            initKeys()
            initTables()
        }

        @JvmField
        val OP_PROFILE: String = decodeString(intArrayOf(), "", true).intern()

        /**
         * Computed once during class initialization and interned, so equal strings share one
         * instance; the arguments are the revCharMap offset, the key char and the length, the last
         * using only the sign of AudioTrack.getMaxVolume().
         */
        @JvmField
        val ALG_MAC_TAG: String = decodeWithLongs(
            (Process.myPid() shr 22) + 12,
            (39007 - View.resolveSizeAndState(0, 0, 0)).toChar(),
            6 - AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }
        ).intern()

        @JvmField
        val ALG_CONCAT_KDF_S256: String = decodeWithLongs(
            17 - KeyEvent.normalizeMetaState(0),
            (-16766759 - Color.rgb(0, 0, 0)).toChar(),
            (KeyEvent.getMaxKeyCode() shr 16) + 15
        ).intern()

        /**
         * Each call resets all three table fields to these values.
         */
        private fun initTables() {
            charTable = charArrayOf()
            revCharMap = charArrayOf()
            seedValue = -4421309218401517302L
        }

        private fun initKeys() {
            keyBytes = byteArrayOf()
            shiftKey = 222
        }

        // Builds the name of a reflectively resolved method from the key bytes.
        private fun decodeMethodName(base: Short, offset: Int, half: Byte): String {
            // The output length is always odd: half 0 gives 1 byte, and half 2 gives 5.
            val length = half * 2 + 1
            var value = base + 67
            val source = keyBytes
            // position starts at 3 - 4 * offset and is bumped before each read, so with offset 0
            // the first key byte read is at index 4.
            var position = 3 - offset * 4
            val out = ByteArray(length)
            var i = 0
            // Without key bytes, the starting position is added into the start value.
            if (source == null) {
                value += position
            }
            while (true) {
                val next = i + 1
                position++
                out[i] = value.toByte()
                // Returns once length bytes are written; for length 1 the key bytes are never
                // read.
                if (next == length) {
                    // each byte maps to the char with the same low 8 bits
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each later byte is the running sum of the previous value and the next key byte,
                // cut to 8 bits when stored; for example, a value of 300 is stored as 44.
                value = source!![position] + value
                i = next
            }
        }

        /**
         * Produces length chars in two passes. The first pass maps each revCharMap char from
         * offset onward to a long, then transforms it using its index, seedValue and key. The
         * second pass narrows each long to a char.
         */
        private fun decodeWithLongs(offset: Int, key: Char, length: Int): String {
            val state = DecodeState2()
            val values = LongArray(length)
            // state.index is the loop counter, and neither loop body increments it directly.
            state.index = 0
            while (state.index < length) {
                val position = state.index
                val source = revCharMap!![offset + position]
                val cache = ReflectiveLoader.cache
                val mapped = try {
                    // Looked up on first use and stored under this key, so later calls skip the
                    // class load and getMethod.
                    var method = cache[1714484225]
                    if (method == null) {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls = ReflectiveLoader.loadClass(
                            View.MeasureSpec.getMode(0) + 47,
                            Color.alpha(0).toChar(),
                            (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 755
                        ) as Class<*>
                        method = cls.getMethod(decodeMethodName(48, 0, 0), Int::class.javaPrimitiveType)
                        cache[1714484225] = method
                    }
                    (method as Method).invoke(null, source.code) as Long
                } catch (e: Throwable) {
                    // Reflection wraps the callee's exception in InvocationTargetException;
                    // rethrowing its cause surfaces the callee's own exception.
                    throw e.cause ?: e
                }
                val transformed = try {
                    var method = cache[2142154021]
                    if (method == null) {
                        val cls = ReflectiveLoader.loadClass(
                            Color.alpha(0) + 46,
                            (57932 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                            TextUtils.indexOf("", '0') + 2227
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = cls.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache[2142154021] = method
                    }
                    (method as Method).invoke(null, mapped, state.index.toLong(), seedValue, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = transformed
                // Receives state twice and is the only step in this loop that can move
                // state.index, so the loop ends only if this call advances it.
                try {
                    var method = cache[-608734725]
                    if (method == null) {
                        val cls = ReflectiveLoader.loadClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 47,
                            (TextUtils.getOffsetAfter("", 0) + 20770).toChar(),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1380
                        ) as Class<*>
                        method = cls.getMethod(decodeMethodName(47, 0, 0), Any::class.java, Any::class.java)
                        cache[-608734725] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            // Reset before the second pass, which advances through the same cached step method.
            state.index = 0
            while (state.index < length) {
                val position = state.index
                // toInt then toChar keeps the low 16 bits; for example, 65601 becomes 65, which is
                // 'A'.
                chars[position] = values[position].toInt().toChar()
                try {
                    val cache = ReflectiveLoader.cache
                    var method = cache[-608734725]
                    if (method == null) {
                        val cls = ReflectiveLoader.loadClass(
                            47 - (ViewConfiguration.getScrollBarSize() shr 8),
                            (20770 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                            View.getDefaultSize(0, 0) + 1380
                        ) as Class<*>
                        method = cls.getMethod(decodeMethodName(47, 0, 0), Any::class.java, Any::class.java)
                        cache[-608734725] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The characters come only from the narrowed longs, and their order follows the
            // revCharMap positions.
            return String(chars)
        }

        // params: start offset, length, value to subtract, rotation
        private fun decodeString(params: IntArray, pattern: String?, reverse: Boolean): String {
            val patternBytes = pattern?.toByteArray(charset(""))
            val holder = IndexHolder()
            val start = params[0]
            val length = params[1]
            val subtrahend = params[2]
            val rotation = params[3]
            // When charTable is set, the mapping works on a copy, so the stored table is left
            // unchanged.
            var table = charTable
            if (table != null) {
                val decodedTable = CharArray(table.size)
                var i = 0
                while (i < table.size) {
                    val source = table[i]
                    val decodedChar = try {
                        val cache = ReflectiveLoader.cache
                        var method = cache[-593899343]
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val cls = ReflectiveLoader.loadClass(
                                45 - ExpandableListView.getPackedPositionChild(0L),
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 187
                            ) as Class<*>
                            // With shiftKey at 222, ushr 2 gives a base of 55 for the method name.
                            method = cls.getMethod(
                                decodeMethodName((shiftKey ushr 2).toByte().toShort(), 0, 0),
                                Int::class.javaPrimitiveType
                            )
                            cache[-593899343] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[i] = decodedChar
                    i++
                }
                table = decodedTable
            }
            var chars = CharArray(length)
            // Takes length chars starting at start, so start + length must fit inside the table.
            System.arraycopy(table, start, chars, 0, length)
            // A null pattern skips the chaining step entirely.
            if (patternBytes != null) {
                val decoded = CharArray(length)
                holder.index = 0
                // Each output char depends on its input char and on the previous output char,
                // starting from code zero, so changing one char changes how the next one is
                // computed.
                var previous = '\u0000'
                while (holder.index < length) {
                    val position = holder.index
                    // A pattern byte of 1 selects one cached mapping; any other value selects the
                    // second mapping.
                    if (patternBytes[position].toInt() == 1) {
                        decoded[position] = try {
                            val cache = ReflectiveLoader.cache
                            var method = cache[-256864318]
                            if (method == null) {
                                val cls = ReflectiveLoader.loadClass(
                                    55 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (57449 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                                    607 - ImageFormat.getBitsPerPixel(0)
                                ) as Class<*>
                                method = cls.getMethod(
                                    decodeMethodName(0, 0, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[-256864318] = method
                            }
                            (method as Method).invoke(null, chars[position].code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        decoded[position] = try {
                            val cache = ReflectiveLoader.cache
                            var method = cache[1451363763]
                            if (method == null) {
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val cls = ReflectiveLoader.loadClass(
                                    47 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (26300 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar(),
                                    -16775463 - Color.rgb(0, 0, 0)
                                ) as Class<*>
                                // With shiftKey at 222, first is 2 and second is 0, so the name
                                // comes from decodeMethodName(2, 0, 0).
                                val first = (shiftKey and 3).toByte()
                                val second = (first - 2).toByte()
                                method = cls.getMethod(
                                    decodeMethodName(first.toShort(), second.toInt(), second),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[1451363763] = method
                            }
                            (method as Method).invoke(null, chars[position].code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The value is read after this position is mapped and before the step call
                    // moves holder.index.
                    previous = decoded[holder.index]
                    // Advances holder, as the state step does in decodeWithLongs; without it the
                    // loop would not progress.
                    try {
                        val cache = ReflectiveLoader.cache
                        var method = cache[-380311397]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectiveLoader.loadClass(
                                (Process.myPid() shr 22) + 55,
                                ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 21486).toChar(),
                                389 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                            ) as Class<*>
                            // shiftKey and 7 is 6 with the value set in initKeys.
                            method = cls.getMethod(
                                decodeMethodName((shiftKey and 7).toByte().toShort(), 0, 0),
                                Any::class.java,
                                Any::class.java
                            )
                            cache[-380311397] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // This is a left rotation by rotation places: with "abcde" and rotation 2, split is 3,
            // so "ab" moves to the end and the result is "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Applied after the rotation, so the order of these steps matters; for example, "abc"
            // becomes "cba".
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    reversed[holder.index] = chars[length - holder.index - 1]
                    holder.index++
                }
                chars = reversed
            }
            // Lowers every char code by subtrahend; for example, 'd' minus 3 gives 'a'. A value of
            // zero or less leaves the chars unchanged.
            if (subtrahend > 0) {
                holder.index = 0
                while (holder.index < length) {
                    chars[holder.index] = chars[holder.index] - subtrahend
                    holder.index++
                }
            }
            return String(chars)
        }
    }

    /**
     * Every label is decoded again on each call and placed between the seven fields; a null field,
     * including the list, appears as the text null.
     */
    override fun toString(): String {
        return "" + decodeString(intArrayOf(), "", false).intern() + alg +
            decodeString(intArrayOf(), "", true).intern() + opProfile +
            decodeString(intArrayOf(), "", false).intern() + nonce +
            decodeString(intArrayOf(), "", true).intern() + derivationKeyMethodPartsList.toString() +
            decodeString(intArrayOf(), null, true).intern() + representationStyle +
            decodeString(intArrayOf(), "", true).intern() + dataLenSize +
            decodeWithLongs(
                TextUtils.indexOf("", "", 0),
                ((ViewConfiguration.getLongPressTimeout() shr 16) + 25600).toChar(),
                TextUtils.indexOf("", '0', 0, 0) + 13
            ).intern() + macTagAlg + ""
    }

    /**
     * Compares the fields in declaration order and returns at the first difference; the list
     * comparison uses ArrayList equality, which checks size and then elements in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DerivationKeyMethod) return false

        if (alg != other.alg) return false
        if (opProfile != other.opProfile) return false
        if (nonce != other.nonce) return false
        if (derivationKeyMethodPartsList != other.derivationKeyMethodPartsList) return false
        if (representationStyle != other.representationStyle) return false
        if (dataLenSize != other.dataLenSize) return false
        if (macTagAlg != other.macTagAlg) return false

        return true
    }

    /**
     * Folds the same seven fields with a multiplier of 31, counting null as 0, so objects that are
     * equal under equals get equal hashes; an instance with all fields null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = alg?.hashCode() ?: 0
        result = 31 * result + (opProfile?.hashCode() ?: 0)
        result = 31 * result + (nonce?.hashCode() ?: 0)
        result = 31 * result + (derivationKeyMethodPartsList?.hashCode() ?: 0)
        result = 31 * result + (representationStyle?.hashCode() ?: 0)
        result = 31 * result + (dataLenSize?.hashCode() ?: 0)
        result = 31 * result + (macTagAlg?.hashCode() ?: 0)
        return result
    }
}
