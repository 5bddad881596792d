/*
 * Wraps a VPTokenDetailsListener and passes both token-details callbacks to `delegate`. The
 * companion's `create` picks the wrapper for a test scenario. Some wrappers are the
 * error-substituting subclasses, some are ReplacingTokenDetailsListener instances, and the rest
 * are plain pass-through instances of this class. Subclasses override the callbacks and still
 * reach the wrapped listener through `delegate`. The private `decode` routine builds the extra
 * string for the suspend-status scenario. It takes its character table, shift and loop stepping
 * from methods it looks up by reflection and caches in ReflectionCache.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.scenarios

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.RangeHolder
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder
import java.lang.reflect.Method

/**
 * Open so that scenario listeners can override either callback. Left as is, both callbacks go to
 * the wrapped listener unchanged.
 */
open class DelegatingTokenDetailsListener(val delegate: VPTokenDetailsListener) :
    VPTokenDetailsListener {
    companion object {
        /**
         * Seed handed to the second reflectively loaded method. That method's Int result is
         * subtracted from every output character code.
         */
        private var decodeSeed = 272712674
        /**
         * Together with decodeFromBytes, this flag picks the input `decode` reads: bytes whenever
         * decodeFromBytes is true, otherwise chars, or codes if this flag is false. No shown code
         * reassigns either flag.
         */
        private var decodeFromChars = true
        private var decodeFromBytes = true
        /**
         * Lookup table for `decode`. When it is non-null, each entry is first remapped through a
         * reflective call, and input characters then index into the remapped copy.
         */
        private var decodeTable: CharArray? = charArrayOf()

        // Rebuilds an obfuscated string through a reflectively loaded character table.
        private fun decode(codes: IntArray?, offset: Int, charInput: String?, byteInput: String?, out: Array<Any?>) {
            // ISO-8859-1 turns each character into exactly one signed byte, so the byte count
            // equals the string length.
            val bytes = byteInput?.toByteArray(Charsets.ISO_8859_1)
            val chars = charInput?.toCharArray()
            // Holds the loop index and limit as mutable fields, so the same object can be handed
            // to the reflective step method.
            val range = RangeHolder()
            var table = decodeTable
            // The table is rebuilt into a fresh array rather than changed in place, so decodeTable
            // keeps its stored entries across calls.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    val value = try {
                        // Each reflective method is cached under a fixed key. The class load and
                        // the getMethod lookup run only on the first call that finds the slot
                        // empty.
                        var method = ReflectionCache.methodCache[-1910298459]
                        if (method == null) {
                            val classIndex = ViewConfiguration.getFadingEdgeLength() shr 16
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ReflectionCache.loadClass(
                                classIndex,
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 10322).toChar(),
                                50 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1910298459] = method
                        }
                        (method as Method).invoke(null, table[i].code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps an exception thrown by the target in
                        // InvocationTargetException. Rethrowing the cause hands the target's own
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                    mapped[i] = value
                }
                table = mapped
            }
            // The shift is computed once per call from decodeSeed and then applied to every output
            // character.
            val seed = decodeSeed
            val shift = try {
                var method = ReflectionCache.methodCache[-1910179295]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        ViewConfiguration.getMaximumFlingVelocity() shr 16,
                        (Color.rgb(0, 0, 0) + 16787539).toChar(),
                        50 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1910179295] = method
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Whenever decodeFromBytes is true, the byte path below runs and chars and codes are
            // ignored. On whichever path runs, the `!!` assertion throws if the caller passed null
            // for that input.
            if (!decodeFromBytes) {
                if (decodeFromChars) {
                    range.limit = chars!!.size
                    val result = CharArray(range.limit)
                    range.index = 0
                    while (range.index < range.limit) {
                        val position = range.index
                        // Input is read back to front. With limit 3, position 0 reads chars[2] and
                        // position 2 reads chars[0]. Each code minus offset indexes the table, and
                        // shift is subtracted from the entry found there.
                        result[position] = (table!![chars[range.limit - 1 - position].code - offset].code - shift).toChar()
                        // This loop body never increments range.index itself. The invoked method
                        // receives `range`, and the loop ends only once range.index reaches
                        // range.limit.
                        try {
                            var method = ReflectionCache.methodCache[1404578146]
                            if (method == null) {
                                val size = View.MeasureSpec.getSize(0)
                                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                method = (ReflectionCache.loadClass(
                                    size,
                                    ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 10324).toChar(),
                                    50 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[1404578146] = method
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The result goes out through out[0] because `decode` returns nothing.
                    out[0] = String(result)
                    return
                }
                // Of the three input paths, only the codes path advances range.index directly
                // instead of through a reflective call.
                range.limit = codes!!.size
                val result = CharArray(range.limit)
                range.index = 0
                while (range.index < range.limit) {
                    val position = range.index
                    result[position] = (table!![codes[range.limit - 1 - position] - offset].code - shift).toChar()
                    range.index = position + 1
                }
                out[0] = String(result)
                return
            }
            range.limit = bytes!!.size
            val result = CharArray(range.limit)
            range.index = 0
            while (range.index < range.limit) {
                val position = range.index
                // On the byte path, offset is added to the signed byte value rather than
                // subtracted. The same table lookup and shift then apply.
                result[position] = (table!![bytes[range.limit - 1 - position] + offset].code - shift).toChar()
                // As on the char path, advancing range.index is left to the reflective method that
                // receives `range`.
                try {
                    var method = ReflectionCache.methodCache[1404578146]
                    if (method == null) {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        method = (ReflectionCache.loadClass(
                            1 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                            (10322 - ImageFormat.getBitsPerPixel(0)).toChar(),
                            (ViewConfiguration.getTouchSlop() shr 8) + 50
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1404578146] = method
                    }
                    (method as Method).invoke(null, range, range)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        /**
         * Picks the listener for a test scenario. UnsupportedWallet, TLCMTokenNotFound and
         * FeatureNotFound get the error-substituting listeners. TLCMDetailsNotFoundInPaySdk gets
         * DetailsNotFoundListener. The suspend-status scenario gets a
         * ReplacingTokenDetailsListener with a decoded string. Four further scenarios get a
         * two-argument ReplacingTokenDetailsListener, and anything else gets a pass-through
         * wrapper.
         */
        fun create(
            scenario: VPTestScenario?,
            listener: VPTokenDetailsListener,
            walletCode: VPSupportedWalletCode
        ): VPTokenDetailsListener = when (scenario) {
            VPTestScenario.GetTokenDetailsFailedWithUnsupportedWallet -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                UnsupportedWalletListener(
                    listener, walletCode
                )
            }
            VPTestScenario.GetTokenDetailsFailedWithTLCMTokenNotFound -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                TokenNotFoundListener(
                    listener, walletCode
                )
            }
            VPTestScenario.GetTokenDetailsFailedWithTLCMDetailsNotFoundInPaySdk -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                DetailsNotFoundListener(listener, walletCode)
            }
            VPTestScenario.GetTokenDetailsSuccessfulWithSuspendStatus -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                val length = PointF.length(0.0f, 0.0f)
                val decoded = arrayOfNulls<Any>(1)
                // The sign of PointF.length(0f, 0f), which is zero, is added to the base offset.
                // The decoded string comes back in decoded[0].
                decode(null, (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 127, null, "", decoded)
                // The decoded text is interned and passed as a third constructor argument. Every
                // other ReplacingTokenDetailsListener branch uses the two-argument form.
                ReplacingTokenDetailsListener(listener, walletCode, (decoded[0] as String).intern())
            }
            VPTestScenario.GetTokenDetailsFailedWithFeatureNotFound -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                FeatureNotFoundListener(listener, walletCode)
            }
            VPTestScenario.GetTokenDetailsSuccessful -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                ReplacingTokenDetailsListener(listener, walletCode)
            }

            VPTestScenario.UpdateTokenStatusSuccessful -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                ReplacingTokenDetailsListener(listener, walletCode)
            }

            VPTestScenario.UpdateTokenStatusFailedWithInvalidOperationReason -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                ReplacingTokenDetailsListener(listener, walletCode)
            }

            VPTestScenario.UpdateTokenStatusFailedWithTokenAlreadyExists -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                ReplacingTokenDetailsListener(listener, walletCode)
            }

            // A null scenario returns a pass-through wrapper without logging. The else branch
            // returns the same kind of wrapper but logs the scenario first.
            null -> DelegatingTokenDetailsListener(listener)
            else -> {
                WalletLabelDecoder.printLine("[TestScenario: $scenario] is initialized")
                DelegatingTokenDetailsListener(listener)
            }
        }
    }

    /**
     * Both callbacks forward unchanged, so a plain instance reports exactly what the delegate
     * would have received.
     */
    override fun getTokenDetailsSuccess(provisioning: VisaPushProvisioningInterface, response: VPTokenDetailsResponse) = this.delegate.getTokenDetailsSuccess(provisioning, response)

    override fun getTokenDetailsFailure(provisioning: VisaPushProvisioningInterface, error: VPError) = this.delegate.getTokenDetailsFailure(provisioning, error)
}
