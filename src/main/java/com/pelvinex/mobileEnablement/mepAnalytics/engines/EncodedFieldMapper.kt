/*
 * Returns a copy of the input map run through decryptMap. When the input holds a String under a
 * decoded lookup key, it also adds the Base64 form of that string's UTF-8 bytes under a second
 * decoded key. Both keys come from xorDecode, which walks a DecodeState5 one character at a time.
 * For each character it asks four helpers, found by reflection, for key positions, a state update
 * and a new key character. Each helper is looked up once per cache id in
 * ReflectiveLoader.methodCache, under a name that decodeChunk builds from the shared tables array.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.engines

import android.graphics.ImageFormat
import android.graphics.PointF
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState5
import com.pelvinex.mobileEnablement.mepAnalytics.utils.decryptMap
import com.pelvinex.mobileEnablement.service.utils.encodeToBase64String
import java.lang.reflect.Method
import java.util.LinkedHashMap
import kotlin.math.sign

internal class EncodedFieldMapper : AnalyticsEngine {

    companion object {

        @JvmField
        var tables: ByteArray? = byteArrayOf()

        /**
         * These key parts are only ever used after being XORed with one shared mask in xorDecode.
         */
        private var keyLong = 6694461978395101134L
        private var keyInt = 1486440398
        private var keyChar: Char = '\u8f52'

        // Builds a short method name from the byte table
        private fun decodeChunk(count: Short, offset: Byte, base: Int, os: Array<Any?>) {
            val tbls = tables
            // Result length is count * 2 + 1, so count 0 gives one character and the loop returns
            // before reading tables at all.
            val size = count * 2 + 1
            var p = offset + 4
            var r = 106 - base
            val state = ByteArray(size)
            var q = 0

            if (tbls == null) {
                r = size + p
            }

            while (true) {
                p++
                state[q] = r.toByte()
                if (++q == size) {
                    os[0] = String(state, Charsets.ISO_8859_1)
                    return
                }
                // Each later character adds the next table byte to the previous value, truncated
                // to a byte when stored.
                r += tbls!![p]
            }
        }

        // Decodes a string from the payload and the two key arrays
        private fun xorDecode(
            encoded: String?,
            firstKey: Char,
            text1: String?,
            text2: String?,
            index: Int,
            output: Array<Any?>
        ) {
            val src2 = text2?.toCharArray()
            val src1 = text1?.toCharArray()
            val payload = encoded?.toCharArray()
            val st = DecodeState5()
            // Works on copies so the key edits below affect only this call; k1 must hold at least
            // four chars and k2 at least three.
            val k1 = CharArray(src1!!.size)
            val k2 = CharArray(src2!!.size)
            System.arraycopy(src1, 0, k1, 0, k1.size)
            System.arraycopy(src2, 0, k2, 0, k2.size)

            // firstKey changes k1's first char and index shifts k2's third, so the same payload
            // and key strings decode differently for different arguments.
            k1[0] = (k1[0].code xor firstKey.code).toChar()
            k2[2] = k2[2] + index
            val n = payload!!.size
            val out = CharArray(n)

            st.index = 0
            while (st.index < n) {
                val cache = ReflectiveLoader.methodCache

                // Positions into the key arrays, resolved through reflective helpers
                val pa = try {
                    // Each helper is resolved once and stored under its own id, so later
                    // iterations and later calls reuse the cached Method.
                    var method = cache[-650920114]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            47 - View.resolveSize(0, 0),
                            (TextUtils.indexOf("", '0') + 1).toChar(),
                            KeyEvent.getDeadChar(0, 0) + 663
                        ) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeChunk(0, -1, 6, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        cache[-650920114] = method
                    }
                    (method as Method).invoke(null, st) as Int
                } catch (e: Throwable) {
                    // Reflective calls wrap a helper's exception; rethrowing the cause, when there
                    // is one, surfaces the helper's own exception to the caller.
                    throw e.cause ?: e
                }

                val pb = try {
                    var method = cache[-680532654]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 46,
                            (ExpandableListView.getPackedPositionForChild(0, 0).sign + 1).toChar(),
                            KeyEvent.keyCodeFromString("") + 187
                        ) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeChunk(0, -1, 2, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        cache[-680532654] = method
                    }
                    (method as Method).invoke(null, st) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // k1 is indexed modulo 4, so position 5 reads k1[1]; pa and pb from the helpers
                // must be valid indices into both arrays.
                val k1c = k1[st.index % 4].code * 32718
                val k2c = k2[pa].code
                // This helper takes st and the two scaled key chars and returns nothing, so its
                // effect is on st and shows later through st.current.
                try {
                    var method = cache[1901467060]
                    if (method == null) {
                        val length3 = PointF.length(0.0f, 0.0f)
                        val type = ReflectiveLoader.loadClass(
                            47 - ExpandableListView.getPackedPositionForGroup(0).sign,
                            (30898 - (if (length3 > 0.0f) 1 else if (length3 == 0.0f) 0 else -1)).toChar(),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 1045
                        ) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeChunk(0, -1, 3, name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        cache[1901467060] = method
                    }
                    (method as Method).invoke(null, st, k1c, k2c)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val k1d = k1[pb].code * 32718
                val k2d = k2[pa].code
                val charValue = try {
                    var method = cache[1127733360]
                    if (method == null) {
                        val type = ReflectiveLoader.loadClass(
                            47 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (47809 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                            1612 - ImageFormat.getBitsPerPixel(0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeChunk(0, -1, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        cache[1127733360] = method
                    }
                    (method as Method).invoke(null, k1d, k2d) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both arrays change at pb, so the keystream for later characters depends on every
                // earlier step.
                k2[pb] = charValue
                k1[pb] = st.current
                val c3 = k1[pb]

                // output char = payload char XOR keystream
                val d = st.index
                // Each output char is the low 16 bits of k1[pb] XOR the payload char XOR the three
                // masked key fields.
                out[d] = (c3.code.toLong() xor
                        payload[d].code.toLong() xor
                        (keyLong xor 0x5ce781b3589947ceL) xor
                        (keyInt.toLong() xor 0x5ce781b3589947ceL).toInt().toLong() xor
                        (keyChar.code.toLong() xor 0x5ce781b3589947ceL).toInt().toChar().code.toLong()).toInt().toChar()
                // The index advances only here, after all helpers have read st for this step.
                st.index = d + 1
            }

            output[0] = String(out)
        }
    }

    override fun transform(input: Map<String, Any?>): Map<String, Any?> {
        val firstKey = View.getDefaultSize(0, 0).toChar()
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // index is 1 minus the timeout's sign: 1 when the timeout is 0, 0 when it is positive and
        // 2 when it is negative.
        val index = 1 - globalActionKeyTimeout.sign
        val os = arrayOfNulls<Any?>(1)
        xorDecode("", firstKey, "", "\u0000\u0000\u0000\u0000", index, os)
        // A missing key or a non-String value leaves the output as the decrypted map alone.
        val value = input[(os[0] as String).intern()]

        val out: MutableMap<String, Any?> = LinkedHashMap()
        // Decrypted entries go in first, so the encoded entry added below replaces any entry with
        // the same key; LinkedHashMap keeps insertion order.
        out.putAll(decryptMap(input))

        if (value is String) {
            val secondKey = (48 - AndroidCharacter.getMirror('0').code).toChar()
            val offset = TextUtils.indexOf("", "", 0)
            val os2 = arrayOfNulls<Any?>(1)
            xorDecode("", secondKey, "", "\u0000\u0000\u0000\u0000", offset, os2)
            val key = (os2[0] as String).intern()
            // The raw input value is encoded, not the copy produced by decryptMap.
            val bytes = value.toByteArray(Charsets.UTF_8)
            out[key] = encodeToBase64String(bytes)
        }
        return out
    }
}
