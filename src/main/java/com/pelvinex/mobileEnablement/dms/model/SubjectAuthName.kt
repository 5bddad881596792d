/*
 * Holds an authentication name, its type and a token as a serializable value mapped for Gson, with
 * equals, hashCode and toString written by hand. equals and hashCode compare and combine all three
 * fields in declaration order, and they also step two counters kept in the companion object.
 * toString places the fields between three pieces of text made at run time. decodeString passes
 * each character through methods found by reflection and cached in ReflectiveLoader.methodCache,
 * and decodeLookupName rebuilds the names of those methods from encodedBytes. All companion state
 * is static, so every instance shares it.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState6
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

data class SubjectAuthName (@field:SerializedName("auth_name") val authName: String, @field:SerializedName("auth_name_type") val authNameType: String, @field:SerializedName("auth_token") val authToken: String

): Serializable {

    /**
     * Compares all three fields with ==, so two instances are equal only when every string
     * matches; recordIndex is stepped only when the first two fields match and authToken differs.
     */
    override fun equals(other: Any?): Boolean {
        recordSlot = (recordIndex + 9) % 128
        if (this === other) return true
        if (other !is SubjectAuthName) return false
        if (authName != other.authName) return false
        if (authNameType != other.authNameType) return false
        if (authToken == other.authToken) return true
        recordIndex = (recordSlot + 95) % 128
        return false
    }

    override fun hashCode(): Int {
        // Folds the three string hashes with multiplier 31 in declaration order, so objects that
        // equals treats as equal get equal hashes.
        fun m1(): Int = (authName.hashCode() * 31 + authNameType.hashCode()) * 31 + authToken.hashCode()

        recordIndex = (recordSlot + 61) % 128
        val result = m1()
        recordSlot = (recordIndex + 43) % 128
        // Worked example from the initial counters (recordSlot 0, recordIndex 1): recordIndex
        // becomes 61, and 61 + 43 = 104 is even, so the hash is returned and recordSlot is left at
        // 104.
        if ((recordIndex + 43) % 2 != 0) throw NullPointerException()
        return result
    }

    override fun toString(): String {

        // Each helper turns a platform call on fixed arguments into the integer key that
        // decodeString uses for one piece of the text.
        fun m1(): Int {
            return (ViewConfiguration.getScrollBarSize() shr 8) + 62851
        }

        fun m2(): Int {
            return 991 - TextUtils.getOffsetBefore("", 0)
        }

        fun m3(): Int {
            return 53548 - TextUtils.lastIndexOf("", '0')
        }

        // decodeString writes its output into element 0 of a one-slot array; interning makes
        // repeated toString calls share one String instance for each piece.
        val resm2: Array<Any?> = arrayOfNulls(1)
        decodeString("", m3(), resm2)
        val prefix = (resm2[0] as String).intern()

        val resm3: Array<Any?> = arrayOfNulls(1)
        decodeString("", m1(), resm3)
        val firstSeparator = (resm3[0] as String).intern()

        val resm4: Array<Any?> = arrayOfNulls(1)
        decodeString("", m2(), resm4)
        val secondSeparator = (resm4[0] as String).intern()

        // The fields appear in constructor order: name, type, token.
        val text = prefix + authName + firstSeparator + authNameType + secondSeparator + authToken + ""

        recordSlot = (recordIndex + 31) % 128

        return text
    }

    companion object {
        /**
         * seedValue and encodedBytes are public and set once in init; decodeLookupName reads the
         * byte table, and decodeString takes the low two bits of seedValue as name seeds.
         */
        public var seedValue: Int = 0
        public var encodedBytes: ByteArray? = null

        init {
            encodedBytes = ByteArray(0)
            seedValue = 237
        }

        /**
         * These counters are stepped modulo 128, so each stays in 0..127; none of them affects a
         * returned value except through the parity test in hashCode.
         */
        private var stateCounterA: Int = 0
        private var stateCounterB: Int = 1
        private var recordSlot: Int = 0
        private var recordIndex: Int = 1

        /**
         * decodeString combines this with a fixed 64-bit constant to form the mask applied to
         * every mixed value.
         */
        private var xorKeyMask: Long = -4361498448634222001L

        // Builds a reflective method name from the encoded byte table.
        private fun decodeLookupName(seedA: Int, seedB: Int, length: Short, resultHolder: Array<Any?>) {
            // Each output byte is the running value, and each step subtracts the next table byte
            // from it, starting at offset 4 - seedB * 4; size is length * 4 + 1, so length 2 gives
            // 9 bytes and reads 8 table entries.
            var srcIndex = 4 - seedB * 4
            var xorVal = 105 - seedA * 3
            val size: Int = length * 4 + 1
            val bytesArr = encodedBytes
            val decoded = ByteArray(size)
            val lastIndex = size - 1
            var destIndex = 0

            // When the table is null, the start value becomes srcIndex minus xorVal and the offset
            // moves up by one.
            if (bytesArr == null) {
                xorVal = srcIndex + -xorVal
                srcIndex++
            }

            while (true) {
                // Converting to Byte keeps only the low 8 bits of the running value.
                decoded[destIndex] = xorVal.toByte()
                if (destIndex == lastIndex) {
                    // Each byte is masked to 0..255 before it becomes a Char, so negative bytes
                    // map to chars 128..255 instead of to negative codes.
                    resultHolder[0] = String(CharArray(size) { (decoded[it].toInt() and 0xff).toChar() })
                    return
                }
                val next = bytesArr!![srcIndex]
                destIndex++
                xorVal += -next
                srcIndex++
            }
        }

        // Decodes an obfuscated string through reflectively resolved helper methods.
        private fun decodeString(text: String, key: Int, resultHolder: Array<Any?>) {
            // Makes two passes over the input. The first maps each char code through a reflective
            // mixing call that works on the shared DecodeState6 and masks the returned Long. The
            // second narrows each masked value to a Char.
            stateCounterB = (stateCounterA + 39) % 128
            val chars = text.toCharArray()
            val state = DecodeState6()
            state.key = key
            val length = chars.size
            val mixed = LongArray(length)
            state.position = 0
            // The loop body never changes state.position itself, so the loop ends only when the
            // reflective advance call moves it past the last index.
            while (state.position < chars.size) {
                val index = state.position
                stateCounterA = (stateCounterB + 53) % 128
                val ch = chars[index]
                val cache: MutableMap<Int, Any?> = ReflectiveLoader.methodCache
                val mixedValue: Long = try {
                    val args = arrayOf<Any?>(ch.code, state, state)
                    // Method lookups are cached under fixed integer ids in
                    // ReflectiveLoader.methodCache, so class loading and name rebuilding happen
                    // only on the first miss.
                    var mixMethod = cache[-584943444]
                    if (mixMethod == null) {
                        val owner = ReflectiveLoader.loadClass(
                            47 - TextUtils.lastIndexOf("", '0', 0),
                            (51596 - TextUtils.getTrimmedLength("")).toChar(),
                            2131 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val nameSeedA: Byte = 0
                        val nameSeedB: Byte = nameSeedA
                        val nameHolder: Array<Any?> = arrayOfNulls(1)
                        decodeLookupName(nameSeedA.toInt(), nameSeedB.toInt(), nameSeedB.toShort(), nameHolder)
                        mixMethod = owner.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        cache[-584943444] = mixMethod
                    }
                    (mixMethod as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException; rethrowing the cause lets the caller see the
                    // original exception.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // XOR of the two 64-bit constants gives one fixed mask for every character; the
                // unsigned literal becomes the signed Long with the same bits.
                mixed[index] = mixedValue xor (xorKeyMask xor 0xfed84af7e97e8256UL.toLong())
                try {
                    val args = arrayOf<Any?>(state, state)
                    var advanceMethod = cache[1654512762]
                    if (advanceMethod == null) {
                        val owner = ReflectiveLoader.loadClass(
                            45 - TextUtils.lastIndexOf("", '0', 0, 0),
                            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 13274).toChar(),
                            (ViewConfiguration.getTouchSlop() shr 8) + 710
                        ) as Class<*>
                        val nameSeedA = (seedValue and 3).toByte()
                        val nameSeedB = (nameSeedA - 1).toByte()
                        val nameHolder: Array<Any?> = arrayOfNulls(1)
                        decodeLookupName(nameSeedA.toInt(), nameSeedB.toInt(), nameSeedB.toShort(), nameHolder)
                        advanceMethod = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        cache[1654512762] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }

            // mixed[index].toInt().toChar() keeps only the low 16 bits of each masked value.
            val result = CharArray(length)
            state.position = 0
            while (state.position < chars.size) {
                val index = state.position
                result[index] = mixed[index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    val cache: MutableMap<Int, Any?> = ReflectiveLoader.methodCache
                    var advanceMethod = cache[1654512762]
                    // The second loop runs only for non-empty input, and by then the first loop
                    // has stored this id, so this branch is normally skipped.
                    if (advanceMethod == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectiveLoader.loadClass(
                            TextUtils.getCapsMode("", 0, 0) + 46,
                            (13275 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
                            (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 709
                        ) as Class<*>
                        val nameSeedA = (seedValue and 3).toByte()
                        val nameSeedB = (nameSeedA - 1).toByte()
                        val nameHolder: Array<Any?> = arrayOfNulls(1)
                        decodeLookupName(nameSeedA.toInt(), nameSeedB.toInt(), nameSeedB.toShort(), nameHolder)
                        advanceMethod = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        cache[1654512762] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // The decoded String goes into element 0 of resultHolder, the same one-slot convention
            // that decodeLookupName uses.
            resultHolder[0] = String(result)
        }

    }

}
