/*
 * Turns the outcome of a supported-wallets lookup into a synthetic AlreadyProvisioned result for
 * the current wallet code. Both the success and failure callbacks first log one line saying what
 * they replaced, using a prefix fixed at construction. Both then call deliverAlreadyProvisioned,
 * which builds the replacement response and passes it on as a success. The response texts and some
 * prefixes come from decode, a companion routine that mixes encoded characters in pairs through
 * helper methods it finds by reflection and caches. All instances share the companion's counters,
 * which every callback and decode step advances modulo 128.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.wallet

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPReason
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CountHolder
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder
import java.lang.reflect.Method

/**
 * listener and currentWalletCode() are not declared in this class, so both come from
 * BaseProvisioningHandler, which receives the same listener and code given here.
 */
class AlreadyProvisionedWalletListener(listener: VisaPushProvisioningListener, code: VPSupportedWalletCode) : BaseProvisioningHandler(listener, code) {
    /**
     * Prepended to every log line this class writes, and fixed once at construction.
     */
    private val scenarioPrefix: String

    init {
        // For GooglePayPushProvision the prefix is "TestScenario:
        // GooglePayCardAlreadyProvisioned", and the log text follows it with no space between
        // them. Only the VCEHPushProvision prefix ends with a space.
        scenarioPrefix = when (code) {
            VPSupportedWalletCode.GooglePayPushProvision -> "TestScenario: " + VPTestScenario.GooglePayCardAlreadyProvisioned.name
            VPSupportedWalletCode.SamsungPayPushProvision -> "TestScenario: " + VPTestScenario.SamsungPayCardAlreadyProvisioned.name
            VPSupportedWalletCode.VCEHPushProvision -> "TestScenario: " + VPTestScenario.ClickToPayAlreadyProvisioned.name + " "
            else -> {
                // Any other wallet code takes its prefix from decode, with a length computed at
                // runtime from Process.getGidForName.
                val out = arrayOfNulls<Any>(1)
                decode("", Process.getGidForName("") + 50, out)
                (out[0] as String).intern()
            }
        }
    }

    /**
     * Logs at most one replaced entry from the real response, then discards that response and
     * delivers the synthetic one in its place.
     */
    override fun supportedWalletSuccess(vppi: VisaPushProvisioningInterface, response: VPSupportedWalletResponse) {
        // The shared counters stay in 0..127 because each new value is taken % 128.
        val i = flowState + 49
        flowCounter = i % 128
        val i1 = i % 2
        // Only the first wallet of the current code that is not yet AlreadyProvisioned is logged as replaced
        for (w in response.wallets) {
            val i2 = flowCounter + 105
            flowState = i2 % 128
            val i3 = i2 % 2
            // Entries for other wallet codes are ignored.
            if (w.code != currentWalletCode()) {
                continue
            }
            val status = VPProvisionStatus.AlreadyProvisioned
            // Statuses are compared by enum name, and an entry that is already AlreadyProvisioned
            // has nothing to replace, so it is skipped.
            if (w.status.name == status.name) {
                continue
            }
            val i5 = flowCounter + 79
            flowState = i5 % 128
            if (i5 % 2 == 0) {
                currentWalletCode().ordinal
                throw NullPointerException()
            }
            // A GooglePayPushProvision entry with status X logs the prefix followed by
            // "getSupportedWallets: replaced success GOOGLE PAY X with success GOOGLE PAY
            // AlreadyProvisioned".
            when (currentWalletCode()) {
                VPSupportedWalletCode.GooglePayPushProvision -> {
                    val label = scenarioPrefix
                    val sb = StringBuilder("getSupportedWallets: replaced success GOOGLE PAY ")
                    sb.append(w.status.name)
                    sb.append(" with success GOOGLE PAY ")
                    sb.append(status.name)
                    val str = sb.toString()
                    WalletLabelDecoder.printLine(
                        label + str
                    )
                }
                VPSupportedWalletCode.SamsungPayPushProvision -> {
                    val label3 = scenarioPrefix
                    val sb3 = StringBuilder("getSupportedWallets: replaced success SAMSUNG PAY ")
                    sb3.append(w.status.name)
                    sb3.append(" with success SAMSUNG PAY ")
                    sb3.append(status.name)
                    val str3 = sb3.toString()
                    WalletLabelDecoder.printLine(
                        label3 + str3
                    )
                }
                VPSupportedWalletCode.VCEHPushProvision -> {
                    val label2 = scenarioPrefix
                    val sb2 = StringBuilder("getSupportedWallets: replaced success Click to Pay ")
                    sb2.append(w.status.name)
                    sb2.append(" with success Click to Pay ")
                    sb2.append(status.name)
                    val str2 = sb2.toString()
                    WalletLabelDecoder.printLine(
                        label2 + str2
                    )
                }
                else -> {}
            }
            // Stops after the first entry that qualifies, so even a response with several matching
            // entries yields one log line.
            break
        }
        // Runs whether or not anything was logged, including for an empty wallet list.
        deliverAlreadyProvisioned(vppi)
    }

    /**
     * Builds a list with one VPSupportedWallet for the current code, with status
     * AlreadyProvisioned and status text, reason and description produced by decode. Any other
     * code leaves the list empty.
     */
    private fun deliverAlreadyProvisioned(vppi: VisaPushProvisioningInterface) {
        val supportedWalletList = ArrayList<VPSupportedWallet>()
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                val walletCode = currentWalletCode()
                val status = VPProvisionStatus.AlreadyProvisioned
                val out = arrayOfNulls<Any>(1)
                // Each text is decoded into a one-slot array, read back and interned. Its length
                // argument is computed from platform calls rather than written as a literal.
                decode("", 5 - Process.getGidForName(""), out)
                val statusText = (out[0] as String).intern()
                val out1 = arrayOfNulls<Any>(1)
                decode("", Process.getElapsedCpuTime().compareTo(0L) + 5, out1)
                val reasonText = (out1[0] as String).intern()
                val reason = VPReason(reasonText)
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val out2 = arrayOfNulls<Any>(1)
                // The length is 9 minus the sign of the scroll friction: 1 if positive, 0 if zero,
                // -1 if negative.
                decode("", 9 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1), out2)
                val description = (out2[0] as String).intern()
                val wallet = VPSupportedWallet(
                    walletCode,
                    status,
                    statusText,
                    reason,
                    description
                )
                supportedWalletList.add(wallet)
            }
            VPSupportedWalletCode.SamsungPayPushProvision -> {
                val walletCode2 = currentWalletCode()
                val status2 = VPProvisionStatus.AlreadyProvisioned
                val out = arrayOfNulls<Any>(1)
                // The touch slop is shifted right by 8 before 7 is added.
                decode("", (ViewConfiguration.getTouchSlop() shr 8) + 7, out)
                val statusText2 = (out[0] as String).intern()
                val out1 = arrayOfNulls<Any>(1)
                decode("", Color.green(0) + 6, out1)
                val reasonText2 = (out1[0] as String).intern()
                val reason2 = VPReason(reasonText2)
                val out2 = arrayOfNulls<Any>(1)
                decode("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 8, out2)
                val description2 = (out2[0] as String).intern()
                val wallet2 = VPSupportedWallet(
                    walletCode2,
                    status2,
                    statusText2,
                    reason2,
                    description2
                )
                supportedWalletList.add(wallet2)
            }
            VPSupportedWalletCode.VCEHPushProvision -> {
                val walletCode3 = currentWalletCode()
                val status3 = VPProvisionStatus.AlreadyProvisioned
                val out = arrayOfNulls<Any>(1)
                // Color.argb(0, 0, 0, 0) is 0, so the length passed here is 12.
                decode("", Color.argb(0, 0, 0, 0) + 12, out)
                val statusText3 = (out[0] as String).intern()
                val out1 = arrayOfNulls<Any>(1)
                decode("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 6, out1)
                val reasonText3 = (out1[0] as String).intern()
                val reason3 = VPReason(reasonText3)
                val out2 = arrayOfNulls<Any>(1)
                decode("", 7 - Process.getGidForName(""), out2)
                val description3 = (out2[0] as String).intern()
                val wallet3 = VPSupportedWallet(
                    walletCode3,
                    status3,
                    statusText3,
                    reason3,
                    description3
                )
                supportedWalletList.add(wallet3)
                // The shared counters are advanced in this branch only.
                val pos = flowCounter + 51
                flowState = pos % 128
                val i6 = pos % 2
            }
            else -> {}
        }
        // The listener receives a success in every branch, with an empty list when the code
        // matched none of the three cases.
        listener.supportedWalletSuccess(vppi, VPSupportedWalletResponse(supportedWalletList))
    }

    /**
     * Logs the error's code and description as replaced, then delivers the same synthetic success.
     * This method forwards no failure to the listener.
     */
    override fun supportedWalletFailure(vppi: VisaPushProvisioningInterface, e: VPError) {
        val i = flowState + 63
        flowCounter = i % 128
        val i8 = i % 2
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                val label = scenarioPrefix
                val sb = StringBuilder("getSupportedWallets: replaced error GOOGLE PAY ")
                sb.append(e.code)
                sb.append(" ")
                sb.append(e.description)
                sb.append(" with success GOOGLE PAY ")
                sb.append(VPProvisionStatus.AlreadyProvisioned.name)
                val str = sb.toString()
                WalletLabelDecoder.printLine(
                    label + str
                )
            }
            VPSupportedWalletCode.SamsungPayPushProvision -> {
                val label2 = scenarioPrefix
                val sb2 = StringBuilder("getSupportedWallets: replaced error SAMSUNG PAY ")
                sb2.append(e.code)
                sb2.append(" ")
                sb2.append(e.description)
                sb2.append(" with success SAMSUNG PAY ")
                sb2.append(VPProvisionStatus.AlreadyProvisioned.name)
                val str2 = sb2.toString()
                WalletLabelDecoder.printLine(
                    label2 + str2
                )
                // Only the SamsungPayPushProvision and VCEHPushProvision branches advance the
                // counters here.
                val i9 = flowState + 67
                flowCounter = i9 % 128
                val i5 = i9 % 2
            }
            VPSupportedWalletCode.VCEHPushProvision -> {
                val label3 = scenarioPrefix
                val sb3 = StringBuilder("getSupportedWallets: replaced error Click to Pay ")
                sb3.append(e.code)
                sb3.append(" ")
                sb3.append(e.description)
                sb3.append(" with success Click to Pay ")
                sb3.append(VPProvisionStatus.AlreadyProvisioned.name)
                val str3 = sb3.toString()
                WalletLabelDecoder.printLine(
                    label3 + str3
                )
                val i10 = flowCounter + 121
                flowState = i10 % 128
                val i3 = i10 % 2
            }
            else -> {}
        }
        deliverAlreadyProvisioned(vppi)
    }

    companion object {
        /**
         * Companion fields are shared by every instance. decodeState and decodeCounter are stepped
         * by decode. flowState and flowCounter are stepped by the instance callbacks. The four
         * Char fields key and seed the mixing rounds.
         */
        private var decodeState: Int = 0
        private var decodeCounter: Int = 1
        private var secondRoundKey: Char = '\ue7b4'
        private var secondRoundSeed: Char = '\u7cca'
        private var firstRoundKey: Char = '\u654a'
        private var flowCounter: Int = 0
        private var firstRoundSeed: Char = '\u3783'
        private var flowState: Int = 1

        // Decodes an encoded label and stores its first [length] chars as a String in result[0]
        private fun decode(encoded: String, length: Int, result: Array<Any?>) {
            // The decode counters are stepped once per call and again for each character pair.
            val start = decodeState + 83
            decodeCounter = start % 128
            val startParity = start % 2
            // The output buffer matches the input size. holder.index marks the pair being
            // processed and starts at 0.
            val chars = encoded.toCharArray()
            val holder = CountHolder()
            val decoded = CharArray(chars.size)
            holder.index = 0
            val pair = CharArray(2)
            while (true) {
                var pos = holder.index
                if (pos >= chars.size) {
                    // Once holder.index reaches the input size, the first length chars become the
                    // result. String(char[], int, int) throws if length is negative or larger than
                    // the buffer.
                    result[0] = String(decoded, 0, length)
                    return
                }
                val step = decodeCounter + 55
                decodeState = step % 128
                // The step's parity decides how the pair is loaded and from which round mixing
                // starts.
                val parity = if (step % 2 != 0) 0 else 1
                // sum starts at 58224 and drops by 40503 each round, giving 17721 after one round
                // and -22782 after two.
                var sum = 58224
                var round: Int
                // With parity 0 only pair[1] is loaded and mixing starts at round 1. With parity 1
                // two consecutive chars are loaded and all 16 rounds run.
                if (parity != 1) {
                    pair[1] = chars[pos]
                    pos += 0
                    pair[1] = chars[pos]
                    round = 1
                } else {
                    pair[0] = chars[pos]
                    pos++
                    pair[1] = chars[pos]
                    round = 0
                }
                // Up to 16 mixing rounds per character pair, each delegated to a reflectively resolved helper
                while (round < 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // mixed is (left + sum) xor ((left shl 4) + k). k is firstRoundKey xor the
                    // 64-bit constant, cut down to an Int and then to a Char, so only its low 16
                    // bits remain.
                    val mixed = (left.code + sum) xor ((left.code shl 4) + (firstRoundKey.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val seed = firstRoundSeed
                    // The new right char comes from a static method taking four ints, called with
                    // (right, mixed, shifted, seed).
                    val newRight: Char = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = seed.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = right.code
                        val cache = ReflectionCache.methodCache
                        // The method is cached under 1019102401. The first call resolves its class
                        // through ReflectionCache.resolveClass and looks it up by four int
                        // parameters, and later calls reuse the cached Method. Both halves of a
                        // round read this same key, so whichever resolves it first fills it for
                        // the other.
                        var method: Any? = cache[1019102401]
                        if (method == null) {
                            val absoluteGravity = Gravity.getAbsoluteGravity(0, 0)
                            val classKey = (10323 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val target = ReflectionCache.resolveClass(
                                absoluteGravity, classKey,
                                50 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                            ) as Class<*>
                            val intType = Int::class.javaPrimitiveType
                            method = target.getMethod("", intType, intType, intType, intType)
                            cache[1019102401] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrows the wrapped cause when there is one, such as the helper's own
                        // exception inside an InvocationTargetException, and otherwise rethrows
                        // the caught throwable.
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    // The right half is replaced first, and the left half is then derived from
                    // that new right value, so the two updates must stay in this order.
                    pair[1] = newRight
                    val kept = pair[0]
                    // This half mirrors the first, using newRight with secondRoundKey and
                    // secondRoundSeed.
                    val mixed2 = (newRight.code + sum) xor ((newRight.code shl 4) + (secondRoundKey.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    val shifted2 = newRight.code ushr 5
                    val seed2 = secondRoundSeed
                    val newLeft: Char = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = seed2.code
                        args[2] = shifted2
                        args[1] = mixed2
                        args[0] = kept.code
                        val cache = ReflectionCache.methodCache
                        var method: Any? = cache[1019102401]
                        if (method == null) {
                            val target = ReflectionCache.resolveClass(
                                (Process.getThreadPriority(0) + 20) shr 6,
                                (TextUtils.indexOf("", '0', 0) + 10324).toChar(),
                                50 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>
                            val intType = Int::class.javaPrimitiveType
                            method = target.getMethod("", intType, intType, intType, intType)
                            cache[1019102401] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    pair[0] = newLeft
                    // The sum step changes the input to the next round.
                    sum -= 40503
                    round++
                }
                // Each pass writes two chars, at holder.index and holder.index + 1.
                val at = holder.index
                decoded[at] = pair[0]
                decoded[at + 1] = pair[1]
                // This helper, cached under -531082141, receives holder as both arguments. No
                // other code in the loop changes holder.index, so the loop ends only if this call
                // advances it.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = holder
                    args[0] = holder
                    val cache = ReflectionCache.methodCache
                    var method: Any? = cache[-531082141]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            KeyEvent.normalizeMetaState(0),
                            (10323 - View.resolveSize(0, 0)).toChar(),
                            49 - ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-531082141] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
        }
    }
}
