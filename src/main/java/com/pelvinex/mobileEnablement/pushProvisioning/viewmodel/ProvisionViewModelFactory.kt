/*
 * Creates a CardProvisionViewModel from the application, two services taken from ServiceFactory,
 * the main dispatcher and the user, token, card and device identifiers given to the constructor.
 * The companion holds mutable counters shared by every instance and call. create and decodeInto
 * move these counters on modulo 128 and use their parity to choose between branches. decodeInto
 * maps the key table through a reflectively resolved method cached in ReflectionCache.methodCache,
 * gets a mask from seedKey, and builds a string by reading its source backwards. create uses that
 * string as the message of the IllegalArgumentException it throws for an unsupported class.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import android.app.Application
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.RangeHolder
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ProvisioningFetchService
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceKey
import com.pelvinex.mobileEnablement.pushProvisioning.payload.VcehProvisionService
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2.CardProvisionViewModel

import java.lang.reflect.Method

import kotlinx.coroutines.Dispatchers

class ProvisionViewModelFactory(
    private val application: Application,
    private val userId: String,
    private val tokenRef: String,
    private val cardRef: String?,
    private val deviceId: String
) : ViewModelProvider.AndroidViewModelFactory(application) {

    companion object {
        /**
         * Each write to these counters takes the value modulo 128, so after the first write each
         * one stays in 0..127.
         */
        private var slotOffset: Int = 0
        private var sequenceB: Int = 1
        /**
         * decodeInto passes this through a cached reflective method to get keyMask, which it
         * subtracts from every output char.
         */
        private var seedKey: Int = 272712578
        private var sequenceA: Int = 0
        private var indexCounter: Int = 1
        /**
         * Chooses decodeInto's source: the byte string when flagValue is set, otherwise the char
         * string when useDirectPath is set, otherwise the int array.
         */
        private var flagValue: Boolean = true
        private var useDirectPath: Boolean = true
        /**
         * decodeInto translates this table char by char and reads output chars from the translated
         * copy, so source values combined with offset must be valid indices into it.
         */
        private var keyChars: CharArray = charArrayOf()

        // Decodes a string from the key table, reading table indices from byteString, charSource or byteSource
        private fun decodeInto(
            byteSource: IntArray?,
            offset: Int,
            charSource: String?,
            byteString: String?,
            out: Array<Any?>
        ) {
            // ISO-8859-1 gives exactly one byte per char. Kotlin bytes are signed, so a value
            // above 127 becomes negative before offset is added: 0xC8 reads as -56, and with
            // offset 127 that gives index 71.
            val bytes = byteString?.toByteArray(Charsets.ISO_8859_1)
            val chars = charSource?.toCharArray()

            // The cached two-argument method receives this holder, and the loops read range.low
            // again after each call. Nothing else in those loops changes range.low, so their
            // progress depends on that method moving it toward range.high.
            val range = RangeHolder()
            var key = keyChars
            val keyLength = key.size
            val decodedKey = CharArray(keyLength)
            var keyIndex = 0
            while (keyIndex < keyLength) {
                // Odd and even steps take separate branches, but both use the same cache slot. The
                // branches differ only in the arguments used to resolve the class on first use, so
                // the method is looked up once and reused after that.
                val step = slotOffset + 73
                sequenceB = step % 128
                if (step % 2 != 0) {
                    decodedKey[keyIndex] = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1910298459]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            method = (ReflectionCache.resolveClass(
                                KeyEvent.normalizeMetaState(0),
                                ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 10323).toChar(),
                                50 - View.MeasureSpec.getSize(0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[-1910298459] = method
                        }
                        (method as Method).invoke(null, key[keyIndex].code) as Char
                    } catch (e: Throwable) {
                        // Reflective calls wrap failures in InvocationTargetException, so the
                        // cause is rethrown to show callers the underlying exception.
                        throw e.cause ?: e
                    }
                    keyIndex++
                    continue
                }
                decodedKey[keyIndex] = try {
                    val cache = ReflectionCache.methodCache
                    var method = cache[-1910298459]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            TextUtils.getOffsetAfter("", 0),
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 10323).toChar(),
                            50 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        cache[-1910298459] = method
                    }
                    (method as Method).invoke(null, key[keyIndex].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                keyIndex *= 1
            }
            // Only the local reference changes, so keyChars itself keeps its original contents for
            // later calls.
            key = decodedKey

            val keyMaskStart = seedKey
            // The mask is computed once per call, before any output char is built.
            val keyMask: Int = try {
                val cache = ReflectionCache.methodCache
                var method = cache[-1910179295]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        ViewConfiguration.getEdgeSlop() shr 16,
                        (Drawable.resolveOpacity(0, 0) + 10323).toChar(),
                        50 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache[-1910179295] = method
                }
                (method as Method).invoke(null, keyMaskStart) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (flagValue) {
                // The !! throws NullPointerException when byteString was null.
                range.high = bytes!!.size
                val result = CharArray(range.high)
                range.low = 0
                while (true) {
                    val low = range.low
                    var high = range.high
                    if (low < high) {
                        val step = slotOffset + 21
                        sequenceB = step % 128
                        // The decrement is local and range.high is unchanged, so for length 3 the
                        // pass at low 0 reads bytes[2], low 1 reads bytes[1] and low 2 reads
                        // bytes[0]. The source is reversed, each value plus offset indexes key,
                        // and keyMask is subtracted.
                        high--
                        result[low] = (key[bytes[high - low] + offset].code - keyMask).toChar()
                        try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[1404578146]
                            if (method == null) {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                method = (ReflectionCache.resolveClass(
                                    if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1,
                                    (10323 - KeyEvent.normalizeMetaState(0)).toChar(),
                                    AndroidCharacter.getMirror('0').code + 2
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[1404578146] = method
                            }
                            (method as Method).invoke(null, range, range)
                            // Control returns to the top of the loop, which reads range.low again
                            // as updated by the invoked method.
                            continue
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The loop ends once range.low reaches range.high, and the finished array
                    // becomes the result.
                    val decoded = String(result)
                    val step = sequenceB + 17
                    slotOffset = step % 128
                    // out is a one-slot array that the caller reads after this method returns.
                    out[0] = decoded
                    return
                }
            }

            // This path subtracts offset from each char code instead of adding it, again reading
            // the source from its end.
            if (useDirectPath) {
                val step = sequenceB + 105
                slotOffset = step % 128
                range.high = chars!!.size
                val result = CharArray(range.high)
                range.low = 0
                while (true) {
                    val low = range.low
                    var high = range.high
                    if (low < high) {
                        high--
                        result[low] = (key[chars[high - low].code - offset].code - keyMask).toChar()
                        try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[1404578146]
                            if (method == null) {
                                // These values are used only to resolve the class on first use and
                                // do not affect later calls.
                                val flingShift = ViewConfiguration.getMaximumFlingVelocity() shr 16
                                val classKey = ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 10323).toChar()
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                method = (ReflectionCache.resolveClass(
                                    flingShift,
                                    classKey,
                                    51 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[1404578146] = method
                            }
                            (method as Method).invoke(null, range, range)
                            continue
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(result)
                    return
                }
            }

            // This fallback path moves index itself rather than through a reflective call.
            // range.low only mirrors index here.
            var index = 0
            range.high = byteSource!!.size
            val result = CharArray(range.high)
            while (true) {
                range.low = index
                index = range.low
                var high = range.high
                if (index >= high) {
                    break
                }
                // The int array is read in reverse, and each value minus offset indexes the
                // translated key.
                high--
                result[index] = (key[byteSource[high - index] - offset].code - keyMask).toChar()
                index++
            }
            out[0] = String(result)
        }
    }

    /**
     * Returning T needs an unchecked cast, which isAssignableFrom has checked first.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The step comes from indexCounter and is stored in sequenceA. For example, the starting
        // indexCounter of 1 gives step 46, which is even, so sequenceA becomes 46. After a
        // successful creation indexCounter is (even + 7) mod 128, which is odd, so the next step
        // is even again.
        val step = indexCounter + 45
        sequenceA = step % 128
        if (step % 2 == 0) {
            // Only requests that CardProvisionViewModel can satisfy are built here.
            if (modelClass.isAssignableFrom(CardProvisionViewModel::class.java)) {
                // Each service is fetched by key. The !! throws if the factory returns null, and
                // the cast throws ClassCastException if the service has another type.
                val viewModel = CardProvisionViewModel(
                    application,
                    ServiceFactory.createService(ServiceKey.SEND_PROVISION_REQUEST)!! as VcehProvisionService,
                    ServiceFactory.createService(ServiceKey.GET_PROVISION_STATUS)!! as ProvisioningFetchService,
                    Dispatchers.Main,
                    userId,
                    tokenRef,
                    cardRef,
                    deviceId
                )
                // With sequenceA 46 this gives 53, the indexCounter value for the next call.
                val next = sequenceA + 7
                indexCounter = next % 128
                return viewModel as T
            }

            val complexToFloat = TypedValue.complexToFloat(0)
            // complexToFloat(0) returns 0.0, so the sign term is 0 and offset is 127.
            val offset = 127 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            // Only byteString is supplied, so this call relies on flagValue choosing the byte
            // path.
            decodeInto(
                byteSource = null,
                offset = offset,
                charSource = null,
                byteString = "",
                out = out
            )
            // The decoded text becomes the message of the exception thrown for an unsupported
            // class.
            throw IllegalArgumentException((out[0] as String).intern())
        }
        modelClass.isAssignableFrom(CardProvisionViewModel::class.java)
        throw NullPointerException()
    }
}
