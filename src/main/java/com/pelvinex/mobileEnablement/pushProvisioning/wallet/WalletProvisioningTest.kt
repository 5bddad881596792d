/*
 * Rewrites wallet SDK callbacks for a test scenario before they reach the app's listener:
 * supported-wallet results and errors are turned into a single ReadyToProvision wallet, and every
 * provisioning outcome, success or error, is turned into AlreadyProvisioned. Each rewrite is
 * logged through WalletLabelDecoder.printLine, prefixed with a scenario name chosen from the
 * wallet code. Wallet names, labels and reason texts come from decodeString in the companion
 * object, which builds each string one character at a time through methods loaded by
 * ReflectionCache and kept in its cache. The companion's counters and cache entries are static, so
 * every instance of the class shares them.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.wallet

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPReason
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.DimensionHolder
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder
import java.lang.reflect.Method

/**
 * Defaults to Google Pay when no code is given; the listener and code go to
 * BaseProvisioningHandler, which supplies listener and currentWalletCode() used throughout.
 */
internal class WalletProvisioningTest(listener: VisaPushProvisioningListener, code: VPSupportedWalletCode = VPSupportedWalletCode.GooglePayPushProvision) :
    BaseProvisioningHandler(listener, code) {

    /**
     * Computed once per instance; the three named codes map to the success entry of VPTestScenario
     * for that wallet, and any other code takes a decoded string instead.
     */
    private val scenarioName = "TestScenario: " + when (code) {
        VPSupportedWalletCode.GooglePayPushProvision ->
            VPTestScenario.GooglePayDalviRixSuccess.name
        VPSupportedWalletCode.SamsungPayPushProvision ->
            VPTestScenario.SamsungPayDalviRixSuccess.name
        VPSupportedWalletCode.VCEHPushProvision ->
            VPTestScenario.ClickToPayProvisioningSuccess.name
        else ->
            decodeString("", 50321 - (ViewConfiguration.getWindowTouchSlop() shr 8)).intern()
    }

    /**
     * Resolved once at construction for the constructor's code, and used only in log text; calling
     * walletNameFor here also advances the shared counters.
     */
    private val walletName = walletNameFor(code)

    override fun supportedWalletSuccess(provisioningInterface: VisaPushProvisioningInterface, data: VPSupportedWalletResponse) {

        var foundSelectedWallet = false
        // Only wallets that are not ReadyToProvision can trigger a rewrite here; the wallet list
        // itself is never forwarded.
        for (wallet in data.wallets) {
            if (wallet.status != VPProvisionStatus.ReadyToProvision) {
                val next = stepCounterAlt + 7
                stepCounter = next % 128
                if (next % 2 != 0) {
                    wallet.code
                    currentWalletCode()
                    throw NullPointerException()
                }
                // Entries for any other wallet code are dropped without being forwarded.
                if (wallet.code != currentWalletCode()) continue

                val w = walletNameFor(wallet.code)
                val msg = "${scenarioName}getSupportedWallets: replaced success $w ${wallet.status.name} with success $w ${VPProvisionStatus.ReadyToProvision.name}"
                WalletLabelDecoder.printLine(msg)
                // Fires once per matching entry, so two non-ready entries for the current code
                // give the listener two separate single-wallet responses.
                sendWalletSuccess(provisioningInterface, walletLabelFor(currentWalletCode()))
                foundSelectedWallet = true
            }
        }

        // Covers an empty list, a list without the current code, and a list where the current
        // wallet is already ReadyToProvision; the log says null in every one of these cases.
        if (!foundSelectedWallet) {
            val next = stepCounter + 51
            stepCounterAlt = next % 128

            val opsid = "${scenarioName}getSupportedWallets: replaced success " + walletName + " null with success " + walletName + " " + VPProvisionStatus.ReadyToProvision
            WalletLabelDecoder.printLine(opsid)
            sendWalletSuccess(provisioningInterface, walletLabelFor(currentWalletCode()))
            val after = stepCounterAlt + 3
            stepCounter = after % 128
        }
    }

    override fun supportedWalletFailure(provisioningInterface: VisaPushProvisioningInterface, error: VPError) {
        val next = stepCounter + 115
        stepCounterAlt = next % 128

        // The error's code and description survive only in this log line.
        val msg = "${scenarioName}getSupportedWallets: replaced error " + walletName + " " + error.code + " " + error.description + " with success " + walletName + " " + VPProvisionStatus.ReadyToProvision.name
        WalletLabelDecoder.printLine(msg)

        // The listener never receives a supported-wallet failure from this handler.
        sendWalletSuccess(provisioningInterface, walletLabelFor(currentWalletCode()))
        val after = stepCounter + 23
        stepCounterAlt = after % 128
        if (after % 2 == 0) throw NullPointerException()
    }

    override fun dalviRixSuccess(provisioningInterface: VisaPushProvisioningInterface, response: VPDalviRixResponse) {

        // The incoming response is ignored, and this log line uses a fixed prefix rather than
        // scenarioName.
        val opid = "TestScenario:  " + walletName + " startDalviRix:   with success  " + VPProvisionStatus.AlreadyProvisioned

        WalletLabelDecoder.printLine(opid)

        // Whatever status the wallet returned, the listener sees AlreadyProvisioned.
        listener.dalviRixSuccess(provisioningInterface, VPDalviRixResponse(VPProvisionStatus.AlreadyProvisioned))

        val next = stepCounterAlt + 33
        stepCounter = next % 128
        if (next % 2 != 0) throw NullPointerException()
    }

    override fun dalviRixFailure(provisioningInterface: VisaPushProvisioningInterface, error: VPError) {
        val msg = "${scenarioName}startDalviRix: replaced error $walletName ${error.code} ${error.description} with success " +
                walletName + " " +
                VPProvisionStatus.AlreadyProvisioned
        WalletLabelDecoder.printLine(msg)
        // An error from the wallet is reported to the listener as a success with
        // AlreadyProvisioned.
        listener.dalviRixSuccess(provisioningInterface, VPDalviRixResponse(VPProvisionStatus.AlreadyProvisioned))
        val next = stepCounter + 123
        stepCounterAlt = next % 128
    }

    /**
     * Replaces whatever the wallet returned with a one-entry list for currentWalletCode() in
     * ReadyToProvision, carrying the given label plus a decoded reason and extra string.
     */
    private fun sendWalletSuccess(provisioningInterface: VisaPushProvisioningInterface, label: String) {
        val wallets1 = arrayListOf<VPSupportedWallet>()
        val reason = VPReason(decodeString("", KeyEvent.normalizeMetaState(0) + 42101).intern())
        val extra = decodeString("", ((Process.getThreadPriority(0) + 20) shr 6) + 29531).intern()
        wallets1.add(VPSupportedWallet(currentWalletCode(), VPProvisionStatus.ReadyToProvision, label, reason, extra))

        listener.supportedWalletSuccess(provisioningInterface, VPSupportedWalletResponse(wallets1))

        val next = stepCounter + 37
        stepCounterAlt = next % 128
        if (next % 2 == 0) throw NullPointerException()
    }

    private fun sendWalletUnavailable(provisioningInterface: VisaPushProvisioningInterface, label: String) {
        val wallets1 = arrayListOf<VPSupportedWallet>()
        val reason = VPReason(decodeString("", Color.rgb(0, 0, 0) + 16819317).intern())
        val extra = decodeString("", SystemClock.elapsedRealtimeNanos().compareTo(0L) + 29530).intern()
        wallets1.add(VPSupportedWallet(currentWalletCode(), VPProvisionStatus.NotAvailable, label, reason, extra))

        listener.supportedWalletSuccess(provisioningInterface, VPSupportedWalletResponse(wallets1))

        val next = stepCounterAlt + 27
        stepCounter = next % 128
    }

    /**
     * Gives the label placed in the forwarded wallet entry, as opposed to walletNameFor, whose
     * result only appears in logs; the when covers the three codes without an else branch.
     */
    private fun walletLabelFor(code: VPSupportedWalletCode): String {
        val next = stepCounterAlt + 17
        stepCounter = next % 128
        return when (code) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                val label = decodeString("", 2591 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern()
                val after = stepCounterAlt + 59
                stepCounter = after % 128
                label
            }
            VPSupportedWalletCode.SamsungPayPushProvision ->
                decodeString("", 21210 - MotionEvent.axisFromString("")).intern()
            VPSupportedWalletCode.VCEHPushProvision -> {
                val label = decodeString("", TextUtils.lastIndexOf("", '0') + 37508).intern()
                val after = stepCounterAlt + 101
                stepCounter = after % 128
                label
            }
        }
    }

    /**
     * Gives the wallet name used in log messages.
     */
    private fun walletNameFor(code: VPSupportedWalletCode): String {
        val next = stepCounter + 7
        stepCounterAlt = next % 128
        if (next % 2 == 0) throw NullPointerException()
        return when (code) {
            VPSupportedWalletCode.GooglePayPushProvision ->
                decodeString("", View.MeasureSpec.getSize(0) + 16567).intern()
            VPSupportedWalletCode.SamsungPayPushProvision ->
                decodeString("", (ViewConfiguration.getScrollBarSize() shr 8) + 32203).intern()
            VPSupportedWalletCode.VCEHPushProvision -> {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val name = decodeString("", 37507 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).intern()
                val after = stepCounterAlt + 33
                stepCounter = after % 128
                name
            }
        }
    }

    companion object {
        // Counters advanced on each call; their parity selects the normal path or a deliberate failure.
        private var decodeCounter = 0
        private var decodeCounterAlt = 1
        private var stepCounter = 0
        private var stepCounterAlt = 1
        private val xorKey = 907787883934343528L

        // Decodes an obfuscated string, one character at a time, through reflectively loaded helpers.
        private fun decodeString(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            // One holder carries both the key and the current index into every reflective call;
            // the same instance is passed for both object arguments.
            val holder = DimensionHolder()
            holder.key = key
            val length = chars.size
            val values = LongArray(length)
            holder.index = 0
            // The loop ends only when advanceIndex moves holder.index up to the length of encoded,
            // since nothing else in the loop changes it.
            while (holder.index < chars.size) {
                val index = holder.index
                val step = decodeCounter + 49
                decodeCounterAlt = step % 128
                val ch = chars[index]
                val value = try {
                    val cache = ReflectionCache.cache
                    // The Method is resolved on first use and stored in the shared cache under a
                    // fixed key, so later calls skip loadClass entirely.
                    var method = cache[-1558846067]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.getTrimmedLength(""),
                            (10323 - View.combineMeasuredStates(0, 0)).toChar(),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 50
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        cache[-1558846067] = method
                    }
                    (method as Method).invoke(null, ch.code, holder, holder) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException, and unwrapping the cause here lets callers see
                    // the original exception; a failure that has no cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                // The mask is the same for every character and every call, because it depends only
                // on two constants.
                values[index] = value xor (xorKey xor 0x7cc6b8b03f121515L)
                advanceIndex(holder) {
                    ReflectionCache.loadClass(
                        TextUtils.indexOf("", ""),
                        (10322 - TextUtils.indexOf("", '0', 0)).toChar(),
                        50 - Color.blue(0)
                    )
                }
            }

            val result = CharArray(length)
            // The first pass left the index at the end of the array, so it has to be reset before
            // the second pass walks the same positions.
            holder.index = 0
            while (holder.index < chars.size) {
                val index = holder.index
                val step = decodeCounter + 77
                decodeCounterAlt = step % 128
                // Converting toInt and then toChar keeps only the low 16 bits, so a value of
                // 0x10041 becomes 'A'.
                result[index] = values[index].toInt().toChar()
                if (step % 2 == 0) {
                    advanceIndex(holder) {
                        ReflectionCache.loadClass(
                            ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
                            (10322 - MotionEvent.axisFromString("")).toChar(),
                            TextUtils.getCapsMode("", 0, 0) + 50
                        )
                    }
                    throw NullPointerException()
                }
                advanceIndex(holder) {
                    ReflectionCache.loadClass(
                        ViewConfiguration.getWindowTouchSlop() shr 8,
                        (10323 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                        50 - View.MeasureSpec.makeMeasureSpec(0, 0)
                    )
                }
            }

            // The output length always equals the length of encoded, because both arrays are sized
            // from it.
            val decoded = String(result)
            val step = decodeCounterAlt + 3
            decodeCounter = step % 128
            if (step % 2 != 0) throw ArithmeticException("/ by zero")
            return decoded
        }

        // Moves the holder to its next position through the cached reflective helper.
        private fun advanceIndex(holder: DimensionHolder, loadClass: () -> Any) {
            // Unwraps reflective exceptions in the same way decodeString does, so a failure inside
            // the helper surfaces as its own exception type.
            try {
                val cache = ReflectionCache.cache
                var method = cache[2069298267]
                if (method == null) {
                    // The lambda runs only on a cache miss; all three call sites share key
                    // 2069298267, so whichever one reaches it first fixes the class used from then
                    // on.
                    method = (loadClass() as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[2069298267] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }
}
