/*
 * Stands in for a wallet's push-provisioning listener during a test scenario. Every
 * supported-wallets result it receives, success or failure, is answered with a single mocked
 * wallet marked ReadyToProvision. Every provisioning result is logged as replaced and then
 * answered, after a blocking wait, with a WalletProvisioningInconclusive error. Both answers go to
 * the listener held by BaseProvisioningHandler and describe the wallet returned by
 * currentWalletCode(). Log lines begin with logPrefix, which is fixed per wallet code at
 * construction. Display names, labels and some mocked values are rebuilt by the companion's
 * decoders, which reach helper methods through ReflectionCache by integer key.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.wallet

import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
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
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.Counter
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Method

/**
 * Handle mocked wallet push provisioning scenarios.
 */
class WalletProvisioningHandler(
    listener: VisaPushProvisioningListener,
    code: VPSupportedWalletCode
) : BaseProvisioningHandler(listener, code) {
    /**
     * Chosen once per instance from the constructor's wallet code. Each of the three named codes
     * yields "TestScenario: " plus the name of its matching VPTestScenario, and any other code
     * falls to a decoded string. The prefix is joined directly onto every log message with no
     * separator.
     */
    private val logPrefix = when (code) {
        VPSupportedWalletCode.GooglePayPushProvision -> "TestScenario: ${VPTestScenario.GooglePayDalviRixFailed.name}"
        VPSupportedWalletCode.SamsungPayPushProvision -> "TestScenario: ${VPTestScenario.SamsungPayDalviRixFailed.name}"
        VPSupportedWalletCode.VCEHPushProvision -> "TestScenario: ${VPTestScenario.ClickToPayProvisioningFailed.name}"
        else -> decodeDelta(
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toByte(),
            SystemClock.currentThreadTimeMillis().compareTo(-1L) - 83,
            TextUtils.getTrimmedLength("") - 1360250406,
            -1980318900 - SystemClock.uptimeMillis().compareTo(0L),
            (ViewConfiguration.getPressedStateDuration() shr 16).toShort()
        ).intern()
    }

    /** Wait with a mocked success result, then report an inconclusive failure. */
    private fun dispatchSuccess(vppi: VisaPushProvisioningInterface) {
        // Build mocked success responses
        val success =
            NetworkResult.Success(
                200,
                Headers.of(
                    decodeDelta(
                        Gravity.getAbsoluteGravity(0, 0).toByte(),
                        -82 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        -1360250349 - View.MeasureSpec.getMode(0),
                        (ViewConfiguration.getTapTimeout() shr 16) - 1980318917,
                        (TextUtils.lastIndexOf("", '0') + 1).toShort()
                    ).intern(),
                    decodeMasked("", false, intArrayOf()).intern()
                ),
                ProvisioningModels.ProvisionRequest(
                    decodeMasked("", false, intArrayOf()).intern(),
                    decodeDelta(
                        (Process.myPid() shr 22).toByte(),
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 82,
                        (ViewConfiguration.getLongPressTimeout() shr 16) - 1360250340,
                        -1980318905 - (Process.myTid() shr 22),
                        compareToZero(PointF.length(0.0F, 0.0F)).toShort()
                    ).intern()
                )
            )
        // Block for one second per iteration, yielding the mocked success
        for (x in 1..12) {
            // runBlocking holds the calling thread for each one-second delay, so the 12 iterations
            // keep the caller waiting for about 12 seconds before reportFailure runs.
            runBlocking {
                delay(1000L)
                success
            }
        }
        // Whatever result arrived, the outcome reported after the wait is always the inconclusive
        // error.
        reportFailure(vppi)
    }

    /**
     * Builds a one-element list describing only the current wallet, always with ReadyToProvision,
     * and delivers it as a supported-wallets success. The reason and the last field are decoded
     * strings, and the label comes from walletCodeLabel.
     */
    private fun reportSupportedWallets(vppi: VisaPushProvisioningInterface) {
        val wallets: MutableList<VPSupportedWallet> = mutableListOf()
        val code = currentWalletCode()

        /** Return mocked data to the supported wallets interface. */
        wallets.add(
            VPSupportedWallet(
                code,
                VPProvisionStatus.ReadyToProvision,
                walletCodeLabel(currentWalletCode()),
                VPReason(decodeMasked("", false, intArrayOf()).intern()),
                decodeDelta(
                    TextUtils.getCapsMode("", 0, 0).toByte(),
                    compareToZero(CdmaCellLocation.convertQuartSecToDecDegrees(0)) - 82,
                    KeyEvent.getModifierMetaStateMask().toByte() - 1360250356,
                    -1980318886 - TextUtils.indexOf("", "", 0),
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toShort()
                ).intern()
            )
        )
        // Delivered to the listener held by the base class, passing back the same vppi that came
        // in.
        listener.supportedWalletSuccess(
            vppi,
            VPSupportedWalletResponse(
                wallets
            )
        )
    }

    /** Report an inconclusive provisioning result to the provisioning interface. */
    private fun reportFailure(vppi: VisaPushProvisioningInterface) {
        // The error's code and description are both taken from the WalletProvisioningInconclusive
        // entry itself, and the last field is an empty string.
        val type = VPErrorType.WalletProvisioningInconclusive
        listener.dalviRixFailure(
            vppi,
            VPError(
                type,
                type.code,
                type.description,
                ""
            )
        )
    }

    /**
     * Whatever the response holds, the reply is the same mocked list; the scan below only decides
     * whether a replacement is logged.
     */
    override fun supportedWalletSuccess(
        vppi: VisaPushProvisioningInterface,
        response: VPSupportedWalletResponse
    ) {
        // Check the current wallet is returned as ready to provision, log the status
        val currentCode = currentWalletCode()
        // Only the first entry whose code matches the current wallet is examined, and nothing is
        // logged if none matches. Example: an entry for the current wallet with any status other
        // than ReadyToProvision logs one "replaced success" line, while an entry already
        // ReadyToProvision logs nothing.
        for (wallet in response.wallets) {
            if (wallet.code == currentCode) {
                val currentName =
                    walletDisplayName(currentCode)
                if (wallet.status != VPProvisionStatus.ReadyToProvision) {
                    WalletLabelDecoder.printLine(
                        logPrefix +
                                "getSupportedWallets: replaced success " +
                                currentName + " " +
                                wallet.status.name +
                                " with success " +
                                currentName + " " +
                                VPProvisionStatus.ReadyToProvision.name
                    )
                }
                // Stopping at the first match means repeated entries for the same code produce at
                // most one log line.
                break
            }
        }
        // Runs whether or not the current wallet appeared in the response.
        reportSupportedWallets(vppi)
    }

    /**
     * A lookup failure is answered the same way as a success: e is not passed on, and the mocked
     * ready wallet is reported instead.
     */
    override fun supportedWalletFailure(vppi: VisaPushProvisioningInterface, e: VPError) {
        val currentCode = currentWalletCode()
        // The message is built but never logged
        "${walletDisplayName(currentCode)} ${e.code} ${e.description} ${VPProvisionStatus.ReadyToProvision.name}"
        reportSupportedWallets(vppi)
    }

    /**
     * A real provisioning success is turned into the mocked inconclusive outcome; the response
     * argument is never read.
     */
    override fun dalviRixSuccess(
        vppi: VisaPushProvisioningInterface,
        response: VPDalviRixResponse
    ) {
        val currentCode = currentWalletCode()

        // Log the replaced result, then report the mocked outcome
        val currentName = walletDisplayName(currentCode)
        // Logged before the wait in dispatchSuccess, so this line appears about 12 seconds before
        // the listener receives the failure.
        WalletLabelDecoder.printLine(
            logPrefix +
                    "startDalviRix: replaced success " +
                    currentName + " null with error " +
                    currentName + " " +
                    VPErrorType.UnknownErrorOccured.code + " " +
                    VPErrorType.UnknownErrorOccured.description
        )
        // Blocks this callback's thread for the whole wait, then reports the failure.
        dispatchSuccess(vppi)
    }

    /**
     * The incoming error e is not read. The same log-then-wait path as dalviRixSuccess follows,
     * with "error" in place of "success" in the message.
     */
    override fun dalviRixFailure(vppi: VisaPushProvisioningInterface, e: VPError) {
        // Log the replaced result, then report the mocked outcome
        val currentName = walletDisplayName(currentWalletCode())
        WalletLabelDecoder.printLine(
            logPrefix +
                    "startDalviRix: replaced error " +
                    currentName + " null with error " +
                    currentName + " " +
                    VPErrorType.UnknownErrorOccured.code + " " +
                    VPErrorType.UnknownErrorOccured.description
        )

        dispatchSuccess(vppi)
    }

    /** Return a display name for the current wallet type. */
    private fun walletDisplayName(code: VPSupportedWalletCode) = when (code) {
        // The when has no else branch, so it compiles only while these three are every
        // VPSupportedWalletCode value. Adding a code means adding a branch here and in
        // walletCodeLabel.
        VPSupportedWalletCode.GooglePayPushProvision -> decodeMasked("", true, intArrayOf()).intern()
        VPSupportedWalletCode.SamsungPayPushProvision -> decodeDelta(
            TextUtils.getOffsetBefore("", 0).toByte(),
            -82 - compareToZero(AudioTrack.getMinVolume()),
            (ViewConfiguration.getWindowTouchSlop() shr 8) - 1360250333,
            View.MeasureSpec.makeMeasureSpec(0, 0) - 1980318902,
            TextUtils.indexOf("", "", 0).toShort()
        ).intern()
        VPSupportedWalletCode.VCEHPushProvision -> decodeMasked("", false, intArrayOf()).intern()
    }

    /** Return a label for the wallet type. */
    private fun walletCodeLabel(code: VPSupportedWalletCode) = when (code) {
        // Same exhaustive shape as walletDisplayName. The result becomes the third field of the
        // VPSupportedWallet built in reportSupportedWallets.
        VPSupportedWalletCode.GooglePayPushProvision -> decodeDelta(
            (ViewConfiguration.getWindowTouchSlop() shr 8).toByte(),
            Process.getElapsedCpuTime().compareTo(0L) - 83,
            View.combineMeasuredStates(0, 0) - 1360250322,
            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) - 1980318914,
            (ViewConfiguration.getPressedStateDuration() shr 16).toShort()
        ).intern()
        VPSupportedWalletCode.SamsungPayPushProvision -> decodeDelta(
            (ViewConfiguration.getJumpTapTimeout() shr 16).toByte(),
            Drawable.resolveOpacity(0, 0) - 82,
            ImageFormat.getBitsPerPixel(0) - 1360250315,
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 1980318902,
            (ViewConfiguration.getWindowTouchSlop() shr 8).toShort()
        ).intern()
        VPSupportedWalletCode.VCEHPushProvision -> decodeMasked("", false, intArrayOf()).intern()
    }

    /**
     * Holds the decoding constants and helpers that every instance shares. The tables are fixed
     * when the class loads, and the three int keys are folded with XOR_KEY at each use.
     */
    private companion object {
        /**
         * Only the low bits of XOR_KEY matter at each use, because every fold is followed by a
         * toInt, toByte or toShort truncation.
         */
        private val XOR_KEY = 0xf39a84d3d4e70f81uL.toLong()
        private val lengthKey = -723054640
        private val offsetKey = -2047555161
        private val charKey = -1561441656
        /**
         * decodeDelta reads shortTable only when byteTable is null.
         */
        private val shortTable: ShortArray? = null
        private val byteTable: ByteArray? = byteArrayOf()
        private val charTable: CharArray? = charArrayOf()

        /**
         * Sign of a Float: 1 above zero, 0 at zero, and -1 otherwise, which includes NaN because
         * NaN fails both comparisons.
         */
        private fun compareToZero(value: Float): Int = if (value > 0.0F) 1 else if (value == 0.0F) 0 else -1

        /**
         * Same sign rule for Double, with NaN also giving -1.
         */
        private fun compareToZero(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        /** Invoke a cached static method, looking it up on first use and unwrapping its failure. */
        private fun invokeCached(
            key: Int,
            owner: () -> Any?,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            // Looks the method up by key in the shared ReflectionCache. On a miss, owner()
            // supplies the class, getMethod resolves a public method with the given parameter
            // types, and the result is stored so later calls with that key skip the lookup. The
            // method is invoked with a null receiver, so it must be static.
            try {
                var method = ReflectionCache.cache[key]
                if (method == null) {
                    method = (owner() as Class<*>).getMethod("", *parameterTypes)
                    ReflectionCache.cache.put(key, method)
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Method.invoke wraps an exception thrown by the target in
                // InvocationTargetException. Rethrowing its cause lets callers see the original
                // exception, and a failure with no cause, such as a failed lookup, is rethrown as
                // is.
                throw e.cause ?: e
            }
        }

        /** Decode a string from the byte table as a running sum of masked deltas. */
        private fun decodeDelta(mask: Byte, lengthSeed: Int, offset: Int, charSeed: Int, delta: Short): String {
            // state carries the read position, the count and the previous and current characters
            // from step to step; builder collects the output.
            val state = DecodeState()
            val builder = StringBuilder()
            // The length comes from a cached helper given lengthSeed and lengthKey.
            var length = invokeCached(
                -6595658,
                {
                    ReflectionCache.loadClass(
                        1 - SystemClock.elapsedRealtime().compareTo(0L),
                        (AndroidCharacter.getMirror('0').code + 10275).toChar(),
                        TextUtils.lastIndexOf("", '0', 0, 0) + 51
                    )
                },
                arrayOf<Class<*>>(Int::class.java, Int::class.java),
                lengthSeed, lengthKey
            ) as Int
            // -1 means the length is read from the table
            val lengthFromTable = length == -1
            if (lengthFromTable) {
                // With a byte table, every byte is passed through one helper in turn. A second
                // helper then turns offset and offsetKey into the index of the byte that holds the
                // length.
                val table = byteTable
                if (table != null) {
                    for (index in table.indices) {
                        invokeCached(
                            -1909851594,
                            {
                                ReflectionCache.loadClass(
                                    ImageFormat.getBitsPerPixel(0) + 1,
                                    (KeyEvent.normalizeMetaState(0) + 10323).toChar(),
                                    50 - KeyEvent.normalizeMetaState(0)
                                )
                            },
                            arrayOf<Class<*>>(Int::class.java),
                            table[index].toInt()
                        ) as Byte
                    }
                    val tableIndex = invokeCached(
                        -6595658,
                        {
                            ReflectionCache.loadClass(
                                View.getDefaultSize(0, 0),
                                ((ViewConfiguration.getScrollBarSize() shr 8) + 10323).toChar(),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 50
                            )
                        },
                        arrayOf<Class<*>>(Int::class.java, Int::class.java),
                        offset, offsetKey
                    ) as Int
                    // The stored byte and lengthKey are each folded with XOR_KEY, added, and cut
                    // to a byte. A length read this way therefore lies in -128..127, and any
                    // result that is not positive yields an empty string.
                    length = ((table[tableIndex].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Without a byte table, the length comes from shortTable at offset plus the
                    // folded offsetKey and is cut to a short.
                    length = ((shortTable!![offset + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding entirely and returns an empty string.
            if (length > 0) {
                // Reads go downward from this index, length - 1 entries in all, so the lowest
                // index read is offset plus the folded offsetKey, plus one when the length came
                // from the table.
                state.position = offset + length - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() +
                        (if (lengthFromTable) 1 else 0)
                // The first character is produced by a helper given state, charSeed, charKey and
                // builder. Its result is cast to StringBuilder, and state.current is appended to
                // it.
                val target = invokeCached(
                    -346937576,
                    {
                        ReflectionCache.loadClass(
                            -1 - KeyEvent.getModifierMetaStateMask().toByte(),
                            (10323 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                            50 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        )
                    },
                    arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java, Any::class.java),
                    state, charSeed, charKey, builder
                )
                (target as StringBuilder).append(state.current)
                // Each later character is the previous one plus a step, so the string is a running
                // sum. previous must be updated after every append, or each step would build on a
                // stale character.
                state.previous = state.current
                val table = byteTable
                val useBytes = table != null
                state.count = 1
                while (state.count < length) {
                    // Each step folds one table entry with XOR_KEY, adds delta with byte or short
                    // wraparound, then XORs the result with mask. Example: a folded byte of 3 with
                    // delta 2 and mask 0 gives a step of 5, turning previous 'a' into 'f'.
                    val step = if (useBytes) {
                        val value = (table!![state.position--].toLong() xor XOR_KEY).toInt().toByte()
                        (value + delta).toByte().toInt() xor mask.toInt()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor XOR_KEY).toInt().toShort()
                        (value + delta).toShort().toInt() xor mask.toInt()
                    }
                    state.current = (state.previous.code + step).toChar()
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        /** Decode a string from a slice of the char table, then rotate, reverse and shift it as requested. */
        private fun decodeMasked(maskText: String?, reverse: Boolean, params: IntArray): String {
            // A null maskText skips the per-character pass. Otherwise each ISO-8859-1 byte of
            // maskText picks a helper for the character at the same index: a byte of 1 picks the
            // first helper, and any other value picks the second. The first four entries of params
            // give start, count, shift and rotate.
            val bytes = maskText?.toByteArray(Charsets.ISO_8859_1)
            val counter = Counter()
            val start = params[0]
            val count = params[1]
            val shift = params[2]
            val rotate = params[3]
            var table = charTable
            // Every character of the table goes through a cached helper before slicing, so the
            // copy below is taken from the mapped table, not the stored one.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = invokeCached(
                        -1910119713,
                        {
                            ReflectionCache.loadClass(
                                Gravity.getAbsoluteGravity(0, 0),
                                (SystemClock.uptimeMillis().compareTo(0L) + 10322).toChar(),
                                compareToZero(TypedValue.complexToFraction(0, 0.0F, 0.0F)) + 50
                            )
                        },
                        arrayOf<Class<*>>(Int::class.java),
                        table[index].code
                    ) as Char
                }
                table = mapped
            }
            var chars = CharArray(count)
            // Takes count characters beginning at start, so start + count must not pass the end of
            // the table.
            System.arraycopy(table, start, chars, 0, count)
            if (bytes != null) {
                val out = CharArray(count)
                counter.index = 0
                var previous = '\u0000'
                while (counter.index < count) {
                    val index = counter.index
                    if (bytes[index].toInt() == 1) {
                        out[index] = invokeCached(
                            1418915432,
                            {
                                ReflectionCache.loadClass(
                                    Drawable.resolveOpacity(0, 0),
                                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 10323).toChar(),
                                    (Process.myTid() shr 22) + 50
                                )
                            },
                            arrayOf<Class<*>>(Int::class.java, Int::class.java),
                            chars[index].code, previous.code
                        ) as Char
                    } else {
                        out[index] = invokeCached(
                            1561466541,
                            {
                                ReflectionCache.loadClass(
                                    View.combineMeasuredStates(0, 0),
                                    (10323 - compareToZero(TypedValue.complexToFloat(0))).toChar(),
                                    (Process.myTid() shr 22) + 50
                                )
                            },
                            arrayOf<Class<*>>(Int::class.java, Int::class.java),
                            chars[index].code, previous.code
                        ) as Char
                    }
                    previous = out[counter.index]
                    // Advances the counter
                    invokeCached(
                        -772155540,
                        {
                            ReflectionCache.loadClass(
                                48 - AndroidCharacter.getMirror('0').code,
                                ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 10323).toChar(),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 50
                            )
                        },
                        arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        counter, counter
                    )
                }
                chars = out
            }
            // Rotation moves the first rotate characters to the end, and rotate must not exceed
            // count. Example: count 5 and rotate 2 turn "abcde" into "cdeab": split is 3,
            // copy[0..1] lands at 3..4, and copy[2..4] lands at 0..2.
            if (rotate > 0) {
                val copy = CharArray(count)
                System.arraycopy(chars, 0, copy, 0, count)
                val split = count - rotate
                System.arraycopy(copy, 0, chars, split, rotate)
                System.arraycopy(copy, rotate, chars, 0, split)
            }
            // Reversal runs after rotation, so with both applied, "abcde" and rotate 2 end as
            // "baedc".
            if (reverse) {
                val reversed = CharArray(count)
                counter.index = 0
                while (counter.index < count) {
                    reversed[counter.index] = chars[count - counter.index - 1]
                    counter.index++
                }
                chars = reversed
            }
            // The shift is applied last and subtracts from every char code. Example: shift 1 turns
            // 'b' into 'a'.
            if (shift > 0) {
                counter.index = 0
                while (counter.index < count) {
                    chars[counter.index] = (chars[counter.index].code - shift).toChar()
                    counter.index++
                }
            }
            return String(chars)
        }
    }
}
