/*
 * Holds one string value behind accessors, equality and hashing that also advance shared counters
 * in the companion object, and builds toString text through a multi-stage character decoder. Each
 * accessor reads one of stateA or stateB and writes the other modulo 128, and several return only
 * when a computed step has one parity, throwing otherwise. The decoder can map each char of the
 * shared encodedChars array through a reflectively resolved static method, then slices the result,
 * mixes it with a per-position mask through further reflective calls, and rotates, reverses and
 * shifts it. Reflective methods are resolved once through ReflectiveLoader and kept in its
 * methodCache under fixed integer keys, with member names built by decodeName from nameTable.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectiveLoader
import com.pelvinex.mobileEnablement.displayCard.util.IndexHolder
import java.lang.reflect.Method

/**
 * The only instance state is the immutable string; every member below also reads and writes the
 * companion counters, so calls on any instance affect later calls on every other instance.
 */
class BaseEncDataModel(
    private val encryptedData: String
) {
    fun getEncryptedData(): String {
        val snapshot = stateB
        // This first write is overwritten two lines later, so the net effect is stateA = (stateB +
        // 11) % 128; with stateB at its initial 1, stateA becomes 12.
        stateA = (snapshot + 3) % 128
        val result = encryptedData
        stateA = (snapshot + 11) % 128
        return result
    }

    /**
     * Same pattern as getEncryptedData with the counters swapped: the net effect is stateB =
     * (stateA + 33) % 128, so stateA 0 gives stateB 33.
     */
    operator fun component1(): String {
        val snapshot = stateA
        stateB = (snapshot + 17) % 128
        val result = encryptedData
        stateB = (snapshot + 33) % 128
        return result
    }

    fun copy(encryptedData: String = this.encryptedData): BaseEncDataModel {
        val model = BaseEncDataModel(encryptedData)
        // The parity of this sum picks the branch; with stateB 1 the step is 116, which is even,
        // so the new model is returned and stateA becomes 116.
        val step = stateB + 115
        stateA = step % 128
        if (step % 2 == 0) {
            return model
        }
        throw ArithmeticException("/ by zero")
    }

    override fun equals(other: Any?): Boolean {
        // The step is checked before any comparison, so the parity of stateB + 79 decides whether
        // comparison happens at all; stateB 1 gives 80, which is even and continues.
        val step = stateB + 79
        var mixed = step % 128
        stateA = mixed
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        // Identity and type checks run before the field comparison; each early exit also advances
        // stateB from the mixed value.
        if (this === other) {
            mixed += 57
            stateB = mixed % 128
            return true
        }
        if (other !is BaseEncDataModel) {
            mixed += 43
            stateB = mixed % 128
            return false
        }
        // Equality rests only on the stored string, matching hashCode, which hashes that same
        // string.
        if (encryptedData != other.encryptedData) {
            stateA = (stateB + 19) % 128
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // stateB is updated before hashing, and the step below is built from that new value;
        // stateA 0 gives stateB 15, step 16, an even result that returns the hash and leaves
        // stateA at 16.
        stateB = (stateA + 15) % 128
        val hash = encryptedData.hashCode()
        val step = stateB + 1
        stateA = step % 128
        if (step % 2 == 0) {
            return hash
        }
        throw ArithmeticException("/ by zero")
    }

    override fun toString(): String {
        val out = arrayOfNulls<Any>(1)
        // The decoder writes its result into the one-element out array, so the text is read back
        // from out[0] after the call.
        decode(intArrayOf(), "", true, out)
        // The decoded prefix is interned before the stored string and a closing parenthesis are
        // appended to it.
        val text = (out[0] as String).intern() + encryptedData + ")"
        val step = stateA + 109
        stateB = step % 128
        // Unlike the other members, this one returns on an odd step and throws on an even one.
        if (step % 2 != 0) {
            return text
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * JvmField exposes the table as a plain static field, so Java code can read it without a
         * getter.
         */
        @JvmField
        var nameTable: ByteArray? = null

        @JvmField
        var nameSeed: Int = 0

        // Counters that steer the branches of the decoding and accessor code.
        private var decodeStateA = 0
        private var decodeStateB = 0
        private var stateA = 0
        private var stateB = 0

        /**
         * Source characters for decode; when non-null, each entry is passed through a reflective
         * call before slicing.
         */
        private var encodedChars: CharArray? = null

        /**
         * The companion init block runs in order, so initTables sets the tables before the
         * counters and encodedChars get their starting values.
         */
        init {
            initTables()
            decodeStateA = 0
            decodeStateB = 1
            stateA = 0
            stateB = 1
            encodedChars = charArrayOf()
        }

        private fun initTables() {
            nameTable = byteArrayOf()
            nameSeed = 159
        }

        /**
         * Collapses a long to its sign, for example -5 to -1 and 7 to 1; its output is added to
         * constants to form the arguments passed to loadClass.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        // Decodes a string from the shared character table using the given offsets and mask.
        private fun decode(keys: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            // ISO_8859_1 turns each char into exactly one byte, so maskBytes[i] lines up with
            // chars[i] for characters up to U+00FF.
            val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
            val holder = IndexHolder()
            // keys must hold at least four entries: the slice start, the slice length, a shift
            // that is subtracted from each char, and a left-rotation count.
            val start = keys[0]
            val length = keys[1]
            val shift = keys[2]
            val rotation = keys[3]
            var source = encodedChars
            if (source != null) {
                val size = source.size
                val decoded = CharArray(size)
                decodeStateA = (decodeStateB + 89) % 128
                var pos = 0
                while (pos < size) {
                    val turn = decodeStateA + 103
                    decodeStateB = turn % 128
                    if (turn % 2 == 0) {
                        val current = source[pos]
                        val decodedChar = try {
                            val args = arrayOf<Any?>(current.code)
                            // The Method is looked up only when this cache key has no entry, so
                            // later calls skip both loadClass and the getMethod search.
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[-593899343]
                            if (method == null) {
                                val classKey = signOf(SystemClock.elapsedRealtimeNanos()) + 45
                                val classSalt = Color.alpha(0).toChar()
                                val target = ReflectiveLoader.loadClass(
                                    classKey, classSalt,
                                    signOf(ViewConfiguration.getGlobalActionKeyTimeout()) + 186
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, -1, nameOut)
                                method = target.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[-593899343] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            // Reflective invoke wraps exceptions from the target, so the cause is
                            // rethrown to surface the underlying error, falling back to the caught
                            // Throwable when there is none.
                            throw t.cause ?: t
                        }
                        decoded[pos] = decodedChar
                        pos--
                    } else {
                        val current = source[pos]
                        val decodedChar = try {
                            val args = arrayOf<Any?>(current.code)
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[-593899343]
                            if (method == null) {
                                val classKey = TextUtils.getOffsetAfter("", 0) + 46
                                val classSalt = TextUtils.getOffsetAfter("", 0).toChar()
                                val minVolume = AudioTrack.getMinVolume()
                                val target = ReflectiveLoader.loadClass(
                                    classKey, classSalt,
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 187
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, -1, nameOut)
                                method = target.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[-593899343] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[pos] = decodedChar
                        pos++
                    }
                }
                source = decoded
            }
            var chars = CharArray(length)
            // Copies length chars starting at start; start plus length must not exceed the source
            // size or arraycopy throws.
            System.arraycopy(source, start, chars, 0, length)
            if (maskBytes != null) {
                val mixed = CharArray(length)
                // holder carries the loop index so it can be handed to the reflective call at the
                // end of each pass.
                holder.index = 0
                var previous = '\u0000'
                while (true) {
                    val index = holder.index
                    if (index < length) {
                        // A mask byte of exactly 1 selects one two-int reflective method and any
                        // other value selects the other; both receive the current char and the
                        // previous output char.
                        if (maskBytes[index].toInt() == 1) {
                            val current = chars[index]
                            mixed[index] = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                val cache = ReflectiveLoader.methodCache
                                var method = cache[-256864318]
                                if (method == null) {
                                    val target = ReflectiveLoader.loadClass(
                                        56 - signOf(Process.getElapsedCpuTime()),
                                        ((ViewConfiguration.getFadingEdgeLength() shr 16) + 57449).toChar(),
                                        607 - ExpandableListView.getPackedPositionChild(0L)
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(55, 0, -1, nameOut)
                                    method = target.getMethod(
                                        nameOut[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    cache[-256864318] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                        } else {
                            val current = chars[index]
                            mixed[index] = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                val cache = ReflectiveLoader.methodCache
                                var method = cache[1451363763]
                                if (method == null) {
                                    val target = ReflectiveLoader.loadClass(
                                        TextUtils.indexOf("", '0', 0) + 48,
                                        ((ViewConfiguration.getLongPressTimeout() shr 16) + 26299).toChar(),
                                        1752 - TextUtils.indexOf("", '0', 0, 0)
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(53, 0, -1, nameOut)
                                    method = target.getMethod(
                                        nameOut[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    cache[1451363763] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                        }
                        // Each output char feeds into the next position's call, so a change at one
                        // index alters every later char.
                        previous = mixed[holder.index]
                        // The loop never increments holder.index itself; it moves forward only
                        // through this reflective call, which receives holder as both arguments.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = holder
                            args[0] = holder
                            val cache = ReflectiveLoader.methodCache
                            var method = cache[-380311397]
                            if (method == null) {
                                val target = ReflectiveLoader.loadClass(
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 55,
                                    (21486 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                                    389 - Gravity.getAbsoluteGravity(0, 0)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(49, 0, -1, nameOut)
                                method = target.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                cache[-380311397] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        continue
                    }
                    chars = mixed
                    break
                }
            }
            // Rotates left by rotation places: with length 5 and rotation 2, copy[0..1] lands at
            // chars[3..4] and copy[2..4] at chars[0..2], so abcde becomes cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses after rotation, so the two steps combine in that order; reversing first
            // would place the chars differently.
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (true) {
                    var index = holder.index
                    if (index >= length) {
                        break
                    }
                    reversed[index] = chars[length - index - 1]
                    index++
                    holder.index = index
                    decodeStateB = (decodeStateA + 1) % 128
                }
                chars = reversed
            }
            if (shift > 0) {
                var index = 0
                while (true) {
                    holder.index = index
                    index = holder.index
                    if (index >= length) {
                        break
                    }
                    // Subtracts keys[2], the same value read into shift, from every char; the
                    // shift > 0 check means zero or negative shifts leave the chars unchanged.
                    chars[index] = chars[index] - keys[2]
                    index++
                }
            }
            // The result goes into out[0] rather than being returned, matching how callers read it
            // back.
            out[0] = String(chars)
        }

        // Builds a reflective member name from the byte table.
        private fun decodeName(offset: Byte, length: Short, index: Byte, out: Array<Any?>) {
            // Produces length * 3 + 1 bytes: the first is derived from offset alone, and each
            // later one subtracts the next table entry from the running value.
            val table = nameTable
            var value = 122 - offset
            var position = index + 4
            val size = length * 3 + 1
            val bytes = ByteArray(size)
            var written: Int
            // Only the start value differs between the branches: when the table is null it is also
            // lowered by the starting position, index + 4.
            if (table == null) {
                value += -position
                written = 0
            } else {
                written = 0
            }
            // position is incremented before each table read, so the first byte read comes from
            // index + 5; with length 0 the loop writes one byte and returns without reading the
            // table.
            while (true) {
                val next = written + 1
                position++
                bytes[written] = value.toByte()
                if (next == size) {
                    // ISO_8859_1 maps each byte to one char, so the string has exactly size chars;
                    // bytes wrap modulo 256 through toByte.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value += -table!![position]
                written = next
            }
        }
    }
}
