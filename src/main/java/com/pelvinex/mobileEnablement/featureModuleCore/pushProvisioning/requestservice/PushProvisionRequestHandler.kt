/*
 * Handles an activate-token request by checking the shared PushProvisioningState wallet payload
 * and acting on the request's wallet code. A Samsung Pay request opens SpinnerActivity with the
 * payload. Any other wallet code builds a string through the companion's decode routine and passes
 * it to Logger. decode hands its result back through a one-element array and reaches its helpers
 * by reflection, caching each resolved Method in ReflectionCache.methodCache so later calls skip
 * the lookup.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import android.os.Process
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.Counter
import com.pelvinex.mobileEnablement.pushProvisioning.flow.RequestType
import com.pelvinex.mobileEnablement.pushProvisioning.request.ActivateTokenRequest
import com.pelvinex.mobileEnablement.pushProvisioning.listener.SimpleListener
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.math.sign

class PushProvisionRequestHandler : RequestType<SimpleListener, ActivateTokenRequest> {

    suspend fun handleRequest(request: ActivateTokenRequest) {
        // When walletInfo is null the request is dropped without starting any UI or logging
        // anything.
        PushProvisioningState.walletInfo?.let { walletInfo ->
            if (request.walletCode == VPSupportedWalletCode.SamsungPayPushProvision) {
                showSpinner(
                    walletInfo,
                    VPSupportedWalletCode.SamsungPayPushProvision.name
                )
            } else {
                // Single-slot array used as an out-parameter, because decode returns Unit and
                // writes its result into index 0.
                val out = arrayOfNulls<Any>(1)
                decode(
                    (65067 - SystemClock.elapsedRealtime().sign).toChar(),
                    ExpandableListView.getPackedPositionType(0L) + 26,
                    TypedValue.complexToFloat(0).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
                    out
                )
                // Depends on decode having stored a String in slot 0; any other value makes this
                // cast throw ClassCastException.
                Logger.log((out[0] as String).intern())
            }
        }
    }

    private fun showSpinner(
        walletInfo: ProvisioningModels.ProvisioningPayload, walletCode: String? = null,
        ssoId: String? = null, ssoAssertion: String? = null, ssoType: String = ""
    ) {
        // The !! throws NullPointerException if the SDK config has no application context, so the
        // spinner never starts in that case.
        SpinnerActivity.start(
            VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.applicationContext!!,
            walletInfo, walletCode, ssoId, ssoAssertion, ssoType
        )
    }

    private companion object {
        private val encryptedChars = charArrayOf()
        /**
         * Passed unchanged to the mixing helper for every character position.
         */
        private const val KEY = -3574258352725357631L

        // Decodes an encrypted string from encryptedChars through reflectively resolved helpers
        private fun decode(seed: Char, length: Int, offset: Int, out: Array<Any?>) {
            // Counter is the loop cursor for both passes, and the reflective helper below moves
            // its index forward.
            val counter = Counter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                val encoded = encryptedChars[offset + position]
                val cache = ReflectionCache.methodCache
                // Each character code becomes a Long through a helper that is resolved once and
                // cached under a fixed integer key.
                val charValue: Long = try {
                    var method = cache[-1910030340]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            Process.getGidForName("") + 1,
                            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 10323).toChar(),
                            ExpandableListView.getPackedPositionForGroup(0).sign + 50
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        cache[-1910030340] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Reflection wraps the helper's own exception in InvocationTargetException, so
                    // the cause is rethrown to surface the real error.
                    throw e.cause ?: e
                }
                // Combines the character value with its position, KEY and the seed code, so the
                // same encoded character can decode differently at different positions.
                val mixed: Long = try {
                    var method = cache[-794533144]
                    if (method == null) {
                        val longType = Long::class.javaPrimitiveType
                        method = (ReflectionCache.resolveClass(
                            Gravity.getAbsoluteGravity(0, 0),
                            (10323 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                            View.MeasureSpec.getSize(0) + 50
                        ) as Class<*>).getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        cache[-794533144] = method
                    }
                    (method as Method).invoke(null, charValue, position.toLong(), KEY, seed.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = mixed
                // Nothing else in this loop changes counter.index, so the loop ends only if this
                // call, given the counter twice, advances it.
                try {
                    var method = cache[-107435419]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            KeyEvent.getDeadChar(0, 0),
                            (10322 - Process.getGidForName("")).toChar(),
                            (ViewConfiguration.getEdgeSlop() shr 16) + 50
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-107435419] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass that turns the mixed Long values into characters.
            val chars = CharArray(length)
            // Reset needed because the first pass leaves the index at length, which would skip
            // this loop entirely.
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                // toInt().toChar() keeps only the low 16 bits of each mixed value. For example,
                // 0x1_0041 becomes 'A'.
                chars[position] = values[position].toInt().toChar()
                try {
                    val cache = ReflectionCache.methodCache
                    // Same cache key as the advance helper in the first pass, so with length above
                    // zero the lookup below normally finds it already cached.
                    var method = cache[-107435419]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            View.getDefaultSize(0, 0),
                            ((ViewConfiguration.getTapTimeout() shr 16) + 10323).toChar(),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 50
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-107435419] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Writes the decoded result to the caller's slot. A length of zero yields an empty
            // string.
            out[0] = String(chars)
        }
    }
}
