/*
 * Implements an analytics event whose build() turns name, category and label into map entries and
 * then adds any custom parameters. The keys of those entries are not literals: for each key,
 * build() computes five arguments from constants and platform calls and passes them to
 * decodeString, which rebuilds the text from the companion's tables. decodeString finds helper
 * methods by reflection, using decodeName to produce their names and an int-keyed cache so that a
 * lookup runs only while its entry is empty. The companion's counters carry state from one call to
 * the next, and their parity picks which of two arithmetic branches runs.
 */
package com.pelvinex.mobileEnablement.mepAnalytics

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.DecodeState3
import com.pelvinex.mobileEnablement.mepAnalytics.utils.Utils
import com.pelvinex.mobileEnablement.mepAnalytics.utils.Utils.putIfNotNull
import java.lang.reflect.Method

/**
 * Holds the constructor values as given and returns them from the getters; parameters defaults to
 * an empty map.
 */
class MepAnalyticsEvent(
    private val name: String,
    private val category: String? = null,
    private val label: String? = null,
    private val parameters: Map<String, Any> = mutableMapOf()
) : AnalyticsEvent {

    override fun getName(): String {
        return name
    }

    override fun getCategory(): String? {
        return category
    }

    override fun getLabel(): String? {
        return label
    }

    override fun getParameters(): Map<String, Any> {
        return parameters
    }

    /**
     * Each call starts from an empty map, adds the three fixed fields under decoded keys and then
     * merges parameters, so nothing is cached between calls.
     */
    override fun build(): Map<String, Any> {
        val map = HashMap<String, Any>()
        val utils = Utils
        // Each argument mixes a constant with a platform call whose result is fixed in practice:
        // TextUtils.indexOf("", '0') is -1, so the addend is (-1 - 74) = -75 and the length is -97
        // - (-1) = -96, and the sign test on elapsedRealtime yields 1 once the clock is past zero.
        val nameStart = 954442692 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        val nameAddend = (TextUtils.indexOf("", '0') - 74).toShort()
        val nameLength = -97 - TextUtils.indexOf("", '0', 0)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val nameKey = 581710445 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
        val nameMask = (-44 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toByte()
        // getName() is non-null, while category and label may be null; all three go through
        // putIfNotNull with the decoded key.
        map.putIfNotNull(
            decodeString(nameStart, nameAddend, nameLength, nameKey, nameMask).intern(),
            getName()
        )
        // Color.blue(0) is 0, so the start index is exactly 954442696; the sign test gives a
        // length of 1 - 88 = -87 once elapsedRealtime is positive.
        val categoryStart = 954442696 - Color.blue(0)
        val categoryAddend = ((ViewConfiguration.getKeyRepeatTimeout() shr 16) - 83).toShort()
        val elapsedRealtime1 = SystemClock.elapsedRealtime()
        val categoryLength = (if (elapsedRealtime1 < 0L) -1 else if (elapsedRealtime1 == 0L) 0 else 1) - 88
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val categoryKey = (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 581710444
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val categoryMask = (-29 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toByte()
        map.putIfNotNull(
            decodeString(categoryStart, categoryAddend, categoryLength, categoryKey, categoryMask).intern(),
            getCategory()
        )
        // Color.argb(0, 0, 0, 0) is 0, giving a length of -90; both empty-string offset calls
        // return 0, which leaves the start and key at their constants.
        val labelStart = 954442709 - TextUtils.getOffsetBefore("", 0)
        val labelAddend = ((ViewConfiguration.getFadingEdgeLength() shr 16) + 75).toShort()
        val labelLength = Color.argb(0, 0, 0, 0) - 90
        val labelKey = 581710444 - TextUtils.getOffsetAfter("", 0)
        val labelMask = (13 - (android.os.Process.myPid() shr 22)).toByte()
        map.putIfNotNull(
            decodeString(labelStart, labelAddend, labelLength, labelKey, labelMask).intern(),
            getLabel()
        )
        // Map.plus copies into a new map, so a parameter that reuses one of the three decoded keys
        // replaces that field's value.
        return map + getParameters()
    }

    companion object {
        /**
         * Set to 75 by initStringTable; its low three bits (75 and 7 = 3) are the name base that
         * two of the lookups pass to decodeName.
         */
        private var stringTableSeed: Int
        /**
         * Replaced with an empty array at class init; decodeName reads it, and its size feeds one
         * of the name lookups.
         */
        private var stringTableBytes: ByteArray? = null
        private var shortTable: ShortArray? = null
        /**
         * decodeString updates branchCounter and stepCounter modulo 128, which keeps them in
         * 0..127, and the parity of each new step chooses a branch, so the counters left by one
         * call steer the next.
         */
        private var branchCounter = 0
        private var stepCounter = 1
        /**
         * lengthKey, indexKey and charKey are fixed seeds that go with each length, index and
         * character step; decodeString combines lengthKey and indexKey with a 64-bit mask to get
         * offsets.
         */
        private var lengthKey = -1198231130
        private var indexKey = 2139631103
        private var charKey = 1707588666
        /**
         * Starts as an empty array, so with this value the per-byte loops in decodeString run zero
         * times.
         */
        private var byteTable: ByteArray? = ByteArray(0)

        /**
         * stringTableSeed is zeroed first and then set by initStringTable, so it is 75 before any
         * decode runs.
         */
        init {
            stringTableSeed = 0
            initStringTable()
        }

        private fun initStringTable() {
            stringTableBytes = ByteArray(0)
            stringTableSeed = 75
        }

        // Builds a method name from the string table for the reflective lookups.
        @JvmStatic
        private fun decodeName(base: Int, halfLength: Int, start: Short): String {
            // Each output byte is the previous value minus the next table entry, starting from 111
            // - base; size is 2 * halfLength + 1, so when halfLength is 0 the size is 1 and the
            // loop returns before it reads the table.
            var value = 111 - base
            val table = stringTableBytes
            val size = halfLength * 2 + 1
            var position = 3 - start * 3
            val out = ByteArray(size)
            var written = 0
            // With no table, the start value is negated and shifted by position instead.
            if (table == null) {
                value = -value + position
            }
            while (true) {
                val next = written + 1
                out[written] = value.toByte()
                position++
                if (next == size) {
                    // Masking with 0xff maps each byte to a char in 0..255 rather than to a
                    // negative code.
                    return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
                }
                value = -table!![position] + value
                written = next
            }
        }

        // Decodes an obfuscated string from the byte or short table.
        @JvmStatic
        private fun decodeString(startIndex: Int, addend: Short, encodedLength: Int, initKey: Int, xorMask: Byte): String {
            // Works in three stages: a reflected (int, int) method maps encodedLength and
            // lengthKey to a length; a length of -1 switches to reading it from byteTable or
            // shortTable; then, for a positive length, characters are rebuilt as running deltas
            // from a start position.
            val state = DecodeState3()
            val builder = StringBuilder()
            val lengthSeed = lengthKey
            var length: Int
            try {
                val args = arrayOf<Any>(encodedLength, lengthSeed)
                val cache = ReflectiveLoader.intKeyedCache
                // Methods are cached under fixed int keys in ReflectiveLoader.intKeyedCache, so
                // whatFor and getMethod run only while the entry is null; the index lookups below
                // reuse this key and share the same Method.
                var method = cache[1800365273]
                if (method == null) {
                    val owner = ReflectiveLoader.whatFor(
                        95 - AndroidCharacter.getMirror('0').code,
                        (9130 - TextUtils.getTrimmedLength("")).toChar(),
                        ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 233
                    ) as Class<*>
                    val nameBase = (stringTableSeed and 7).toByte()
                    val nameLength = (nameBase - 3).toByte()
                    val methodName = decodeName(nameBase.toInt(), nameLength.toInt(), nameLength.toShort())
                    method = owner.getMethod(methodName, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[1800365273] = method
                }
                length = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflection wraps any failure of the invoked method, so rethrowing the cause
                // brings out the original exception; when there is no cause, the throwable itself
                // is rethrown.
                throw e.cause ?: e
            }
            // A length of -1 is a sentinel meaning the length must come from a table; usesTable
            // also adds 1 to the start position later.
            val usesTable: Int = if (length == -1) 1 else 0
            if (usesTable != 0) {
                // Builds a converted copy of byteTable through a reflected (int) -> byte method,
                // one element at a time; afterwards the copy is only tested for null, because the
                // reads below use byteTable.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val element = table[index]
                        val value: Byte
                        try {
                            val args = arrayOf<Any>(element.toInt())
                            val cache = ReflectiveLoader.intKeyedCache
                            var method = cache[-1023054478]
                            if (method == null) {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val minVolume = AudioTrack.getMinVolume()
                                val owner = ReflectiveLoader.whatFor(
                                    (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 47,
                                    (12174 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                                    android.os.Process.getGidForName("") + 1801
                                ) as Class<*>
                                val nameBase: Byte = 0
                                val nameLength = nameBase
                                method = owner.getMethod(
                                    decodeName(nameBase.toInt(), nameLength.toInt(), nameLength.toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                cache[-1023054478] = method
                            }
                            value = (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    table = decoded
                }
                if (table != null) {
                    // Advances the shared counters: an even step takes the xor branch and an odd
                    // one the or branch; for example, stepCounter 1 gives step 22, so
                    // branchCounter becomes 22 and the xor branch runs.
                    val step = stepCounter + 21
                    branchCounter = step % 128
                    val sum: Int
                    if ((if (step % 2 != 0) 29 else 58) != 29) {
                        val bytes = byteTable
                        val offsetKey = indexKey
                        val index: Int
                        try {
                            val args = arrayOf<Any>(startIndex, offsetKey)
                            val cache = ReflectiveLoader.intKeyedCache
                            var method = cache[1800365273]
                            if (method == null) {
                                val owner = ReflectiveLoader.whatFor(
                                    TextUtils.indexOf("", "", 0) + 47,
                                    ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 9130).toChar(),
                                    TextUtils.lastIndexOf("", '0') + 234
                                ) as Class<*>
                                val nameBase = (stringTableSeed and 7).toByte()
                                val nameLength = (nameBase - 3).toByte()
                                val methodName = decodeName(nameBase.toInt(), nameLength.toInt(), nameLength.toShort())
                                method = owner.getMethod(methodName, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                cache[1800365273] = method
                            }
                            // The index comes from the same reflected (int, int) method as the
                            // length, applied to startIndex and indexKey.
                            index = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        sum = (bytes!![index].toLong() xor -0x6d0854c6476b8e3dL).toInt().toByte() +
                            (lengthKey.toLong() xor -0x6d0854c6476b8e3dL).toInt()
                    } else {
                        val bytes = byteTable
                        val offsetKey = indexKey
                        val index: Int
                        try {
                            val args = arrayOf<Any>(startIndex, offsetKey)
                            val cache = ReflectiveLoader.intKeyedCache
                            var method = cache[1800365273]
                            if (method == null) {
                                val owner = ReflectiveLoader.whatFor(
                                    47 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (9130 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                                    ImageFormat.getBitsPerPixel(0) + 234
                                ) as Class<*>
                                val nameBase = (stringTableSeed and 7).toByte()
                                val nameLength = (nameBase - 3).toByte()
                                val methodName = decodeName(nameBase.toInt(), nameLength.toInt(), nameLength.toShort())
                                method = owner.getMethod(methodName, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                cache[1800365273] = method
                            }
                            index = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        sum = (bytes!![index].toLong() or -0x6d0854c6476b8e3dL).toInt().toByte() -
                            (lengthKey - -7856622760526319165L).toInt()
                    }
                    // Only the low byte of sum is kept, so the length lies in -128..127, and a
                    // negative value skips decoding.
                    length = sum.toByte().toInt()
                } else {
                    // Without a byte table, the length comes from shortTable at startIndex shifted
                    // by the masked indexKey, offset by the masked lengthKey and narrowed to a
                    // short.
                    length = ((shortTable!![startIndex + (indexKey.toLong() xor -0x6d0854c6476b8e3dL).toInt()].toLong()
                        xor -0x6d0854c6476b8e3dL).toInt().toShort() +
                        (lengthKey.toLong() xor -0x6d0854c6476b8e3dL).toInt()).toShort().toInt()
                }
            }
            // Characters are produced only for a positive length; zero or a negative length
            // returns an empty string.
            if ((if (length > 0) 0 else 1) == 0) {
                // The parity of the step selects how the start position is formed; in either case,
                // 1 is added when the length came from a table.
                val step = branchCounter + 83
                stepCounter = step % 128
                val base: Int
                val extra: Int
                if (step % 2 == 0) {
                    base = ((startIndex + length) ushr 3) % (indexKey.toLong() or -0x6d0854c6476b8e3dL).toInt()
                    extra = if (usesTable == 0) 0 else 1
                } else {
                    base = startIndex + length - 2 + (indexKey.toLong() xor -0x6d0854c6476b8e3dL).toInt()
                    extra = if (usesTable == 0) 0 else 1
                }
                state.position = base + extra
                val charSeed = charKey
                val result: Any
                try {
                    // A reflected method receives the state, initKey, charKey and builder;
                    // state.current is then appended to the StringBuilder it returns and kept as
                    // previous, which seeds the delta chain.
                    val args = arrayOf<Any>(state, initKey, charSeed, builder)
                    val cache = ReflectiveLoader.intKeyedCache
                    var method = cache[1672354738]
                    if (method == null) {
                        val owner = ReflectiveLoader.whatFor(
                            46 - Color.red(0),
                            (TextUtils.indexOf("", '0', 0) + 46913).toChar(),
                            View.MeasureSpec.getSize(0) + 1091
                        ) as Class<*>
                        val nameBase = stringTableBytes!!.size.toByte()
                        val nameLength = (nameBase - 4).toByte()
                        val methodName = decodeName(nameBase.toInt(), nameLength.toInt(), nameLength.toShort())
                        method = owner.getMethod(
                            methodName,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        cache[1672354738] = method
                    }
                    result = (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                // Builds a masked copy of byteTable whose only later use is the null test; each
                // element is masked with or on odd loop steps and with xor on even ones, and only
                // the xor path advances the index.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while ((if (index < size) 29 else 21) != 21) {
                        val loopStep = stepCounter + 95
                        branchCounter = loopStep % 128
                        if (loopStep % 2 != 0) {
                            decoded[index] = (table[index].toLong() or -0x6d0854c6476b8e3dL).toInt().toByte()
                            index = index shl 0
                            continue
                        }
                        decoded[index] = (table[index].toLong() xor -0x6d0854c6476b8e3dL).toInt().toByte()
                        index++
                    }
                    table = decoded
                }
                val hasByteTable: Int
                if (table != null) {
                    val tableStep = stepCounter + 9
                    branchCounter = tableStep % 128
                    hasByteTable = 1
                } else {
                    hasByteTable = 0
                }
                // counter starts at 1 because the first character was emitted above, so length - 1
                // more follow.
                state.counter = 1
                while (state.counter < length) {
                    if (hasByteTable != 0) {
                        // Reads the entry at position and then decrements it, so the table is
                        // walked backwards from the start position.
                        val encoded = (byteTable!![state.position--].toLong() xor -0x6d0854c6476b8e3dL).toInt().toByte()
                        // Each char is a delta from the previous one: for example, previous code
                        // 100, entry 3, addend 2 and mask 0 give 100 + (5 xor 0) = 105, and
                        // narrowing to a byte wraps the delta into -128..127.
                        state.current = (state.previous.code + ((encoded + addend).toByte().toInt() xor xorMask.toInt())).toChar()
                    } else {
                        val encoded = (shortTable!![state.position--].toLong() xor -0x6d0854c6476b8e3dL).toInt().toShort()
                        state.current = (state.previous.code + ((encoded + addend).toShort().toInt() xor xorMask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.counter++
                }
            }
            return builder.toString()
        }
    }
}
