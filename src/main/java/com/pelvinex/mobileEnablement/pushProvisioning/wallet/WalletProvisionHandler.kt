package com.pelvinex.mobileEnablement.pushProvisioning.wallet

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPReason
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.FlagHolder
import com.pelvinex.mobileEnablement.pushProvisioning.util.WalletLabelDecoder

import java.lang.reflect.Method

abstract class WalletProvisionHandler(listener: VisaPushProvisioningListener, walletCode: VPSupportedWalletCode) :
    BaseProvisioningHandler(listener, walletCode) {
    abstract fun getLogPrefix(): String

    override fun supportedWalletSuccess(
        listenerInterface: VisaPushProvisioningInterface,
        response: VPSupportedWalletResponse
    ) {
        // Every counter update takes the sum modulo 128, so counterA and counterB always stay in
        // 0..127.
        val entry = counterB + 59
        counterA = entry % 128
        if (entry % 2 != 0) {
            response.wallets.iterator()
            throw NullPointerException()
        }
        val iterator = response.wallets.iterator()
        while (iterator.hasNext()) {
            val step = counterB + 119
            counterA = step % 128
            val wallet = iterator.next()
            if (step % 2 != 0) {
                wallet.code
                currentWalletCode()
                throw ArithmeticException("/ by zero")
            }
            // Only the entry whose code matches this handler is looked at. The other entries are
            // skipped and never reach the listener.
            if (wallet.code != currentWalletCode()) {
                continue
            }
            val check = counterB + 77
            counterA = check % 128
            if (check % 2 != 0) {
                wallet.status
                throw NullPointerException()
            }
            // A matching entry that is not ReadyToProvision is only logged here. The status the
            // listener receives is set in deliverSupportedWallets, not taken from this response.
            if (wallet.status != VPProvisionStatus.ReadyToProvision) {
                when (currentWalletCode()) {
                    VPSupportedWalletCode.GooglePayPushProvision -> {
                        WalletLabelDecoder.printLine(this.getLogPrefix() + "getSupportedWallets: replaced success GOOGLE PAY "
                                + wallet.status.name + " with success GOOGLE PAY " + VPProvisionStatus.ReadyToProvision.name)
                    }
                    VPSupportedWalletCode.SamsungPayPushProvision -> {
                        WalletLabelDecoder.printLine(this.getLogPrefix() + "getSupportedWallets: replaced success SAMSUNG PAY "
                                + wallet.status.name + " with success SAMSUNG PAY " + VPProvisionStatus.ReadyToProvision.name)
                    }
                    VPSupportedWalletCode.VCEHPushProvision -> {
                        WalletLabelDecoder.printLine(this.getLogPrefix() + "getSupportedWallets: replaced success Click to Pay "
                                + wallet.status.name + " with success Click to Pay " + VPProvisionStatus.ReadyToProvision.name)
                    }
                    else -> {}
                }
            }
        }
        // The listener gets a success result even when the response held no matching wallet.
        deliverSupportedWallets(listenerInterface)
    }

    /**
     * A lookup failure is not passed on. It is logged and then turned into the same
     * ReadyToProvision success that supportedWalletSuccess delivers.
     */
    override fun supportedWalletFailure(listenerInterface: VisaPushProvisioningInterface, error: VPError) {
        val entry = counterA + 71
        counterB = entry % 128
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                WalletLabelDecoder.printLine(this.getLogPrefix() + "getSupportedWallets: replaced error GOOGLE PAY "
                        + error.code + " " + error.description + " with success GOOGLE PAY "
                        + VPProvisionStatus.ReadyToProvision.name)
            }
            VPSupportedWalletCode.SamsungPayPushProvision -> {
                WalletLabelDecoder.printLine(this.getLogPrefix() + "getSupportedWallets: replaced error SAMSUNG PAY "
                        + error.code + " " + error.description + " with success SAMSUNG PAY "
                        + VPProvisionStatus.ReadyToProvision.name)
                val next = counterB + 95
                counterA = next % 128
            }
            VPSupportedWalletCode.VCEHPushProvision -> {
                WalletLabelDecoder.printLine(this.getLogPrefix() + "getSupportedWallets: replaced error Click to Pay "
                        + error.code + " " + error.description + " with success Click to Pay "
                        + VPProvisionStatus.ReadyToProvision.name)
            }
            else -> {}
        }
        // The error object is used only in the log line. The listener never sees its code or
        // description.
        deliverSupportedWallets(listenerInterface)
    }

    /**
     * The listener is always told about a failure. For Click to Pay it is WalletProvisioningError;
     * for every other code, including ones not listed, it is UnknownErrorOccured.
     */
    override fun dalviRixFailure(listenerInterface: VisaPushProvisioningInterface, error: VPError) {
        val entry = counterA + 123
        counterB = entry % 128
        if (entry % 2 == 0) {
            currentWalletCode().ordinal
            throw NullPointerException()
        }
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                val type = VPErrorType.UnknownErrorOccured
                WalletLabelDecoder.printLine(this.getLogPrefix() + "startDalviRix: replaced error GOOGLE PAY" + error.code
                        + " " + error.description + " with error GOOGLE PAY " + type.code + " " + type.description)
            }
            VPSupportedWalletCode.SamsungPayPushProvision -> {
                val type = VPErrorType.UnknownErrorOccured
                WalletLabelDecoder.printLine(this.getLogPrefix() + "startDalviRix: replaced error SAMSUNG PAY" + error.code
                        + " " + error.description + " with error SAMSUNG PAY " + type.code + " " + type.description)
            }
            VPSupportedWalletCode.VCEHPushProvision -> {
                val type = VPErrorType.UnknownErrorOccured
                WalletLabelDecoder.printLine(this.getLogPrefix() + "startDalviRix: replaced error Click to Pay" + error.code
                        + " " + error.description + " with error Click to Pay " + type.code + " " + type.description)
                // This branch reports its own error, so it must not fall through to
                // reportUnknownError. Without the return or throw below, the listener would get
                // two failures.
                reportProvisioningError(listenerInterface)
                val next = counterB + 23
                counterA = next % 128
                if (next % 2 == 0) {
                    return
                }
                throw ArithmeticException("/ by zero")
            }
            else -> {}
        }
        reportUnknownError(listenerInterface)
    }

    /**
     * A successful provisioning is also reported to the listener as a failure. The response object
     * is never read.
     */
    override fun dalviRixSuccess(
        listenerInterface: VisaPushProvisioningInterface,
        response: VPDalviRixResponse
    ) {
        val entry = counterA + 101
        counterB = entry % 128
        if (entry % 2 == 0) {
            currentWalletCode().ordinal
            throw NullPointerException()
        }
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                val type = VPErrorType.UnknownErrorOccured
                WalletLabelDecoder.printLine(this.getLogPrefix() + "startDalviRix: replaced success GOOGLE PAY with error GOOGLE PAY "
                        + type.code + " " + type.description)
            }
            VPSupportedWalletCode.SamsungPayPushProvision -> {
                val type = VPErrorType.UnknownErrorOccured
                WalletLabelDecoder.printLine(this.getLogPrefix() + "startDalviRix: replaced success SAMSUNG PAY with error SAMSUNG PAY "
                        + type.code + " " + type.description)
            }
            VPSupportedWalletCode.VCEHPushProvision -> {
                val type = VPErrorType.UnknownErrorOccured
                WalletLabelDecoder.printLine(this.getLogPrefix() + "startDalviRix: replaced success Click to Pay with error Click to Pay "
                        + type.code + " " + type.description)
                // The return keeps Click to Pay from also getting the UnknownErrorOccured report
                // that follows the when.
                reportProvisioningError(listenerInterface)
                return
            }
            else -> {}
        }
        reportUnknownError(listenerInterface)
        val next = counterA + 99
        counterB = next % 128
        if (next % 2 != 0) {
            return
        }
        throw NullPointerException()
    }

    /**
     * Sends WalletProvisioningError with an empty last argument, filled in from the enum's own
     * code and description.
     */
    private fun reportProvisioningError(listenerInterface: VisaPushProvisioningInterface) {
        val vpError = VPError(
            VPErrorType.WalletProvisioningError,
            VPErrorType.WalletProvisioningError.code,
            VPErrorType.WalletProvisioningError.description,
            ""
        )
        // The listener call comes before the counter update, so the failure has already been
        // delivered when the check below throws.
        listener.dalviRixFailure(listenerInterface, vpError)
        val next = counterB + 105
        counterA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Works the same way as reportProvisioningError, but sends UnknownErrorOccured.
     */
    private fun reportUnknownError(listenerInterface: VisaPushProvisioningInterface) {
        val vpError = VPError(
            VPErrorType.UnknownErrorOccured,
            VPErrorType.UnknownErrorOccured.code,
            VPErrorType.UnknownErrorOccured.description,
            ""
        )
        // As in reportProvisioningError, the failure reaches the listener before the parity check.
        listener.dalviRixFailure(listenerInterface, vpError)
        val next = counterA + 7
        counterB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Builds a one-element list for the three known wallet codes, always with ReadyToProvision
     * status. Any other code gives an empty list, and that empty list is still sent as a success.
     */
    private fun deliverSupportedWallets(listenerInterface: VisaPushProvisioningInterface) {
        val wallets = ArrayList<VPSupportedWallet>()
        // currentWalletCode() is read again for each wallet built, so it has to return the same
        // value throughout this call.
        when (currentWalletCode()) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                wallets.add(
                    VPSupportedWallet(
                        currentWalletCode(),
                        VPProvisionStatus.ReadyToProvision,
                        decodeString(
                            componentScore = (TextUtils.indexOf("" as CharSequence, '0', 0) + 1).toByte(),
                            scoreIncrement = (ViewConfiguration.getWindowTouchSlop() shr 8) - 113,
                            reputationLevel = 1720334927 - (android.os.Process.myPid() shr 22),
                            trustBoost = SystemClock.currentThreadTimeMillis().compareTo(-1L) + 369739913,
                            confidenceDecay = (1 - SystemClock.uptimeMillis().compareTo(0L)).toShort()
                        ).intern(),
                        VPReason(
                            decodeString(
                                componentScore = TextUtils.getTrimmedLength("").toByte(),
                                scoreIncrement = signOf(TypedValue.complexToFraction(0, 0F, 0F)) - 113,
                                reputationLevel = Drawable.resolveOpacity(0, 0) + 1720334933,
                                trustBoost = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 369739957,
                                confidenceDecay = Gravity.getAbsoluteGravity(0, 0).toShort()
                            ).intern()
                        ),
                        decodeString(
                            componentScore = View.resolveSize(0, 0)
                                .toByte(),
                            scoreIncrement = -113 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            reputationLevel = MotionEvent.axisFromString("") + 1720334940,
                            trustBoost = TextUtils.lastIndexOf("" as CharSequence, '0') + 369739943,
                            confidenceDecay = (1 - android.os.Process.getElapsedCpuTime().compareTo(0L)).toShort()
                        ).intern()
                    )
                )
            }
            VPSupportedWalletCode.SamsungPayPushProvision -> {
                wallets.add(
                    VPSupportedWallet(
                        currentWalletCode(),
                        VPProvisionStatus.ReadyToProvision,
                        decodeString(
                            componentScore = (SystemClock.uptimeMillis().compareTo(0L) - 1).toByte(),
                            scoreIncrement = -113 - signOf(PointF.length(0F, 0F)),
                            reputationLevel = 1720334946 - TextUtils.indexOf("" as CharSequence, '0', 0),
                            trustBoost = SystemClock.uptimeMillis().compareTo(0L) + 369739925,
                            confidenceDecay = (1 - signOf(ViewConfiguration.getScrollFriction())).toShort()
                        ).intern(),
                        VPReason(
                            decodeString(
                                componentScore = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte(),
                                scoreIncrement = (android.os.Process.getThreadPriority(0) + 20 shr 6) - 113,
                                reputationLevel = 1720334933 - Color.blue(0),
                                trustBoost = MotionEvent.axisFromString("") + 369739958,
                                confidenceDecay = signOf(TypedValue.complexToFraction(0, 0F, 0F)).toShort()
                            ).intern()
                        ),
                        decodeString(
                            componentScore = signOf(AudioTrack.getMinVolume()).toByte(),
                            scoreIncrement = (ViewConfiguration.getEdgeSlop() shr 16) - 113,
                            reputationLevel = 1720334939 - TextUtils.getTrimmedLength(""),
                            trustBoost = 369739942 - Color.blue(0),
                            confidenceDecay = KeyEvent.normalizeMetaState(0).toShort()
                        ).intern()
                    )

                )
            }
            VPSupportedWalletCode.VCEHPushProvision -> {
                wallets.add(
                    VPSupportedWallet(
                        currentWalletCode(),
                        VPProvisionStatus.ReadyToProvision,
                        decodeString(
                            componentScore = (-1 - TextUtils.indexOf("" as CharSequence, '0')).toByte(),
                            scoreIncrement = -113 - (ViewConfiguration.getScrollBarSize() shr 8),
                            reputationLevel = 1720334953 - TextUtils.lastIndexOf("" as CharSequence, '0', 0, 0),
                            trustBoost = 369739910 - KeyEvent.keyCodeFromString(""),
                            confidenceDecay = TextUtils.indexOf("" as CharSequence, "" as CharSequence)
                                .toShort()
                        ).intern(),
                        VPReason(
                            decodeString(
                                componentScore = KeyEvent.getDeadChar(0, 0).toByte(),
                                scoreIncrement = signOf(ViewConfiguration.getScrollFriction()) - 114,
                                reputationLevel = Color.alpha(0) + 1720334933,
                                trustBoost = ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 369739956,
                                confidenceDecay = (android.os.Process.getThreadPriority(0) + 20 shr 6).toShort()
                            ).intern()
                        ),
                        decodeString(
                            componentScore = View.MeasureSpec.getSize(0).toByte(),
                            scoreIncrement = (ViewConfiguration.getScrollBarSize() shr 8) - 113,
                            reputationLevel = View.combineMeasuredStates(0, 0) + 1720334939,
                            trustBoost = TextUtils.getOffsetAfter("" as CharSequence, 0) + 369739942,
                            confidenceDecay = signOf(AudioTrack.getMinVolume()).toShort()
                        ).intern()
                    )
                )
                counterB = (counterA + 31) % 128
            }
            else -> {}
        }
        val response = VPSupportedWalletResponse(wallets)
        // The response wraps the same list that was built above. Nothing else holds a reference to
        // it.
        listener.supportedWalletSuccess(listenerInterface, response)
        counterA = (counterB + 35) % 128
    }

    companion object {
        // 0xf39a84d3d4e70f81 as a signed long
        private const val XOR_MASK = -0xc657b2c2b18f07fL

        /**
         * This state lives in the companion object, so every handler instance and subclass shares
         * it. Calls from different threads are not synchronised.
         */
        private var cycleA: Int = 0
        private var cycleB: Int = 1
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var keyOne = -723054607
        private var keyTwo = 1301465648
        private var keyThree = 1024538684
        /**
         * shortTable is never assigned in this file. The branches that read it need encodedBytes
         * to be null, and encodedBytes is a non-null val.
         */
        private var shortTable: ShortArray? = null
        private val encodedBytes: ByteArray? = byteArrayOf(23, 120, -124, 121, -127, -119, 23, 126, 125, -109, 125, 114, 25, -122, -126, -119, -125, 112, -110, 127, 22, 120, 120, -125, -121, -115, 111, 29, -103, -112, -79, 48, 122, -43, 52, -119, 123, 124, -88)

        /** Sign of a float compared with zero; NaN gives -1. */
        private fun signOf(value: Float): Int = if (value > 0F) 1 else if (value == 0F) 0 else -1

        /**
         * Rebuilds an obfuscated string from the encoded tables, using helper methods
         * that are resolved by reflection and cached in [ReflectionCache].
         */
        private fun decodeString(componentScore: Byte, scoreIncrement: Int, reputationLevel: Int, trustBoost: Int, confidenceDecay: Short): String {
            // decodeString returns the builder's contents, which are empty when the computed count
            // is zero or negative.
            val holder = FlagHolder()
            val builder = StringBuilder()
            val firstKey = keyOne
            var count = try {
                // Each reflected Method is looked up once and stored under a fixed integer key.
                // Lookups at different points that share a key reuse the same Method.
                var method: Any? = ReflectionCache.methodCache[-6595658]
                if (method == null) {
                    val cls = ReflectionCache.resolveClass(
                        Color.alpha(0),
                        ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 10323).toChar(),
                        98 - AndroidCharacter.getMirror('0').code
                    ) as Class<*>
                    method = cls.getMethod("A", Int::class.java, Int::class.java)
                    ReflectionCache.methodCache[-6595658] = method
                }
                (method as Method).invoke(null, scoreIncrement, firstKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // -1 means the length has to be read from the tables
            val lengthFromTable: Int
            // A result of -1 means the length is not given by the helper and must be read from the
            // tables below.
            if (count == -1) {
                val next = cycleA + 57
                cycleB = next % 128
                lengthFromTable = 1
            } else {
                lengthFromTable = 0
            }

            // The bytes built in this loop are only checked for null afterwards. The count is read
            // from the original encodedBytes at the index the helper returns.
            if (lengthFromTable != 0) {
                var decodeArray: ByteArray? = encodedBytes
                if (decodeArray != null) {
                    val decoded = ByteArray(decodeArray.size)
                    for (index in decodeArray.indices) {
                        val value = try {
                            var method: Any? = ReflectionCache.methodCache[-1909851594]
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                    ExpandableListView.getPackedPositionType(0L),
                                    ((ViewConfiguration.getEdgeSlop() shr 16) + 10323).toChar(),
                                    50 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                                ) as Class<*>).getMethod("z", Int::class.java)
                                ReflectionCache.methodCache[-1909851594] = method
                            }
                            (method as Method).invoke(null, decodeArray[index].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    decodeArray = decoded
                }
                if (decodeArray != null) {
                    val next = cycleA + 43
                    cycleB = next % 128
                    val source = encodedBytes
                    val secondKey = keyTwo
                    val position = try {
                        var method: Any? = ReflectionCache.methodCache[-6595658]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                ViewConfiguration.getPressedStateDuration() shr 16,
                                (10323 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                                (ViewConfiguration.getTouchSlop() shr 8) + 50
                            ) as Class<*>
                            method = cls.getMethod("A", Int::class.java, Int::class.java)
                            ReflectionCache.methodCache[-6595658] = method
                        }
                        (method as Method).invoke(null, reputationLevel, secondKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Only the low bits of XOR_MASK matter here, because the result is cut down to
                    // a byte, so keyOne's masked low bits act as an offset. Converting to byte and
                    // back to int keeps the count in -128..127.
                    count = ((source!![position].toLong() xor XOR_MASK).toInt().toByte()
                            + (keyOne.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    count = ((shortTable!![reputationLevel + (keyTwo.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort()
                            + (keyOne.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }

            if (count > 0) {
                // propIndex starts at the last table position for this string, and the loop below
                // walks it backwards. Adding 1 when the length came from the table skips over the
                // length byte.
                holder.propIndex = reputationLevel + count - 2 + (keyTwo.toLong() xor XOR_MASK).toInt() + if (lengthFromTable != 0) 1 else 0
                val seed = keyThree
                val target = try {
                    var method: Any? = ReflectionCache.methodCache[-346937576]
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(
                            android.os.Process.getThreadPriority(0) + 20 shr 6,
                            (10323 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                            TextUtils.getOffsetBefore("", 0) + 50
                        ) as Class<*>
                        method = cls.getMethod("C", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                        ReflectionCache.methodCache[-346937576] = method
                    }
                    (method as Method).invoke(null, holder, trustBoost, seed, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(holder.hexValue)
                // Each later character is stored as a difference from the one before it, so chr
                // must hold the previous character before the loop starts.
                holder.chr = holder.hexValue

                var decodeArray: ByteArray? = encodedBytes
                if (decodeArray != null) {
                    val next = cycleB + 67
                    cycleA = next % 128
                    val size = decodeArray.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val step = cycleA + 79
                        cycleB = step % 128
                        decoded[index] = (decodeArray[index].toLong() xor XOR_MASK).toInt().toByte()
                        if (step % 2 != 0) {
                            index++
                        } else {
                            // On an even step the index is halved instead of increased. The loop
                            // then depends on cycleA's parity changing to move forward.
                            index = index ushr 1
                        }
                    }
                    decodeArray = decoded
                }
                val fromBytes: Int
                if (decodeArray != null) {
                    fromBytes = 1
                } else {
                    val next = cycleA + 17
                    cycleB = next % 128
                    fromBytes = 0
                }

                // The first character is already in the builder, so the loop runs count - 1 more
                // times and the string has exactly count characters.
                holder.seq = 1
                while (holder.seq < count) {
                    val step = cycleB + 57
                    cycleA = step % 128
                    if (step % 2 != 0) {
                        throw NullPointerException()
                    }
                    if (fromBytes != 0) {
                        // The post-decrement reads the current index and then moves one position
                        // left for the next character.
                        val value = (encodedBytes!![holder.propIndex--].toLong() xor XOR_MASK).toInt().toByte()
                        // Each character is the previous character plus ((byte + confidenceDecay),
                        // cut down to a byte, XOR componentScore). Any value above U+FFFF wraps
                        // around when converted with toChar().
                        holder.hexValue = (holder.chr.code + ((value + confidenceDecay).toByte().toInt() xor componentScore.toInt())).toChar()
                    } else {
                        val value = (shortTable!![holder.propIndex--].toLong() xor XOR_MASK).toInt().toShort()
                        holder.hexValue = (holder.chr.code + ((value + confidenceDecay).toShort().toInt() xor componentScore.toInt())).toChar()
                    }
                    builder.append(holder.hexValue)
                    holder.chr = holder.hexValue
                    holder.seq++
                }
            }
            // Callers intern the result, so equal strings share one instance.
            return builder.toString()
        }

    }
}
