/*
 * Holds one subject record whose four fields Gson fills from the JSON keys in the field
 * annotations, and exposes them through getters, destructuring components, copy, equality, hashing
 * and a labelled toString. Most of these members also step two counters in the companion object,
 * flowCounter and flowState, which all instances share, and some branches depend on the parity of
 * the stepped value. toString gets its labels from decode, which builds a char array and passes
 * each char through a method found by reflection and cached in ReflectiveLoader.methodCache under
 * an integer key. decodeName supplies the names for those lookups from decodeTable, which
 * initTables sets when the companion object is first loaded.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.CharCursor
import java.lang.reflect.Method
import java.util.Arrays
import kotlin.math.sign

/**
 * The constructor stores the array reference it is given, so later changes the caller makes to
 * that array show through this object.
 */
class DeviceSubject(
    @field:SerializedName("subject_id")
    private val subjectId: String,
    @field:SerializedName("subject_entity")
    private val subjectEntity: String,
    @field:SerializedName("subject_alias")
    private val subjectAlias: String,
    @field:SerializedName("subject_auth_status")
    private val subjectAuthStatus: Array<String>
) {

    fun getSubjectAlias(): String {
        val i = flowState + 61
        flowCounter = i % 128
        val alias: String
        if (i % 2 != 0) {
            alias = subjectAlias
            // Always throws ArithmeticException.
            val quotient = 32 / 0
        } else {
            alias = subjectAlias
        }
        return alias
    }

    /**
     * Reads flowCounter once and bases both writes to flowState on that snapshot, so the second
     * write replaces the first; with counter 0 the sum counter + 43 is 43, which is odd, so the
     * array is returned.
     */
    fun getSubjectAuthStatus(): Array<String> {
        val counter = flowCounter
        val i = counter + 21
        flowState = i % 128
        val status = subjectAuthStatus
        val i2 = counter + 43
        flowState = i2 % 128
        if (i2 % 2 != 0) {
            return status
        }
        throw NullPointerException()
    }

    /**
     * Both writes to flowCounter come from one snapshot of flowState; with flowState 1 they store
     * 76 and then 48, and only 48 remains.
     */
    fun getSubjectEntity(): String {
        val state = flowState
        val i = state + 75
        flowCounter = i % 128
        val entity = subjectEntity
        val i2 = state + 47
        flowCounter = i2 % 128
        return entity
    }

    fun getSubjectId(): String {
        val counter = flowCounter
        val i = counter + 13
        flowState = i % 128
        val id = subjectId
        val i2 = counter + 31
        flowState = i2 % 128
        return id
    }

    /**
     * Unlike getSubjectId, the second step adds 51 to the already reduced value i1 rather than to
     * the original snapshot.
     */
    operator fun component1(): String {
        val i = flowCounter + 125
        val i1 = i % 128
        flowState = i1
        val id = subjectId
        val i3 = i1 + 51
        flowCounter = i3 % 128
        return id
    }

    operator fun component2(): String {
        val state = flowState
        val i = state + 55
        flowCounter = i % 128
        val entity = subjectEntity
        val i2 = state + 67
        flowCounter = i2 % 128
        return entity
    }

    operator fun component3(): String {
        val i = flowCounter + 115
        val i1 = i % 128
        flowState = i1
        val alias = subjectAlias
        val i3 = i1 + 69
        flowCounter = i3 % 128
        return alias
    }

    /**
     * Returns the array only when flowCounter + 63 is odd; from flowCounter 0 that sum is 63, so
     * flowState becomes 63 and flowCounter becomes 76.
     */
    operator fun component4(): Array<String> {
        val i = flowCounter + 63
        var i1 = i % 128
        flowState = i1
        if (i % 2 != 0) {
            val status = subjectAuthStatus
            i1 += 13
            flowCounter = i1 % 128
            return status
        }
        throw NullPointerException()
    }

    fun copy(
        subjectId: String,
        subjectEntity: String,
        subjectAlias: String,
        subjectAuthStatus: Array<String>
    ): DeviceSubject {
        // The new instance is built before the counter step, so it exists whether or not the
        // parity check lets it be returned.
        val subject = DeviceSubject(subjectId, subjectEntity, subjectAlias, subjectAuthStatus)
        val i = flowCounter + 51
        flowState = i % 128
        if (i % 2 != 0) {
            return subject
        }
        throw NullPointerException()
    }

    /**
     * Identity and type checks come first, then the strings are compared structurally in the order
     * id, entity, alias, so a mismatch ends the comparison before later fields are read.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val i = flowState + 35
            flowCounter = i % 128
            return true
        }
        if (other !is DeviceSubject) {
            val i = flowState + 113
            flowCounter = i % 128
            return false
        }
        // A differing id returns at once without stepping either counter.
        if (subjectId != other.subjectId) {
            return false
        }
        if (subjectEntity != other.subjectEntity) {
            val i = flowCounter + 95
            flowState = i % 128
            if (i % 2 != 0) {
                return false
            }
            throw NullPointerException()
        }
        if (subjectAlias == other.subjectAlias) {
            // Arrays are compared by reference.
            if (subjectAuthStatus == other.subjectAuthStatus) {
                val i = flowCounter + 77
                flowState = i % 128
                return true
            }
            val i = flowCounter + 59
            flowState = i % 128
            return false
        }
        // Reached only when the aliases differ.
        val i = flowState + 45
        val i1 = i % 128
        flowCounter = i1
        val i3 = i1 + 71
        flowState = i3 % 128
        if (i3 % 2 != 0) {
            return false
        }
        throw NullPointerException()
    }

    /**
     * Combines the fields with multiplier 31: for field hashes a, b, c, d the result is ((a*31 +
     * b)*31 + c)*31 + d, with Int overflow wrapping; the array term depends on the array's
     * contents through Arrays.hashCode.
     */
    override fun hashCode(): Int {
        val i = flowCounter + 77
        flowState = i % 128
        val hash = ((subjectId.hashCode() * 31 + subjectEntity.hashCode()) * 31 + subjectAlias.hashCode()) * 31 +
            Arrays.hashCode(subjectAuthStatus)
        val i3 = flowCounter + 87
        flowState = i3 % 128
        if (i3 % 2 != 0) {
            return hash
        }
        throw NullPointerException()
    }

    /**
     * Puts four decoded labels before id, entity, alias and the array, in that order. Each label
     * comes from its own decode call whose length, offset and rotation are sums of platform calls,
     * and each result is interned so repeated calls share one String instance.
     */
    override fun toString(): String {
        // TextUtils.lastIndexOf on an empty string finds nothing and returns -1, so length1 is 24;
        // each shr 16 term is 0 for any value below 65536, which gives offset 249 and rotation 15.
        val length1 = TextUtils.lastIndexOf("", '0') + 25
        val offset1 = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 249
        val rotation1 = (ViewConfiguration.getLongPressTimeout() shr 16) + 15
        val out1 = arrayOfNulls<Any>(1)
        decode("", length1, offset1, true, rotation1, out1)
        val prefix = (out1[0] as String).intern()
        val id = subjectId

        // Color.blue(0) and Color.green(0) are both 0, so this call uses length 16, offset 247 and
        // rotation 5.
        val length2 = 16 - Color.blue(0)
        val offset2 = Color.blue(0) + 247
        val rotation2 = 5 - Color.green(0)
        val out2 = arrayOfNulls<Any>(1)
        decode("", length2, offset2, true, rotation2, out2)
        val entityLabel = (out2[0] as String).intern()
        val entity = subjectEntity

        val length3 = Color.blue(0) + 15
        val offset3 = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 243
        // makeMeasureSpec(0, 0) packs size 0 with mode 0 into 0, so rotation3 is 11 and length3 is
        // 15.
        val rotation3 = View.MeasureSpec.makeMeasureSpec(0, 0) + 11
        val out3 = arrayOfNulls<Any>(1)
        decode("", length3, offset3, true, rotation3, out3)
        val aliasLabel = (out3[0] as String).intern()
        val alias = subjectAlias

        val length4 = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 20
        val offset4 = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 248
        // TextUtils.indexOf on an empty string returns -1, so rotation4 is 2; the fade-duration
        // terms give length 20 and offset 248 for any duration below 65536.
        val rotation4 = TextUtils.indexOf("", '0', 0) + 3
        val out4 = arrayOfNulls<Any>(1)
        decode("", length4, offset4, true, rotation4, out4)
        // Arrays.toString renders the status array by its contents, such as [a, b], instead of by
        // the array's identity.
        val text = prefix + id + entityLabel + entity + aliasLabel + alias + (out4[0] as String).intern() +
            Arrays.toString(subjectAuthStatus) + ""
        val i12 = flowState + 13
        flowCounter = i12 % 128
        if (i12 % 2 == 0) {
            return text
        }
        throw NullPointerException()
    }

    /**
     * Each counter step stores a sum modulo 128, and every sum starts from values of 0 or more
     * plus a positive constant, so the counters stay within 0 to 127.
     */
    companion object {
        @JvmField
        var decodeTable: ByteArray? = null

        @JvmField
        var tableSeed: Int = 0

        private var decodeCounter = 0
        private var decodeState = 1
        private var flowCounter = 0
        private var flowState = 1
        private var decodeKey = 1950973148

        /**
         * Runs once when the companion object is initialised, so decodeTable is set before any
         * decodeName call reads it.
         */
        init {
            initTables()
        }

        internal fun initTables() {
            decodeTable = byteArrayOf()
            tableSeed = 113
        }

        /**
         * Follows the Kotlin default-argument convention: a set mask bit marks a parameter left at
         * its default, which here is the value subject already holds. Bits 2, 4 and 8 pick the
         * current entity, alias and status.
         */
        @JvmStatic
        fun `copy$default`(
            subject: DeviceSubject,
            subjectId: String,
            subjectEntity: String,
            subjectAlias: String,
            subjectAuthStatus: Array<String>,
            mask: Int,
            marker: Any?
        ): DeviceSubject {
            var id = subjectId
            val counter = flowCounter
            val i1 = counter + 7
            flowState = i1 % 128
            // The parity of flowCounter + 7 picks the test for the id. When the sum is even, any
            // nonzero mask keeps subject.subjectId; when it is odd, only bit 1 does. With
            // flowCounter 0 the sum is 7, so mask 6 keeps the given id, the current entity and
            // alias, and the given status.
            if (if (i1 % 2 == 0) mask != 0 else (mask and 1) != 0) {
                val sum = counter + 117
                val i2 = sum % 128
                flowState = i2
                val currentId = subject.subjectId
                val i4 = i2 + 91
                flowCounter = i4 % 128
                id = currentId
            }
            val copied = subject.copy(
                id,
                if ((mask and 2) != 0) subject.subjectEntity else subjectEntity,
                if ((mask and 4) != 0) subject.subjectAlias else subjectAlias,
                if ((mask and 8) != 0) subject.subjectAuthStatus else subjectAuthStatus
            )
            val i2 = flowState + 87
            flowCounter = i2 % 128
            return copied
        }

        /**
         * Rebuilds a string from an encoded char sequence using reflectively resolved helpers,
         * optionally rotating and reversing it. The result is stored in out[0].
         */
        private fun decode(
            source: String?,
            length: Int,
            offset: Int,
            reverse: Boolean,
            rotation: Int,
            out: Array<Any?>
        ) {
            // decodeCounter is read but never assigned in this file, so with its initial 0 the sum
            // is 91, which is odd, and decoding goes on.
            val i2 = decodeCounter + 91
            decodeState = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            // A null source gives a null array, which the non-null assertion below rejects as soon
            // as length is positive.
            val chars = source?.toCharArray()
            val cursor = CharCursor()
            var result = CharArray(length)
            cursor.index = 0
            // The loop index lives in cursor and is moved only by the second reflective call,
            // which receives cursor twice, so the loop ends only if that call advances
            // cursor.index.
            while (cursor.index < length) {
                val index = cursor.index
                cursor.current = chars!![index]
                // Converting the sum back to Char keeps only the low 16 bits, so sums above 65535
                // wrap.
                val mixed = (offset + cursor.current.code).toChar()
                result[index] = mixed
                val key = decodeKey
                val decoded: Char
                try {
                    val args = arrayOf<Any?>(mixed.code, key)
                    val cache = ReflectiveLoader.methodCache
                    // loadClass and decodeName run only when the cache has no entry for the key;
                    // later passes reuse the stored Method.
                    var method = cache[138400530]
                    if (method == null) {
                        val size = View.getDefaultSize(0, 0) + 47
                        val marker = Gravity.getAbsoluteGravity(0, 0).toChar()
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectiveLoader.loadClass(size, marker, 1138 - timeout.sign) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 1, 0, nameOut)
                        val name = nameOut[0] as String
                        method = type.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[138400530] = method
                    }
                    // invoke gets a null receiver, so the resolved method must be static; its
                    // boxed result is cast to Char and replaces the offset char stored just above.
                    decoded = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps an exception thrown inside the invoked method in
                    // InvocationTargetException; rethrowing the cause passes that method's own
                    // exception to the caller, and any other failure is rethrown unchanged.
                    throw e.cause ?: e
                }
                result[index] = decoded
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    val cache = ReflectiveLoader.methodCache
                    // This key is also used in both branches of the reverse loop, so whichever
                    // lookup runs first fills the entry that the others reuse, even though each
                    // builds its loadClass arguments from different platform calls.
                    var method = cache[1026471188]
                    if (method == null) {
                        val size = 47 - ((Process.getThreadPriority(0) + 20) shr 6)
                        val timeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = ReflectiveLoader.loadClass(
                            size,
                            (timeout.sign + 46730).toChar(),
                            TextUtils.getCapsMode("", 0, 0) + 1660
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[1026471188] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation places: the first rotation chars move to the end and the
            // rest shift to the front, so "abcde" with rotation 2 becomes "cdeab". The copies need
            // rotation to be no greater than length.
            if (rotation > 0) {
                val i3 = decodeCounter + 1
                decodeState = i3 % 128
                cursor.rotation = rotation
                val rotated = CharArray(length)
                System.arraycopy(result, 0, rotated, 0, length)
                val tail = cursor.rotation
                System.arraycopy(rotated, 0, result, length - tail, tail)
                val head = cursor.rotation
                System.arraycopy(rotated, head, result, 0, length - head)
            }
            // Reversal runs after any rotation and works on the rotated array.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                // cursor.index is reset here and, as in the first loop, only the reflective call
                // moves it.
                while (cursor.index < length) {
                    val index = cursor.index
                    val i3 = decodeCounter + 61
                    decodeState = i3 % 128
                    // With decodeCounter at its initial 0 the sum is 61, which is odd, so the
                    // mirror copy below is the branch taken.
                    if (i3 % 2 == 0) {
                        reversed[index] = result[(length * index) shr 0]
                        try {
                            val args = arrayOf<Any?>(cursor, cursor)
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[1026471188]
                            if (method == null) {
                                val size = 47 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                val minVolume = AudioTrack.getMinVolume()
                                val volumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                                val type = ReflectiveLoader.loadClass(
                                    size,
                                    (packedPosition.sign + 46731).toChar(),
                                    volumeSign + 1660
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, nameOut)
                                method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                cache[1026471188] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        continue
                    }
                    // Mirrors the position: for length 5, index 0 reads result[4] and index 4
                    // reads result[0].
                    reversed[index] = result[length - index - 1]
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cache = ReflectiveLoader.methodCache
                        var method = cache[1026471188]
                        if (method == null) {
                            val type = ReflectiveLoader.loadClass(
                                View.combineMeasuredStates(0, 0) + 47,
                                (46731 - TextUtils.getTrimmedLength("")).toChar(),
                                1660 - TextUtils.getOffsetBefore("", 0)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache[1026471188] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        /** Builds a method name from the decode table; the result is stored in out[0]. */
        private fun decodeName(count: Int, start: Short, position: Byte, out: Array<Any?>) {
            // value starts at 110 minus start and each later byte adds the next table entry to the
            // running value; pos starts at position*3 + 4, and count*3 + 1 bytes are produced.
            var value = 110 - start
            val size = count * 3 + 1
            val table = decodeTable
            var pos = position * 3 + 4
            val bytes = ByteArray(size)
            var index = -1
            val last = size - 1
            // With no table, value and pos move forward one step before the loop, and the loop
            // then fills bytes[0] without reading the table.
            if (table == null) {
                value += pos
                pos++
                index = -1
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                // With count 0, size is 1 and last is 0, so the first pass writes one byte and
                // returns before the table is read; every call in this file passes count 0, so the
                // empty table set by initTables is never indexed.
                if (index == last) {
                    // The byte-array-plus-high-byte String constructor with high byte 0 turns each
                    // byte into the char with the same low 8 bits.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += table!![pos]
                pos++
            }
        }
    }
}
