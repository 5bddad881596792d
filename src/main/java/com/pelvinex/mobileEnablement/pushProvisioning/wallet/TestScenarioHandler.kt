/*
 * Turns both outcomes of a supported-wallet lookup into a NoWallets failure, so the listener sees
 * the failure path of a test scenario picked by the wallet code given at construction. Each
 * overridden callback first logs what it replaced, through DebugPrinter for Google Pay and Samsung
 * Pay and through Logger for the remaining code, then passes a mapped NoWallets error to the
 * wrapped listener via reportNoWallets. For the remaining code, the logged text is built at run
 * time by the companion's decode. decode rebuilds it one character at a time from a byte table,
 * using helper methods that are loaded by reflection and cached in ReflectionCache.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.wallet

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.FlagHolder
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder as DebugPrinter
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

/**
 * Wraps the base handler's listener and wallet code; the default wallet code is Google Pay push
 * provisioning.
 */
internal class TestScenarioHandler(
    listener: VisaPushProvisioningListener,
    currentWalletCode: VPSupportedWalletCode = VPSupportedWalletCode.GooglePayPushProvision) :
        BaseProvisioningHandler(listener, currentWalletCode) {

    /**
     * Computed once at construction; the when covers all three wallet codes with no else, so a new
     * enum value would stop it compiling. The prefix names the matching failure scenario and is
     * prepended to every DebugPrinter line.
     */
    private val logPrefix: String = when(currentWalletCode) {
        VPSupportedWalletCode.GooglePayPushProvision -> {
            "TestScenario: ${VPTestScenario.GooglePayDalviRixFailed.name}"
        }
        VPSupportedWalletCode.SamsungPayPushProvision -> {
            "TestScenario: ${VPTestScenario.SamsungPayDalviRixFailed.name}"
        }
        VPSupportedWalletCode.VCEHPushProvision -> {
            "TestScenario: ${VPTestScenario.ClickToPayProvisioningFailed.name}"
        }
    }

    /**
     * The parameter is the provisioning interface passed through unchanged; the error goes to
     * this.listener, the wrapped listener, so the call is not recursive.
     */
    private fun reportNoWallets(listener: VisaPushProvisioningInterface) {
        this.listener.supportedWalletFailure(
            listener,
            PushErrorMapper.mapNetworkError(VPErrorType.NoWallets))
    }

    /**
     * The incoming error is replaced rather than forwarded. Only the log depends on it, and the
     * listener receives NoWallets in every case.
     */
    override fun supportedWalletFailure(listener: VisaPushProvisioningInterface, error: VPError) {

        val orig = error
        // An error that is already NoWallets is not logged, since nothing is being replaced, but
        // it is still reported below.
        if (error.code != VPErrorType.NoWallets.code) {
            when(currentWalletCode()) {
                VPSupportedWalletCode.GooglePayPushProvision -> {
                    DebugPrinter.printLine("${logPrefix}getSupportedWallets: replaced error GOOGLE PAY ${orig.code} ${orig.description} with error GOOGLE PAY ${VPErrorType.NoWallets.code} ${VPErrorType.NoWallets.description}")
                }
                VPSupportedWalletCode.SamsungPayPushProvision -> {
                    DebugPrinter.printLine("${logPrefix}getSupportedWallets: replaced error SAMSUNG PAY ${orig.code} ${orig.description} with error SAMSUNG PAY ${VPErrorType.NoWallets.code} ${VPErrorType.NoWallets.description}")
                }
                else -> {
                    // The seeds come from framework calls with empty or zero arguments and feed
                    // decode, which writes the text into out.
                    val xorKey = (-5 - View.MeasureSpec.getSize(0)).toByte()
                    val lengthSeed = TextUtils.indexOf("", '0', 0, 0) - 31
                    val indexSeed = -1289159590 - (ViewConfiguration.getTouchSlop() shr 8)
                    val builderSeed = 2037445674 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    val addend = (-1 - TextUtils.lastIndexOf("", '0')).toShort()
                    val out = arrayOfNulls<Any>(1)
                    decode(xorKey, lengthSeed, indexSeed, builderSeed, addend, out)
                    // decode always stores a String in out[0] (possibly empty), so the cast holds.
                    // The text is interned before logging.
                    Logger.log((out[0] as String).intern())
                }
            }
        }
        // Runs for every incoming error, whatever its code.
        reportNoWallets(listener)
    }

    /**
     * Success is never forwarded. Matching wallets are only logged, and the listener is then given
     * a NoWallets failure.
     */
    override fun supportedWalletSuccess(
        listener: VisaPushProvisioningInterface,
        response: VPSupportedWalletResponse
    ) {
        var replacedResponse = false

        // Each wallet that is available and matches the current code gets its own log line.
        // Several matches produce several lines, and non-matching wallets are ignored.
        for (wallet: VPSupportedWallet in response.wallets) {
            if (wallet.status != VPProvisionStatus.NotAvailable && wallet.code == currentWalletCode()) {
                when(wallet.code) {
                    VPSupportedWalletCode.GooglePayPushProvision -> {
                        DebugPrinter.printLine("${logPrefix}getSupportedWallets: replaced success GOOGLE PAY ${wallet.status.name} " +
                                "with error GOOGLE PAY ${VPErrorType.NoWallets.code} ${VPErrorType.NoWallets.description}")
                        // Marks that a real success was replaced, so the "null" message below is
                        // skipped.
                        replacedResponse = true
                    }
                    VPSupportedWalletCode.SamsungPayPushProvision -> {
                        DebugPrinter.printLine("${logPrefix}getSupportedWallets: replaced success SAMSUNG PAY ${wallet.status.name} " +
                                "with error SAMSUNG PAY ${VPErrorType.NoWallets.code} ${VPErrorType.NoWallets.description}")
                        replacedResponse = true
                    }
                    else -> {
                        // These seeds differ from the ones in supportedWalletFailure, so decode
                        // yields a different message here.
                        val xorKey = (-6 - MotionEvent.axisFromString("")).toByte()
                        val lengthSeed = Color.blue(0) - 32
                        val indexSeed = View.MeasureSpec.getMode(0) - 1289159590
                        val builderSeed = 2037445674 - KeyEvent.keyCodeFromString("")
                        val addend = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toShort()
                        val out = arrayOfNulls<Any>(1)
                        decode(xorKey, lengthSeed, indexSeed, builderSeed, addend, out)
                        Logger.log((out[0] as String).intern())
                    }
                }
            }
        }

        // No wallet matched, or each match was NotAvailable. The log then reports that a missing
        // (null) success was replaced.
        if (!replacedResponse) {
            when(currentWalletCode()) {
                VPSupportedWalletCode.GooglePayPushProvision -> {
                    DebugPrinter.printLine("${logPrefix}getSupportedWallets: replaced success GOOGLE PAY null with error GOOGLE PAY ${VPErrorType.NoWallets.code} ${VPErrorType.NoWallets.description}")
                }
                VPSupportedWalletCode.SamsungPayPushProvision -> {
                    DebugPrinter.printLine("${logPrefix}getSupportedWallets: replaced success SAMSUNG PAY null with error SAMSUNG PAY ${VPErrorType.NoWallets.code} ${VPErrorType.NoWallets.description}")
                }
                else -> {
                    // The sign of the scroll friction (1, 0 or -1) takes part in the key byte.
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val xorKey = ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 6).toByte()
                    val lengthSeed = -32 - ((Process.getThreadPriority(0) + 20) shr 6)
                    val indexSeed = TextUtils.indexOf("", "", 0) - 1289159590
                    val builderSeed = 2037445674 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    val addend = (ViewConfiguration.getTouchSlop() shr 8).toShort()
                    val out = arrayOfNulls<Any>(1)
                    decode(xorKey, lengthSeed, indexSeed, builderSeed, addend, out)
                    Logger.log((out[0] as String).intern())
                }
            }
        }

        // Reached whether or not anything was replaced.
        reportNoWallets(listener)
    }

    companion object {
        /**
         * Each key below is xored with this mask as a Long and then truncated back to Int or Byte
         * before use.
         */
        private const val XOR_MASK = -0x0c657b2c2b18f07fL
        private val baseKey = -723054690
        private val builderKey = 1382548384
        private val offsetKey = -1741681625
        /**
         * Read only on the short-array branches of decode; it is not assigned in this class.
         */
        private var encodedShorts: ShortArray? = null
        /**
         * Encoded input for decode. Its bytes are read at positions that the reflected helpers
         * compute.
         */
        private val encodedBytes: ByteArray? = byteArrayOf(-107, 119, 122, 113, -119, 127, 120, -124, -115, 121, 53,
                -58, -123, -125, 114, -116, 119, -125, 50, -42, 127, 123, 52, -56, 115, -121, -117, 45, -63, -107, 119,
                -113, 123, -124, 110, -125, -118, 105, 63, -118, 120, -115, 115, -121, 107, -56, 127, -121, -126, 127, 94)

        // Rebuilds an encoded string from the byte table with helpers loaded by reflection; the result goes to out[0].
        private fun decode(xorKey: Byte, lengthSeed: Int, indexSeed: Int, builderSeed: Int, addend: Short, out: Array<Any?>) {
            // The holder carries position, count, currentChar and previousChar between the
            // reflected C call and the loop below.
            val holder = FlagHolder()
            val builder = StringBuilder()
            // The length comes from the reflected static method A(lengthSeed, baseKey). It is
            // cached under the same key as the later A lookup, so whichever loads first serves
            // both.
            var length: Int = try {
                val cache = ReflectionCache.methodCache
                var method = cache[-6595658]
                if (method == null) {
                    val deadChar = KeyEvent.getDeadChar(0, 0)
                    val seedChar = (Color.green(0) + 10323).toChar()
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val helper = ReflectionCache.loadClass(deadChar, seedChar,
                            51 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)) as Class<*>
                    method = helper.getMethod("A", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-6595658] = method
                }
                (method as Method).invoke(null, lengthSeed, baseKey) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException. Rethrowing
                // the cause surfaces the helper's own exception, and a failure without a cause is
                // rethrown as is.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            // A length of -1 means the real length must be read from the table itself. This flag
            // also shifts the start position by one later.
            val lengthFromTable = length == -1
            if (lengthFromTable) {
                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    // Each byte is passed through the reflected static z(int), and the results go
                    // into a fresh array, so encodedBytes is left unchanged.
                    for (index in table.indices) {
                        val value = table[index]
                        decoded[index] = try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1909851594]
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                method = (ReflectionCache.loadClass(
                                        1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                        (10323 - View.combineMeasuredStates(0, 0)).toChar(),
                                        ExpandableListView.getPackedPositionType(0L) + 50) as Class<*>)
                                        .getMethod("z", Int::class.javaPrimitiveType)
                                cache[-1909851594] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                    }
                    table = decoded
                }
                // The byte branch runs whenever the table is non-null. A(indexSeed, offsetKey)
                // gives the index whose byte, after masking and adding the masked baseKey, becomes
                // the length.
                length = if (table != null) {
                    val start = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[-6595658]
                        if (method == null) {
                            val helper = ReflectionCache.loadClass(ExpandableListView.getPackedPositionType(0L),
                                    (10323 - TextUtils.getOffsetBefore("", 0)).toChar(),
                                    50 - (KeyEvent.getMaxKeyCode() shr 16)) as Class<*>
                            method = helper.getMethod("A", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-6595658] = method
                        }
                        (method as Method).invoke(null, indexSeed, offsetKey) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    ((encodedBytes!![start].toLong() xor XOR_MASK).toInt().toByte()
                            + (baseKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    ((encodedShorts!![indexSeed + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                            .toInt().toShort() + (baseKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // With a length of zero or less no characters are produced, and out[0] ends up empty.
            if (length > 0) {
                // Reading starts at the end of the string's slice and moves toward lower indexes.
                // When the length came from the table, the start is one higher.
                holder.position = indexSeed + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt() +
                        (if (lengthFromTable) 1 else 0)
                // C(holder, builderSeed, builderKey, builder) is expected to return a
                // StringBuilder and set holder.currentChar. That first character is appended
                // before the loop.
                val result = try {
                    val cache = ReflectionCache.methodCache
                    var method = cache[-346937576]
                    if (method == null) {
                        val helper = ReflectionCache.loadClass(Process.myPid() shr 22,
                                (10323 - TextUtils.indexOf("", "")).toChar(),
                                49 - MotionEvent.axisFromString("")) as Class<*>
                        method = helper.getMethod("C", Any::class.java, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Any::class.java)
                        cache[-346937576] = method
                    }
                    (method as Method).invoke(null, holder, builderSeed, builderKey, builder)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                (result as StringBuilder).append(holder.currentChar)
                // Each character is built relative to the one before it, so previousChar must be
                // updated after every append.
                holder.previousChar = holder.currentChar
                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = (table[index].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                // Chooses the byte path over the short path for the loop.
                val fromBytes = table != null
                holder.count = 1
                // count starts at 1 because the first character is already appended, so the loop
                // adds length - 1 more characters.
                while (holder.count < length) {
                    if (fromBytes) {
                        // position is decremented after each read, so the bytes are consumed from
                        // high to low indexes.
                        val value = (encodedBytes!![holder.position--].toLong() xor XOR_MASK).toInt().toByte()
                        // The new character is previousChar plus ((value + addend) as a byte,
                        // xored with xorKey). For example, previousChar 97, value + addend = 5 and
                        // xorKey 3 give 97 + (5 xor 3) = 103. The byte cast wraps, so 127 + 1
                        // becomes -128.
                        holder.currentChar = (holder.previousChar.code +
                                ((value + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        // Same rule as the byte path, but the value is read from the short array
                        // and wraps at 16 bits.
                        val value = (encodedShorts!![holder.position--].toLong() xor XOR_MASK).toInt().toShort()
                        holder.currentChar = (holder.previousChar.code +
                                ((value + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(holder.currentChar)
                    holder.previousChar = holder.currentChar
                    holder.count++
                }
            }
            // The builder's text is stored even when empty, so callers' casts to String succeed.
            out[0] = builder.toString()
        }
    }
}
