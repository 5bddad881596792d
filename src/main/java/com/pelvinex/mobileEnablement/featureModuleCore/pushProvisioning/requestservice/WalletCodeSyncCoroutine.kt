/*
 * Records an analytics event for the handler's wallet code, then runs a CachedTokenDetailsJob on
 * the main dispatcher. The event name comes from the private decode routine in the companion
 * object. decode builds a character table and a key through static methods found by reflection and
 * kept in ReflectionCache. It then turns one of three inputs into a string, reading that input
 * from its last element to its first. The event is always recorded before the job starts, and a
 * missing wallet code stops both.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.ProvisioningStatusResolver
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.RangeHolder
import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisioningRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Intrinsics
import java.lang.reflect.Method

internal class WalletCodeSyncCoroutine(
    private val service: TokenDetailsHandler,
    private val walletRequest: ProvisioningRequest,
) {
    suspend fun launchSuspend(scope: CoroutineScope) {
        // Only bytes is non-null here, so this call depends on useByteInput being true, which
        // makes decode take its byte branch and never read codes or chars.
        val eventName = decode(null, 127 - ExpandableListView.getPackedPositionGroup(0L), null, "").intern()
        val walletCode = service.walletCode
        // A null wallet code throws before any event is sent, so the !! below is only reached with
        // a value.
        if (walletCode == null) {
            Intrinsics.throwUninitializedPropertyAccessException("")
        }
        AnalyticsReporter.trackEventWithFields(
            eventName,
            ProvisioningStatusResolver.getProvisionCode(walletCode!!),
        )

        // The analytics call runs on the caller's context; only the job hops to the main thread,
        // and launchSuspend suspends until it finishes.
        withContext(Dispatchers.Main) {
            with(CachedTokenDetailsJob(service, walletRequest)) {
                run()
            }
        }
    }

    companion object {
        /**
         * Passed to the reflected key method in decode; the returned Int is subtracted from every
         * decoded character.
         */
        private var keySeed = 272712619
        /**
         * Together with useCharInput, picks decode's branch: bytes first, then chars, and the int
         * codes only when both flags are false.
         */
        private var useByteInput = true
        private var useCharInput = true
        /**
         * Decides the size of the lookup table that decode builds.
         */
        private var alphabet = charArrayOf()

        // Decodes an encoded string literal through reflectively resolved transforms.
        private fun decode(codes: IntArray?, offset: Int, chars: String?, bytes: String?): String {
            // ISO-8859-1 encodes each char up to 0xFF as one byte, so the byte count equals the
            // string length.
            val byteInput = bytes?.toByteArray(Charsets.ISO_8859_1)
            val charInput = chars?.toCharArray()
            val range = RangeHolder()

            val source = alphabet
            val table = CharArray(source.size)
            // Each alphabet char goes through a static int-to-char method. The Method is resolved
            // once and stored in ReflectionCache under a fixed key, so later calls skip the
            // lookup.
            for (position in source.indices) {
                table[position] = try {
                    val cache = ReflectionCache.cache
                    var transform: Any? = cache[-1910298459]
                    if (transform == null) {
                        transform = (ReflectionCache.resolveClass(
                            View.combineMeasuredStates(0, 0),
                            (android.os.Process.getGidForName("") + 10324).toChar(),
                            (android.os.Process.myPid() shr 22) + 50,
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        cache[-1910298459] = transform
                    }
                    (transform as Method).invoke(null, source[position].code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps thrown exceptions, so the cause is rethrown when there is
                    // one, letting callers see the original error.
                    throw e.cause ?: e
                }
            }

            // The key comes from a second cached static method that takes keySeed.
            val key = try {
                val cache = ReflectionCache.cache
                var transform: Any? = cache[-1910179295]
                if (transform == null) {
                    val tapTimeout = ViewConfiguration.getTapTimeout() shr 16
                    val classChar = (View.MeasureSpec.getSize(0) + 10323).toChar()
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    transform = (ReflectionCache.resolveClass(
                        tapTimeout,
                        classChar,
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 49,
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache[-1910179295] = transform
                }
                (transform as Method).invoke(null, keySeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The branch returns at its end, so the later branches run only when its flag is
            // false.
            if (useByteInput) {
                range.length = byteInput!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    val index = range.index
                    // The input is read back to front: with length 3, index 0 reads byteInput[2].
                    // The signed byte plus offset selects a table entry, and key is subtracted
                    // from it.
                    result[index] = table[byteInput[range.length - 1 - index] + offset] - key
                    // Nothing else in this loop changes range.index, so progress relies on the
                    // reflected method, which receives range as both of its arguments.
                    try {
                        val cache = ReflectionCache.cache
                        var advance: Any? = cache[1404578146]
                        if (advance == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            advance = (ReflectionCache.resolveClass(
                                if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1,
                                (10323 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                                TextUtils.getCapsMode("", 0, 0) + 50,
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[1404578146] = advance
                        }
                        (advance as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(result)
            }

            if (useCharInput) {
                range.length = charInput!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    val index = range.index
                    // Unlike the byte branch, this one subtracts offset from the char code rather
                    // than adding it.
                    result[index] = table[charInput[range.length - 1 - index].code - offset] - key
                    try {
                        val cache = ReflectionCache.cache
                        var advance: Any? = cache[1404578146]
                        if (advance == null) {
                            advance = (ReflectionCache.resolveClass(
                                ViewConfiguration.getLongPressTimeout() shr 16,
                                (Color.argb(0, 0, 0, 0) + 10323).toChar(),
                                49 - KeyEvent.getModifierMetaStateMask().toByte(),
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[1404578146] = advance
                        }
                        (advance as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(result)
            }

            // Last branch: it needs a non-null codes array and advances range.index itself instead
            // of through reflection.
            range.length = codes!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                val index = range.index
                // The same reversed order as the other branches: with 2 codes, index 0 uses
                // codes[1] - offset as the table index.
                result[index] = table[codes[range.length - 1 - index] - offset] - key
                range.index = index + 1
            }
            return String(result)
        }
    }
}
