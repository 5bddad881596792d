/*
 * Holds an app's version, OS and package name as an immutable value with destructuring, copy and
 * field-wise equality. Its toString builds each label text at runtime through decode rather than
 * from literals. It then joins label and field pairs in version, os, package order. decode runs a
 * per-character loop whose steps call four helper methods found through reflection. Each helper is
 * looked up once via ReflectiveLoader, named via decodeName, and cached in
 * ReflectiveLoader.methodCache under a fixed key. The companion init fills nameBytes before
 * decodeName can read it.
 */
package com.pelvinex.mobileEnablement.displayCard.nonce

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState5
import java.lang.reflect.Method

class AppInfo(val version: kotlin.String, val os: kotlin.String, val packageName: kotlin.String) {
    operator fun component1(): kotlin.String {
        return version
    }

    operator fun component2(): kotlin.String {
        return os
    }

    operator fun component3(): kotlin.String {
        return packageName
    }

    /**
     * Each parameter defaults to the current field, so copy(os = x) keeps version and packageName.
     */
    fun copy(
        version: kotlin.String = this.version,
        os: kotlin.String = this.os,
        packageName: kotlin.String = this.packageName
    ): com.pelvinex.mobileEnablement.displayCard.nonce.AppInfo {
        return com.pelvinex.mobileEnablement.displayCard.nonce.AppInfo(version, os, packageName)
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is com.pelvinex.mobileEnablement.displayCard.nonce.AppInfo) return false
        if (version != other.version) return false
        if (os != other.os) return false
        if (packageName != other.packageName) return false

        return true
    }

    override fun hashCode(): kotlin.Int {
        var result = version.hashCode()
        result = 31 * result + os.hashCode()
        result = 31 * result + packageName.hashCode()
        return result
    }

    override fun toString(): kotlin.String {
        // Each decode call fills a one-element array, and the String cast of element 0 throws if
        // decode leaves it unset. The char and int arguments come from platform calls reduced by
        // shifts, sign tests or subtraction.
        val versionLabel = arrayOfNulls<Any>(1)
        decode(
            "",
            (2413 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
            "",
            "\u0000\u0000\u0000\u0000",
            -48407732 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            versionLabel
        )
        val versionPrefix = (versionLabel[0] as kotlin.String).intern()
        // Only the sign of the minimum volume reaches decode, because it is folded to -1, 0 or 1
        // before 5065 is added.
        val minVolume = AudioTrack.getMinVolume()
        val osLabel = arrayOfNulls<Any>(1)
        decode(
            "",
            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 5065).toChar(),
            "",
            "\u0000\u0000\u0000\u0000",
            1183182770 - Color.argb(0, 0, 0, 0),
            osLabel
        )
        val osPrefix = (osLabel[0] as kotlin.String).intern()
        val packageLabel = arrayOfNulls<Any>(1)
        decode(
            "",
            (60003 - (android.os.Process.myTid() shr 22)).toChar(),
            "",
            "\u0000\u0000\u0000\u0000",
            -1 - TextUtils.lastIndexOf("", '0', 0, 0),
            packageLabel
        )
        // Joins the three label and value pairs; intern returns the pooled copy of each label, and
        // the trailing empty string adds nothing.
        return versionPrefix + version + osPrefix + os + (packageLabel[0] as kotlin.String).intern() + packageName + ""
    }

    companion object {
        /**
         * Table read by decodeName to step its running value. It is public and mutable and shared
         * by every AppInfo.
         */
        @JvmField
        var nameBytes: ByteArray? = null

        @JvmField
        var nameTableValue = 0

        /**
         * Each key is XORed with the same 64-bit constant inside decode. Only those XORed results
         * ever reach the output.
         */
        private val longKey = 6694461978395101134L
        private val intKey = 1486440398
        private val charKey = '\uf1d8'

        /**
         * Runs when the companion is first initialized, so nameBytes is set before any toString
         * can reach decodeName.
         */
        init {
            initTables()
        }

        private fun initTables() {
            nameBytes = byteArrayOf()
            nameTableValue = 249
        }

        // Decodes a string; each step mixes key and table through helper methods resolved by reflection and cached
        private fun decode(
            data: kotlin.String?,
            keyMask: Char,
            key: kotlin.String?,
            table: kotlin.String?,
            shift: Int,
            out: Array<Any?>
        ) {
            val tableChars = table?.toCharArray()
            val keyChars = key?.toCharArray()
            val dataChars = data?.toCharArray()
            val state = DecodeState5()
            // The !! on key, table and data makes a null argument throw NullPointerException. The
            // working copies are changed below, so the mask and shift apply to this call only.
            val keyCopy = CharArray(keyChars!!.size)
            val tableCopy = CharArray(tableChars!!.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
            keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
            // The table needs at least three chars for this write. The shift is added to the char
            // code and wraps within 16 bits.
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            // One output char is produced for each data char, in the same position.
            val output = CharArray(dataChars!!.size)
            // state carries the loop index into the reflective helpers. It also brings back
            // state.result, which is read at the end of each pass.
            state.index = 0
            while (state.index < dataChars.size) {
                val methodCache: MutableMap<Int, Any?>
                val tableIndex: Int
                try {
                    val args = arrayOf<Any?>(state)
                    methodCache = ReflectiveLoader.methodCache
                    // The lookup runs only when the shared cache has no entry for this key. Later
                    // passes and later decode calls reuse the same Method.
                    var method: Any? = methodCache[-650920114]
                    if (method == null) {
                        val owner = ReflectiveLoader.loadClass(
                            Drawable.resolveOpacity(0, 0) + 47,
                            KeyEvent.normalizeMetaState(0).toChar(),
                            663 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 6, 0, name)
                        method = owner.getMethod(name[0] as kotlin.String, Any::class.java)
                        methodCache[-650920114] = method
                    }
                    // Static call with a null receiver that yields the table index for this pass;
                    // a non-Int result fails the cast.
                    tableIndex = (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own exception, and failures
                    // without a cause are rethrown unchanged.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val keyIndex: Int
                try {
                    val args = arrayOf<Any?>(state)
                    var method: Any? = methodCache[-680532654]
                    if (method == null) {
                        // Each platform value is folded to -1, 0 or 1 by sign before its offset is
                        // added. So only its sign affects the arguments to loadClass.
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val classIndex = (if (convertQuartSecToDecDegrees > 0.0) 1
                        else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 46
                        val classKey = TextUtils.getOffsetBefore("", 0).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectiveLoader.loadClass(
                            classIndex,
                            classKey,
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 186
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 2, 0, name)
                        method = owner.getMethod(name[0] as kotlin.String, Any::class.java)
                        methodCache[-680532654] = method
                    }
                    keyIndex = (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // index % 4 cycles through the first four key chars. For example, at index 5 this
                // reads keyCopy[1] and multiplies its code by 32718.
                val scaledKey = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                try {
                    val args = arrayOf<Any?>(state, scaledKey, tableChar.code)
                    var method: Any? = methodCache[1901467060]
                    if (method == null) {
                        val owner = ReflectiveLoader.loadClass(
                            TextUtils.getTrimmedLength("") + 47,
                            ((android.os.Process.myTid() shr 22) + 30898).toChar(),
                            android.os.Process.getGidForName("") + 1045
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 3, 0, name)
                        method = owner.getMethod(
                            name[0] as kotlin.String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methodCache[1901467060] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // keyIndex, from the second helper, picks the slot that is read here and
                // overwritten below.
                val scaledKeyAt = keyCopy[keyIndex].code * 32718
                val tableCharAt = tableCopy[tableIndex]
                val nextChar: Char
                try {
                    val args = arrayOf<Any?>(scaledKeyAt, tableCharAt.code)
                    var method: Any? = methodCache[1127733360]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectiveLoader.loadClass(
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 46,
                            (47810 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                            (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 1612
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = owner.getMethod(
                            name[0] as kotlin.String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methodCache[1127733360] = method
                    }
                    nextChar = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // Writes back into the working copies, so later passes see the updated table and
                // key chars.
                tableCopy[keyIndex] = nextChar
                keyCopy[keyIndex] = state.result
                val current = keyCopy[keyIndex]
                val index = state.index
                // The three constant terms are identical on every pass. So each output char is the
                // updated key char XOR the data char XOR one fixed mask, keeping the low 16 bits.
                val mixed = (current.code xor dataChars[index].code).toLong() xor
                        (longKey xor 0x5ce781b3589947ceL) xor
                        (intKey.toLong() xor 0x5ce781b3589947ceL).toInt().toLong() xor
                        (charKey.code.toLong() xor 0x5ce781b3589947ceL).toInt().toChar().code.toLong()
                output[index] = mixed.toInt().toChar()
                state.index = index + 1
            }
            // The result goes back through out[0], the same convention decodeName uses.
            out[0] = kotlin.text.String(output)
        }

        // Builds a method name from the byte table, one running sum per character
        private fun decodeName(start: Int, offset: Int, index: Byte, out: Array<Any?>) {
            val table = nameBytes
            // value starts at 106 - offset. position starts at 4 - index * 4, so index 0 first
            // reads the table at position 4.
            var value = 106 - offset
            var position = 4 - index * 4
            // The length is 1 - start * 2. With start 0 the length is 1 and last is 0, so the loop
            // stores one byte, 106 - offset, and returns before touching the table.
            val length = 1 - start * 2
            val result = ByteArray(length)
            val last = length - 1
            var count = 0
            // A null table sets value to last + position and moves position one step forward.
            if (table == null) {
                value = last + position
                position++
            }
            while (true) {
                result[count] = value.toByte()
                if (count == last) {
                    // The String(bytes, hibyte) constructor uses 0 as each char's high byte. Each
                    // byte therefore becomes a char from 0 to 255.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                count++
                val step = table!![position]
                position++
                value += step
            }
        }
    }
}
