/*
 * Wraps a VisaPushProvisioningListener so that every dalviRix callback reaches the wrapped
 * listener as a SessionExpired failure, and every supported-wallet callback reaches it as a
 * success. The provisioning flow calls the overridden callbacks on this object. Each one logs the
 * substitution through WalletLabelDecoder.printLine, prefixed by scenarioLabel, and then forwards
 * the replacement through reportSessionExpired or reportSupportedWallets. The wallet code from
 * currentWalletCode() selects the log text and the single ReadyToProvision entry in the wallet
 * list. Labels and wallet fields come from the companion's decodeString, which rebuilds text two
 * chars at a time using round functions looked up by reflection.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.wallet

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPReason
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CountHolder
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder
import java.lang.reflect.Method

class ProvisioningTestListener(
    listener: VisaPushProvisioningListener,
    code: VPSupportedWalletCode = VPSupportedWalletCode.GooglePayPushProvision
) : BaseProvisioningHandler(listener, code) {

    /**
     * Built once at construction from the constructor's code. The three known wallet codes use the
     * matching VPTestScenario enum name. Any other code falls back to decoded text:
     * TextUtils.indexOf on an empty string yields -1, so that length is -1 + 36 = 35.
     */
    private val scenarioLabel: String = when (code) {
        VPSupportedWalletCode.GooglePayPushProvision -> "TestScenario: ${VPTestScenario.GooglePayProvisioningFailedWithSessionExpired.name}"
        VPSupportedWalletCode.SamsungPayPushProvision -> "TestScenario: ${VPTestScenario.SamsungPayProvisioningFailedWithSessionExpired.name}"
        VPSupportedWalletCode.VCEHPushProvision -> "TestScenario: ${VPTestScenario.ClickToPayProvisioningFailedWithSessionExpired.name}"
        else -> "TestScenario: ${decodeString("", TextUtils.indexOf("", '0') + 36).intern()}"
    }

    /**
     * Builds the replacement error from VPErrorType.SessionExpired's own code and description,
     * with an empty final argument. It hands this to the wrapped listener's dalviRixFailure, so
     * the caller sees the same failure whatever result came in.
     */
    private fun reportSessionExpired(provisioningInterface: VisaPushProvisioningInterface) {
        listener.dalviRixFailure(
            provisioningInterface,
            VPErrorType.SessionExpired.let { VPError(it, it.code, it.description, "") }
        )
    }

    /**
     * Builds a one-entry list for the three handled codes. For any other code the list stays
     * empty, and the wrapped listener still receives supportedWalletSuccess with that empty
     * response.
     */
    private fun reportSupportedWallets(provisioningInterface: VisaPushProvisioningInterface) {
        // Always report the configured wallet as ready to provision
        val scenarios: ArrayList<VPSupportedWallet> = ArrayList()
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                // The nested if maps the volume to its sign, -1, 0 or 1. For example, a value of
                // 1.0 gives 1, so the last decodeString length becomes 8 - 1 = 7.
                val minVolume = AudioTrack.getMinVolume()
                scenarios.add(
                    VPSupportedWallet(
                        currentWalletCode(),
                        VPProvisionStatus.ReadyToProvision,
                        decodeString("", 6 - Color.blue(0)).intern(),
                        VPReason(decodeString("", MotionEvent.axisFromString("") + 7).intern()),
                        decodeString(
                            "",
                            8 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        ).intern()
                    )
                )
            }

            VPSupportedWalletCode.SamsungPayPushProvision -> {
                // As in the Google Pay branch, the volume is reduced to its sign before it enters
                // the length. A value of 0.0 gives 0, so the last length is 0 + 7 = 7.
                val maxVolume = AudioTrack.getMaxVolume()
                scenarios.add(
                    VPSupportedWallet(
                        currentWalletCode(),
                        VPProvisionStatus.ReadyToProvision,
                        decodeString("", KeyEvent.getDeadChar(0, 0) + 7).intern(),
                        VPReason(decodeString("", 6 - KeyEvent.keyCodeFromString("")).intern()),
                        decodeString(
                            "",
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 7
                        ).intern()
                    )
                )
            }

            VPSupportedWalletCode.VCEHPushProvision -> {
                // The lengths here combine shifted platform values with constants. For instance,
                // ViewConfiguration.getScrollBarSize() shr 8 is 0 for any size below 256, which
                // gives a last length of 8.
                scenarios.add(
                    VPSupportedWallet(
                        currentWalletCode(),
                        VPProvisionStatus.ReadyToProvision,
                        decodeString("", 11 - Process.getGidForName("")).intern(),
                        VPReason(decodeString("", 6 - ((Process.getThreadPriority(0) + 20) shr 6)).intern()),
                        decodeString("", (ViewConfiguration.getScrollBarSize() shr 8) + 8).intern()
                    )
                )
            }

            else -> {
            }
        }
        // The response wraps only the list built above. None of its wallets come from the response
        // or error that triggered this call.
        val mockResponse = VPSupportedWalletResponse(scenarios)
        listener.supportedWalletSuccess(provisioningInterface, mockResponse)
    }

    /** Replaces any provisioning error with a session expired error */
    override fun dalviRixFailure(
        provisioningInterface: VisaPushProvisioningInterface,
        vpError: VPError
    ) {
        // Only the log text depends on the wallet code; the forwarded error is the same for all
        // codes. Unhandled codes skip logging but are still reported.
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> WalletLabelDecoder.printLine(
                "$scenarioLabel startDalviRix: replaced error GOOGLE PAY ${vpError.code} ${vpError.description} " +
                        "with error GOOGLE PAY ${VPErrorType.SessionExpired.code} ${VPErrorType.SessionExpired.description}"
            )

            VPSupportedWalletCode.SamsungPayPushProvision -> WalletLabelDecoder.printLine(
                "$scenarioLabel startDalviRix: replaced error SAMSUNG PAY ${vpError.code} ${vpError.description} " +
                        "with error SAMSUNG PAY ${VPErrorType.SessionExpired.code} ${VPErrorType.SessionExpired.description}"
            )

            VPSupportedWalletCode.VCEHPushProvision -> WalletLabelDecoder.printLine(
                "$scenarioLabel startDalviRix: replaced error Click to Pay ${vpError.code} ${vpError.description} " +
                        "with error Click to Pay ${VPErrorType.SessionExpired.code} ${VPErrorType.SessionExpired.description}"
            )

            else -> {
            }
        }
        // Runs after logging for every code, including unhandled ones, so the original vpError
        // never reaches the wrapped listener.
        reportSessionExpired(provisioningInterface)
    }

    /**
     * The incoming response is neither read nor forwarded. A successful dalviRix result is turned
     * into the same SessionExpired failure that dalviRixFailure produces.
     */
    override fun dalviRixSuccess(
        provisioningInterface: VisaPushProvisioningInterface,
        response: VPDalviRixResponse
    ) {
        // Replace with an error, to simulate session expires
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> WalletLabelDecoder.printLine(
                "$scenarioLabel startDalviRix: replaced success GOOGLE PAY  " +
                        "with error GOOGLE PAY ${VPErrorType.SessionExpired.code} ${VPErrorType.SessionExpired.description}"
            )

            VPSupportedWalletCode.SamsungPayPushProvision -> WalletLabelDecoder.printLine(
                "$scenarioLabel startDalviRix: replaced success SAMSUNG PAY  " +
                        "with error SAMSUNG PAY ${VPErrorType.SessionExpired.code} ${VPErrorType.SessionExpired.description}"
            )

            VPSupportedWalletCode.VCEHPushProvision -> WalletLabelDecoder.printLine(
                "$scenarioLabel startDalviRix: replaced success Click to Pay  " +
                        "with error Click to Pay ${VPErrorType.SessionExpired.code} ${VPErrorType.SessionExpired.description}"
            )

            else -> {
            }
        }
        // Same forwarding as in dalviRixFailure, so for this call the wrapped listener receives
        // dalviRixFailure rather than dalviRixSuccess.
        reportSessionExpired(provisioningInterface)
    }

    /**
     * Turns a supported-wallet error into a success report. Each handled code first logs the
     * original error code and description, while the else branch reports without logging.
     */
    override fun supportedWalletFailure(
        provisioningInterface: VisaPushProvisioningInterface,
        vpError: VPError
    ) {
        // Replace with success status, to simulate ready to provision
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                WalletLabelDecoder.printLine(
                    "${scenarioLabel}getSupportedWallets: replaced error GOOGLE PAY ${vpError.code} ${vpError.description} " +
                            "with success GOOGLE PAY ${VPProvisionStatus.ReadyToProvision.name}"
                )
                reportSupportedWallets(provisioningInterface)
            }

            VPSupportedWalletCode.SamsungPayPushProvision -> {
                WalletLabelDecoder.printLine(
                    "${scenarioLabel}getSupportedWallets: replaced error SAMSUNG PAY ${vpError.code} ${vpError.description} " +
                            "with success SAMSUNG PAY ${VPProvisionStatus.ReadyToProvision.name}"
                )
                reportSupportedWallets(provisioningInterface)
            }

            VPSupportedWalletCode.VCEHPushProvision -> {
                WalletLabelDecoder.printLine(
                    "${scenarioLabel}getSupportedWallets: replaced error Click to Pay ${vpError.code} ${vpError.description} " +
                            "with success Click to Pay ${VPProvisionStatus.ReadyToProvision.name}"
                )
                reportSupportedWallets(provisioningInterface)
            }

            else -> {
                // For an unhandled code, reportSupportedWallets sends an empty wallet list, so the
                // error still becomes a success.
                reportSupportedWallets(provisioningInterface)
            }
        }
    }

    /**
     * The loop only decides whether to log. The reported response is rebuilt by
     * reportSupportedWallets in every case: an empty list, no matching wallet, or a wallet already
     * ReadyToProvision.
     */
    override fun supportedWalletSuccess(
        provisioningInterface: VisaPushProvisioningInterface,
        response: VPSupportedWalletResponse
    ) {
        // Log the status of the first matching wallet, then report it as ready to provision
        for (wallet in response.wallets) {
            // Entries for other wallet codes are skipped without logging.
            if (wallet.code != currentWalletCode()) continue
            // A matching wallet that is already ReadyToProvision produces no log line, since there
            // is nothing to replace.
            if (wallet.status != VPProvisionStatus.ReadyToProvision) {
                when (currentWalletCode()) {
                    VPSupportedWalletCode.GooglePayPushProvision -> {
                        WalletLabelDecoder.printLine(
                            "${scenarioLabel}getSupportedWallets: replaced success GOOGLE PAY ${wallet.status.name} " +
                                    "with success GOOGLE PAY ${VPProvisionStatus.ReadyToProvision.name}"
                        )
                    }

                    VPSupportedWalletCode.SamsungPayPushProvision -> {
                        WalletLabelDecoder.printLine(
                            "${scenarioLabel}getSupportedWallets: replaced success SAMSUNG PAY ${wallet.status.name} " +
                                    "with success SAMSUNG PAY ${VPProvisionStatus.ReadyToProvision.name}"
                        )
                    }

                    VPSupportedWalletCode.VCEHPushProvision -> {
                        WalletLabelDecoder.printLine(
                            "${scenarioLabel}getSupportedWallets: replaced success Click to Pay ${wallet.status.name} " +
                                    "with success Click to Pay ${VPProvisionStatus.ReadyToProvision.name}"
                        )
                    }

                    else -> {
                    }
                }
            }
            // Stops at the first matching wallet, so later entries with the same code are never
            // logged.
            break
        }
        // Runs after the loop on every path, so the wrapped listener receives exactly one
        // supportedWalletSuccess per call.
        reportSupportedWallets(provisioningInterface)
    }

    /**
     * Holds the four key chars and decodeString, shared by every instance.
     */
    companion object {
        /**
         * After XOR with the long constant, toChar keeps only the low 16 bits. That value is added
         * to the left-shifted half in the first mixing step, and secondMixKey plays the same part
         * in the second.
         */
        private val firstMixKey = '\ud114'
        private val secondMixKey = '\u4d8d'
        /**
         * Passed unchanged as the last argument of the second reflective call; firstShiftKey is
         * passed the same way to the first.
         */
        private val secondShiftKey = '\u576a'
        private val firstShiftKey = '\u4c5b'

        // Decodes an obfuscated string literal two chars at a time; the round function is loaded reflectively
        private fun decodeString(encoded: String, length: Int): String {
            // Output has the same size as the input. The input length must be even, because each
            // pass reads position and position + 1, so an odd length throws
            // ArrayIndexOutOfBoundsException on the last block.
            val input = encoded.toCharArray()
            // The read position lives in the holder rather than a local variable. The reflective
            // call at the end of each block receives the holder, and apart from the reset below
            // nothing else here changes count, so the loop ends only if that call moves count
            // forward.
            val holder = CountHolder()
            val output = CharArray(input.size)
            holder.count = 0
            val block = CharArray(2)
            while (holder.count < input.size) {
                var position = holder.count
                block[0] = input[position]
                position++
                block[1] = input[position]
                // The round constant starts at 58224 and drops by 40503 after each of the 16
                // rounds, ending at 58224 - 16 × 40503 = -589824. That is well inside Int range,
                // so no overflow occurs.
                var sum = 58224
                // Each round first replaces block[1] and then block[0]. The second step is built
                // from the freshly computed block[1], so the two halves cannot be swapped.
                repeat(16) {
                    val second = block[1]
                    val first = block[0]
                    // Adds the round constant to the char code and XORs the result with the code
                    // shifted left by 4 plus a key-derived value. The result is a plain Int that
                    // may exceed the char range before it is passed on.
                    val firstMix = (first.code + sum) xor
                            ((first.code shl 4) + (firstMixKey.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    // ushr is an unsigned shift, so a code of 0xFFFF becomes 0x7FF with no sign
                    // bits.
                    val firstShift = first.code ushr 5
                    val cache = ReflectionCache.methodCache
                    val firstResult: Char = try {
                        // Both halves use the same cache slot. Whichever half resolves the method
                        // first stores it, and later lookups reuse it. The loadClass arguments
                        // only matter on a cache miss.
                        var method = cache[1019102401]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                ViewConfiguration.getKeyRepeatDelay() shr 16,
                                (ExpandableListView.getPackedPositionChild(0L) + 10324).toChar(),
                                50 - (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            val intType = Int::class.javaPrimitiveType
                            // Looked up with four int parameters. invoke is called with a null
                            // receiver, so the resolved method must be static for the call to
                            // succeed.
                            method = owner.getMethod("", intType, intType, intType, intType)
                            cache[1019102401] = method
                        }
                        (method as Method).invoke(null, second.code, firstMix, firstShift, firstShiftKey.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the invoked method in
                        // InvocationTargetException, and rethrowing the cause surfaces the
                        // original exception. Failures that carry no cause are rethrown as they
                        // are.
                        throw e.cause ?: e
                    }
                    // The new block[1] is stored before the second mix is computed, because that
                    // mix is built from firstResult.
                    block[1] = firstResult
                    val current = block[0]
                    val secondMix = (firstResult.code + sum) xor
                            ((firstResult.code shl 4) + (secondMixKey.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    val secondShift = firstResult.code ushr 5
                    val secondResult: Char = try {
                        var method = cache[1019102401]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.loadClass(
                                TextUtils.getCapsMode("", 0, 0),
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 10323).toChar(),
                                51 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            ) as Class<*>
                            val intType = Int::class.javaPrimitiveType
                            method = owner.getMethod("", intType, intType, intType, intType)
                            cache[1019102401] = method
                        }
                        (method as Method).invoke(null, current.code, secondMix, secondShift, secondShiftKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = secondResult
                    // Decreasing sum gives each of the 16 rounds a different constant.
                    sum -= 40503
                }
                // The finished pair is written at the offset it was read from, so output position
                // i always corresponds to input position i.
                val written = holder.count
                output[written] = block[0]
                output[written + 1] = block[1]
                // Uses its own cache key and a two-Object signature, and receives the holder as
                // both arguments. Failures are unwrapped the same way as in the round calls.
                try {
                    val cache = ReflectionCache.methodCache
                    var method = cache[-531082141]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            View.MeasureSpec.getSize(0),
                            (Color.blue(0) + 10323).toChar(),
                            50 - View.MeasureSpec.getMode(0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-531082141] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Returns only the first length chars. length must lie between 0 and the input size,
            // otherwise the String constructor throws, and decoded chars past length are dropped.
            return String(output, 0, length)
        }
    }
}
