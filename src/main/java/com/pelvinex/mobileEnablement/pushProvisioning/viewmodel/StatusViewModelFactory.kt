/*
 * Creates a PushProvisionViewModel from the application, a ProvisionStatusChecker and an optional
 * SessionController. The companion counters are shared across calls. create and decodeWithKey move
 * them on modulo 128 and use their parity to choose branches. decodeWithKey translates the key
 * table through a cached reflective method and copies a slice of it. It can then transform each
 * char together with the previous output char, and it can rotate, reverse and shift the slice.
 * create throws an IllegalArgumentException carrying that decoded text when the class is
 * unsupported.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import android.app.Application
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.TotalHolder
import com.pelvinex.mobileEnablement.pushProvisioning.marker.SessionController
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2.PushProvisionViewModel

import java.lang.reflect.Method

class StatusViewModelFactory(
    private val application: Application,
    private val statusService: ProvisionStatusChecker,
    private val callback: SessionController?
) : ViewModelProvider.AndroidViewModelFactory(application) {

    companion object {
        private var slotOffset: Int = 0
        private var sequenceB: Int = 1
        private var sequenceA: Int = 0
        /**
         * create writes its step result here, and the next call's step is derived from the new
         * value.
         */
        private var seedKey: Int = 1
        private var keyChars: CharArray = charArrayOf()

        // Decodes a slice of the key table; indices holds start, length, subtract flag and rotation
        private fun decodeWithKey(
            text: String?,
            flag: Boolean,
            indices: IntArray,
            out: Array<Any?>
        ) {
            // Both steps below start from the same snapshot of slotOffset.
            val counter = slotOffset
            val firstStep = counter + 19
            sequenceB = firstStep % 128
            // bytes stays null when text is null, which skips the per-char transform stage below.
            var bytes: ByteArray? = null
            if (text != null) {
                val secondStep = counter + 27
                sequenceB = secondStep % 128
                if (secondStep % 2 == 0) {
                    text.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                // ISO-8859-1 maps each char to one byte. A byte equal to 1 selects the first
                // transform method for that position.
                bytes = text.toByteArray(Charsets.ISO_8859_1)
            }
            // The position lives in this holder so that the invoked method can advance it.
            val holder = TotalHolder()
            // indices needs at least four entries, or these reads throw
            // ArrayIndexOutOfBoundsException.
            val start = indices[0]
            val count = indices[1]
            val subtract = indices[2]
            val rotation = indices[3]

            var key = keyChars
            val keyLength = key.size
            val decodedKey = CharArray(keyLength)
            var keyIndex = 0
            // Each key char is translated through one cached single-int method. Parity only
            // changes the arguments used to resolve the class on first use.
            while (keyIndex < keyLength) {
                val step = sequenceB + 113
                slotOffset = step % 128
                if (step % 2 != 0) {
                    decodedKey[keyIndex] = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1910119713]
                        if (method == null) {
                            val cacheShift = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = (ReflectionCache.resolveClass(
                                cacheShift,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 10322).toChar(),
                                View.MeasureSpec.getMode(0) + 50
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[-1910119713] = method
                        }
                        (method as Method).invoke(null, key[keyIndex].code) as Char
                    } catch (e: Throwable) {
                        // The cause is rethrown so that callers see the underlying exception
                        // rather than the reflective wrapper.
                        throw e.cause ?: e
                    }
                    keyIndex %= 1
                } else {
                    decodedKey[keyIndex] = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1910119713]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                View.MeasureSpec.getMode(0),
                                (10323 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                                50 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[-1910119713] = method
                        }
                        (method as Method).invoke(null, key[keyIndex].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    keyIndex++
                }
            }
            val keyStep = sequenceB + 1
            slotOffset = keyStep % 128
            // keyChars is left untouched, and only this call works on the translated copy.
            key = decodedKey

            var chars = CharArray(count)
            // Copies count chars starting at start. arraycopy throws IndexOutOfBoundsException if
            // start + count exceeds the key length.
            System.arraycopy(key, start, chars, 0, count)

            if (bytes != null) {
                val result = CharArray(count)
                holder.total = 0
                // previous starts as NUL, and each output char is fed back as previous for the
                // next position, so each result depends on all the chars before it.
                var previous = '\u0000'
                while (holder.total < count) {
                    val position = holder.total
                    if (bytes[position].toInt() == 1) {
                        val step = slotOffset + 47
                        sequenceB = step % 128
                        if (step % 2 == 0) {
                            result[position] = try {
                                val cache = ReflectionCache.methodCache
                                var method = cache[1418915432]
                                if (method == null) {
                                    val resolved = ReflectionCache.resolveClass(
                                        ViewConfiguration.getTapTimeout() shr 16,
                                        (10323 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                                        50 - TextUtils.getTrimmedLength("")
                                    ) as Class<*>
                                    method = resolved.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    cache[1418915432] = method
                                }
                                (method as Method).invoke(null, chars[position].code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            throw NullPointerException()
                        }
                        // The cached method receives the current slice char code and the previous
                        // output char code, and returns the new char.
                        result[position] = try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[1418915432]
                            if (method == null) {
                                val resolved = ReflectionCache.resolveClass(
                                    ViewConfiguration.getTouchSlop() shr 8,
                                    ((Process.myTid() shr 22) + 10323).toChar(),
                                    50 - (KeyEvent.getMaxKeyCode() shr 16)
                                ) as Class<*>
                                method = resolved.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                cache[1418915432] = method
                            }
                            (method as Method).invoke(null, chars[position].code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Positions whose byte is not 1 use a different two-int method, kept in a
                        // separate cache slot.
                        result[position] = try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[1561466541]
                            if (method == null) {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val resolved = ReflectionCache.resolveClass(
                                    -1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                    (10323 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                                    50 - TextUtils.indexOf("", "", 0, 0)
                                ) as Class<*>
                                method = resolved.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                cache[1561466541] = method
                            }
                            (method as Method).invoke(null, chars[position].code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    previous = result[holder.total]
                    // The loop condition reads holder.total, so moving to the next position
                    // depends on this invoked method updating it.
                    try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[-772155540]
                        if (method == null) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = (ReflectionCache.resolveClass(
                                if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1,
                                (10323 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                                50 - (Process.myTid() shr 22)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[-772155540] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The transformed chars replace the slice for the stages that follow.
                chars = result
            }

            // Rotates left by rotation positions. With count 5 and "abcde" at rotation 2, split is
            // 3: "ab" moves to the end and "cde" to the front, giving "cdeab". rotation must not
            // exceed count, or split becomes negative and arraycopy throws.
            if (rotation > 0) {
                val temp = CharArray(count)
                System.arraycopy(chars, 0, temp, 0, count)
                val split = count - rotation
                System.arraycopy(temp, 0, chars, split, rotation)
                System.arraycopy(temp, rotation, chars, 0, split)
            }

            if (flag) {
                val step = slotOffset + 91
                sequenceB = step % 128
                val rev: CharArray
                var index: Int
                if (step % 2 == 0) {
                    rev = CharArray(count)
                    index = 1
                } else {
                    rev = CharArray(count)
                    index = 0
                }
                while (true) {
                    holder.total = index
                    index = holder.total
                    if (index >= count) {
                        break
                    }
                    val next = sequenceB + 117
                    slotOffset = next % 128
                    if (next % 2 != 0) {
                        rev[index] = chars[count + index - 1]
                        index += 0
                        continue
                    }
                    // Fills rev back to front, so with count 3 the passes read chars[2], chars[1]
                    // and chars[0].
                    rev[index] = chars[count - index - 1]
                    index++
                }
                chars = rev
            }

            // Subtracts the same value as indices[2] from every char code, so 'd' (100) with 3
            // becomes 'a' (97).
            if (subtract > 0) {
                holder.total = 0
                while (true) {
                    var idx = holder.total
                    if (idx >= count) {
                        break
                    }
                    chars[idx] = (chars[idx].code - indices[2]).toChar()
                    idx++
                    holder.total = idx
                    val step = slotOffset + 45
                    sequenceB = step % 128
                }
            }

            // The result goes into the caller's one-slot array.
            out[0] = String(chars)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // sequenceA starts at 0, so step is 23, which is odd. seedKey becomes 23 and the throwing
        // branch is skipped.
        val step = sequenceA + 23
        seedKey = step % 128
        if (step % 2 == 0) {
            modelClass.isAssignableFrom(PushProvisionViewModel::class.java)
            throw ArithmeticException("/ by zero")
        }
        // Only requests that PushProvisionViewModel can satisfy are built. It receives the stored
        // application, status checker and callback.
        if (modelClass.isAssignableFrom(PushProvisionViewModel::class.java)) {
            val viewModel = PushProvisionViewModel(
                application,
                statusService,
                callback
            )
            // With seedKey 23 this gives 56, which is even, so the view model is returned. After
            // each successful creation sequenceA ends up even, because odd + 33 is even, so the
            // next step is odd again.
            val next = seedKey + 33
            sequenceA = next % 128
            if (next % 2 == 0) {
                return viewModel as T
            }
            throw NullPointerException()
        }

        val emptyIndices = intArrayOf()
        val outArr = arrayOfNulls<Any>(1)
        // The decoded text, interned, becomes the message of the exception thrown for an
        // unsupported class.
        decodeWithKey("", true, emptyIndices, outArr)
        throw IllegalArgumentException((outArr[0] as String).intern())
    }
}
