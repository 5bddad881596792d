/*
 * Models the claims of a software statement as a Gson data class whose defaults for two claims,
 * and whose toString labels, are produced at runtime by decoding routines in the companion object.
 * Each decoder writes its result into slot 0 of a one-element target array, which the caller casts
 * to String and interns. The decoders find helper methods in ReflectiveLoader.methodCache by fixed
 * integer keys. On a cache miss they load the class and resolve the method name through
 * decodeName, and later calls reuse the cached Method. Both decoders read mutable companion state
 * (charKey, intKey, charTable, decodeBytes, decodeChars), so that state governs every defaulted
 * construction and every toString call.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.util.DecodeCursor
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import java.lang.reflect.Method
import com.google.gson.annotations.SerializedName

/**
 * Claims of a software statement, serialized under their JSON field names.
 */
data class SoftwareStatementClaimset(
    @field:SerializedName("software_id") val softwareId: String? = null,
    @field:SerializedName("software_version") val softwareVersion: String? = null,
    @field:SerializedName("software_mode_hint") val softwareModeHint: String? = run {
        /**
         * Runs only when the caller omits softwareModeHint; passing any value, null included,
         * skips this decoding entirely.
         */
        val offset = TextUtils.getOffsetBefore("", 0) + 1
        val target = arrayOfNulls<Any>(1)
        /**
         * decryptString returns nothing; its result is read from target[0], and the cast on the
         * next line needs that slot to hold a String.
         */
        decryptString("", offset, target)
        (target[0] as String).intern()
    },
    @field:SerializedName("client_kid") val clientKid: String? = null,
    @field:SerializedName("ueba_id") val uebaid: String? = null,
    @field:SerializedName("tenancy_context") val tenancyContext: TenancyContext? = null,
    @field:SerializedName("uebas") val uebas: List<Ueba>? = null,
    @field:SerializedName("oauth2_version") val oauth2Version: String? = run {
        // Like softwareModeHint, this runs only when oauth2Version is omitted; the sign of a
        // platform result, as -1, 0 or 1, is added to 128 to form the shift.
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val shift = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 128
        val target = arrayOfNulls<Any>(1)
        // Only the shift and the encoded string are supplied; while decodeBytes stays true,
        // decryptStringWithTable takes its byte path and never touches the null input and codes.
        decryptStringWithTable(shift, null, null, "", target)
        (target[0] as String).intern()
    },
    @field:SerializedName("oidc_version") val oidcVersion: String? = null,
) {
    // Keeps the label-then-value layout of a generated data-class toString, but decodes every
    // label on each call: nine decoder calls per toString, and reflective class loading on first
    // use.
    override fun toString(): String {
        // Table shifts here sit near 127 and decryptString offsets near 1, each adjusted by a
        // platform call on zero or empty arguments, so each decoded label depends on what that
        // call returns.
        val prefixShift = KeyEvent.normalizeMetaState(0) + 127
        val prefixTarget = arrayOfNulls<Any>(1)
        decryptStringWithTable(prefixShift, null, null, "", prefixTarget)
        val prefix = (prefixTarget[0] as String).intern()
        val softwareId = this.softwareId
        val complexToFloat = TypedValue.complexToFloat(0)
        val versionShift = 127 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
        val versionTarget = arrayOfNulls<Any>(1)
        decryptStringWithTable(versionShift, null, null, "", versionTarget)
        val versionLabel = (versionTarget[0] as String).intern()
        val softwareVersion = this.softwareVersion
        val modeHintShift = 127 - KeyEvent.getDeadChar(0, 0)
        val modeHintTarget = arrayOfNulls<Any>(1)
        decryptStringWithTable(modeHintShift, null, null, "", modeHintTarget)
        val modeHintLabel = (modeHintTarget[0] as String).intern()
        val softwareModeHint = this.softwareModeHint
        val clientKidOffset = 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val clientKidTarget = arrayOfNulls<Any>(1)
        decryptString("", clientKidOffset, clientKidTarget)
        val clientKidLabel = (clientKidTarget[0] as String).intern()
        val clientKid = this.clientKid
        val uebaIdOffset = View.MeasureSpec.getSize(0) + 1
        val uebaIdTarget = arrayOfNulls<Any>(1)
        decryptString("", uebaIdOffset, uebaIdTarget)
        val uebaIdLabel = (uebaIdTarget[0] as String).intern()
        val uebaid = this.uebaid
        val tenancyOffset = 1 - Gravity.getAbsoluteGravity(0, 0)
        val tenancyTarget = arrayOfNulls<Any>(1)
        decryptString("", tenancyOffset, tenancyTarget)
        val tenancyLabel = (tenancyTarget[0] as String).intern()
        // tenancyContext and uebas are nullable; the Any? toString extension yields the text null
        // for them instead of throwing.
        val tenancyText = tenancyContext.toString()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val uebasOffset = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
        val uebasTarget = arrayOfNulls<Any>(1)
        decryptString("", uebasOffset, uebasTarget)
        val uebasLabel = (uebasTarget[0] as String).intern()
        val uebasText = uebas.toString()
        val oauthOffset = 1 - View.combineMeasuredStates(0, 0)
        val oauthTarget = arrayOfNulls<Any>(1)
        decryptString("", oauthOffset, oauthTarget)
        val oauthLabel = (oauthTarget[0] as String).intern()
        val oauth2Version = this.oauth2Version
        val oidcShift = TextUtils.getTrimmedLength("") + 127
        val oidcTarget = arrayOfNulls<Any>(1)
        decryptStringWithTable(oidcShift, null, null, "", oidcTarget)
        // Labels and values alternate in field declaration order, so a new field needs both a
        // decoded label and its value added here.
        return prefix + softwareId + versionLabel + softwareVersion + modeHintLabel + softwareModeHint +
            clientKidLabel + clientKid + uebaIdLabel + uebaid + tenancyLabel + tenancyText + uebasLabel +
            uebasText + oauthLabel + oauth2Version + (oidcTarget[0] as String).intern() + oidcVersion + ""
    }

    companion object {
        /**
         * decodeName reads its running-sum steps from this array, starting at index offset*2+4 and
         * taking one byte per output byte after the first.
         */
        @JvmField
        val nameBytes: ByteArray? = byteArrayOf()

        @JvmField
        val nameSeed = 104

        /**
         * Used by decryptString twice: XORed with a fixed constant to seed DecodeState4.prepare,
         * and passed unchanged to the per-character helper.
         */
        private var charKey = 1147378968064602647L
        /**
         * Together with decodeChars, this selects the input of decryptStringWithTable: true reads
         * the encoded bytes; false with decodeChars true reads input chars; both false reads the
         * codes array.
         */
        private var decodeBytes = true
        private var decodeChars = true
        /**
         * Fed to a helper whose Int result is subtracted from every looked-up table character.
         */
        private var intKey = 736383730
        /**
         * When non-null, each decode remaps this table entry by entry into a local copy and
         * indexes that copy, so the field itself is never replaced.
         */
        private var charTable: CharArray? = charArrayOf()

        /**
         * Decodes an obfuscated string, replacing each character through reflectively loaded helpers.
         */
        private fun decryptString(input: String?, offset: Int, target: Array<Any?>) {
            val chars = input?.toCharArray()
            val state = DecodeState4()
            // prepare returns a buffer whose first four entries act as a repeating mask, with the
            // text to decode starting at index 4.
            val decoded = DecodeState4.prepare(charKey xor 0xf5cd30080ba53f56uL.toLong(), chars, offset)
            state.index = 4
            while (true) {
                val index = state.index
                if (index < decoded.size) {
                    // position counts output characters from zero and is stored on the state,
                    // where the step helper can read it.
                    val position = index - 4
                    state.position = position
                    // Each character is XORed with mask entry index % 4 (index 9 uses entry 1),
                    // then passed with position and charKey to the per-character helper.
                    val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                    val cache = ReflectiveLoader.methodCache
                    val nextChar = try {
                        val args = arrayOf<Any?>(mixed, position.toLong(), charKey)
                        // The class and method name are decoded only on a cache miss; the resolved
                        // Method is stored for all later characters and calls.
                        var method = cache[-1198817668]
                        if (method == null) {
                            val decoderClass = ReflectiveLoader.loadClass(
                                TextUtils.lastIndexOf("", '0', 0) + 47,
                                (46912 - View.getDefaultSize(0, 0)).toChar(),
                                ExpandableListView.getPackedPositionChild(0L) + 1092,
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = decoderClass.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                            )
                            cache[-1198817668] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's exception in InvocationTargetException;
                        // rethrowing its cause surfaces the original error.
                        throw e.cause ?: e
                    }
                    // Decoded characters overwrite the buffer in place, so from index 4 onward it
                    // ends up holding the result.
                    decoded[index] = nextChar
                    try {
                        // Nothing in this loop increments state.index, so the loop ends only if
                        // this step helper advances it.
                        val args = arrayOf<Any?>(state, state)
                        var method = cache[-770973913]
                        if (method == null) {
                            val stepClass = ReflectiveLoader.loadClass(
                                54 - View.getDefaultSize(0, 0),
                                (6093 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                (Process.myPid() shr 22) + 335,
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 3, 0, name)
                            method = stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-770973913] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    continue
                }
                // Everything after the four mask entries is returned; a buffer of size 10 yields
                // six characters.
                target[0] = String(decoded, 4, decoded.size - 4)
                return
            }
        }

        /**
         * Decodes an obfuscated string in reverse order through a reflectively mapped character table.
         */
        private fun decryptStringWithTable(
            shift: Int,
            input: String?,
            codes: IntArray?,
            encoded: String?,
            target: Array<Any?>,
        ) {
            val bytes = if (encoded != null) (encoded as java.lang.String).getBytes("") else null
            // Only the input matching the path chosen below is needed; the other conversions are
            // left null when their source is null.
            val chars = input?.toCharArray()
            val cursor = DecodeCursor()
            // table starts as the shared charTable and is replaced below only by a remapped local
            // copy.
            var table = charTable
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val original = table[index]
                    val mappedChar = try {
                        // Every entry's code point goes through a single-Int helper, so each
                        // decode makes one reflective call per table entry.
                        val args = arrayOf<Any?>(original.code)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[1645692776]
                        if (method == null) {
                            val typeIndex = 46 - TextUtils.lastIndexOf("", '0')
                            val typeChar = (Color.argb(0, 0, 0, 0) + 47809).toChar()
                            val minVolume = AudioTrack.getMinVolume()
                            val mapperClass = ReflectiveLoader.loadClass(
                                typeIndex,
                                typeChar,
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1613,
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0x36, 0, name)
                            method = mapperClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[1645692776] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                }
                table = mapped
            }
            val key = intKey
            // A helper applied to intKey produces the offset subtracted from every looked-up
            // character, whichever path runs.
            val offsetValue = try {
                val args = arrayOf<Any?>(key)
                val cache = ReflectiveLoader.methodCache
                var method = cache[653101950]
                if (method == null) {
                    val typeIndex = 47 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    val typeChar = (View.MeasureSpec.getMode(0) + 26299).toChar()
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val keyClass = ReflectiveLoader.loadClass(
                        typeIndex,
                        typeChar,
                        (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 1752,
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0x38, 0, name)
                    method = keyClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[653101950] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Path order: decodeBytes true goes straight to the byte path; otherwise decodeChars
            // true picks the char path, and both false picks the codes path.
            if (!decodeBytes) {
                if (!decodeChars) {
                    // The codes path requires codes to be non-null and sizes its output from it.
                    cursor.length = codes!!.size
                    val result = CharArray(cursor.length)
                    var index = 0
                    while (true) {
                        cursor.index = index
                        index = cursor.index
                        var count = cursor.length
                        if (index >= count) {
                            target[0] = String(result)
                            return
                        }
                        // Output is reversed: with length 5, result[0] reads codes[4] and
                        // result[4] reads codes[0]; each code minus shift indexes the table, then
                        // offsetValue is subtracted.
                        count--
                        result[index] = (table!![codes[count - index] - shift].code - offsetValue).toChar()
                        // Unlike the other two paths, this one advances its own index and calls no
                        // cursor step helper.
                        index++
                    }
                }
                // The char path requires input to be non-null; as in the byte path, only the step
                // helper advances cursor.index.
                cursor.length = chars!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (true) {
                    val index = cursor.index
                    var count = cursor.length
                    if (index < count) {
                        // Char codes are reduced by shift before indexing, whereas the byte path
                        // adds shift.
                        count--
                        result[index] = (table!![chars[count - index].code - shift].code - offsetValue).toChar()
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            val cache = ReflectiveLoader.methodCache
                            // Both remaining loops share this cache key, so whichever path runs
                            // first resolves the step method and the other reuses it.
                            var method = cache[274625570]
                            if (method == null) {
                                method = (ReflectiveLoader.loadClass(
                                    47 - View.getDefaultSize(0, 0),
                                    View.MeasureSpec.getSize(0).toChar(),
                                    (ViewConfiguration.getTouchSlop() shr 8) + 2601,
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[274625570] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        continue
                    }
                    target[0] = String(result)
                    return
                }
            }
            // This byte path is taken while decodeBytes is true; it produces one output character
            // per encoded byte, reading from the last byte backwards.
            cursor.length = bytes!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (true) {
                val index = cursor.index
                var count = cursor.length
                if (index < count) {
                    // Bytes are signed, so the shift is added before indexing: with shift 128,
                    // byte -100 reads table entry 28.
                    count--
                    result[index] = (table!![bytes[count - index].toInt() + shift].code - offsetValue).toChar()
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[274625570]
                        if (method == null) {
                            method = (ReflectiveLoader.loadClass(
                                46 - ExpandableListView.getPackedPositionChild(0L),
                                TextUtils.getTrimmedLength("").toChar(),
                                (ViewConfiguration.getScrollBarSize() shr 8) + 2601,
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[274625570] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    continue
                }
                target[0] = String(result)
                return
            }
        }

        /**
         * Builds a reflective member name from running sums over [nameBytes].
         */
        private fun decodeName(offset: Int, base: Short, count: Short, target: Array<Any?>) {
            // Produces count*4+1 bytes: the first is base+65, and each later one adds the next
            // signed byte of nameBytes to a running value, truncated when stored. Base 3 with
            // count 0 gives one byte of value 68.
            val length = count * 4 + 1
            // Offset 0 starts reading at index 4.
            var position = offset * 2 + 4
            val source = nameBytes
            var value = base + 65
            val result = ByteArray(length)
            var written = 0
            // With count 0 the loop returns after the first byte without reading source, which is
            // the case for every call shown.
            if (source == null) {
                position++
                value += length
            }
            while (true) {
                result[written] = value.toByte()
                if (++written == length) {
                    // The String(bytes, hibyte) constructor with hibyte 0 maps each byte to a char
                    // in 0..255, so negative bytes become 128..255.
                    target[0] = java.lang.String(result, 0).toString()
                    return
                }
                // Steps are signed, so the running value can fall as well as rise between
                // characters.
                val step = source!![position]
                position++
                value += step
            }
        }
    }
}
