/*
 * Turns wallet status strings, category strings and wallet codes into provisioning enums or code
 * strings, builds a token handler from the shared provisioning state, and checks a wallet payload
 * for non-empty identifiers. The strings that statuses and codes are compared against are built at
 * call time by decodeString. decodeString maps a shared character table through methods looked up
 * by reflection, cuts a window from it, and can then rotate, reverse and shift that window. Each
 * public method also moves the counters held in this object, and the parity of those counters
 * picks branches, so every call changes state that later calls read.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.analytics

import android.graphics.Color
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.TotalHolder
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.ProvisionTokenHandler
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.SamsungPayWalletInfo
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import java.lang.reflect.Method

/**
 * A single shared instance, so the counters and the character table below are global to the
 * process.
 */
object ProvisioningStatusResolver {

    /**
     * decodeString reads and writes these two index counters, always reducing them modulo 128.
     */
    private var rotatingIndexLow = 1
    private var rotatingIndexHigh = 0

    /**
     * The public methods update these two counters, each from the other, and test the parity of
     * the sums before reducing them modulo 128.
     */
    private var rotatingStateA = 0
    private var rotatingStateC = 1

    /**
     * Source characters for decodeString. The mapping step is skipped when this is null, but the
     * window copy that follows then fails.
     */
    private var charTable: CharArray? = null

    /**
     * The table is filled before rotatingStateC is set for the last time. Since rotatingStateA
     * starts at 0, rotatingStateC ends at (0 + 47) % 128 = 47.
     */
    init {
        rotatingStateC = 1
        initCharTable()
        rotatingStateC = (rotatingStateA + 47) % 128
    }

    private fun initCharTable() {
        charTable = charArrayOf()
    }

    // Looks up a static method once, caches it by key and invokes it, rethrowing the underlying cause.
    private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
        try {
            val cache = ReflectionCache.methodCache
            var method = cache[key]
            if (method == null) {
                method = lookup()
                cache[key] = method
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Decodes a string from the character table using start, length, shift and rotation from intArray.
    private fun decodeString(
        encodedStr: String?,
        reverseFlag: Boolean,
        intArray: IntArray,
        outStr: Array<Any?>
    ) {
        // The index counters are advanced before any input is read, so they move even when
        // decoding later throws.
        val low = rotatingIndexLow
        rotatingIndexHigh = (low + 97) % 128
        val encodedBytes: ByteArray? =
            if (encodedStr == null) {
                null
            } else {
                val step = low + 1
                rotatingIndexHigh = step % 128
                if (step % 2 != 0) {
                    encodedStr.toByteArray(charset(""))
                    throw NullPointerException()
                }
                encodedStr.toByteArray(charset(""))
            }

        // The loop counter lives in a holder object so that the reflected call at the end of each
        // pass can advance it. The loop at 110 only ends if that call moves total forward.
        val t = TotalHolder()
        // Reads indices 0 to 3, so intArray needs at least four entries: window start, window
        // length, character shift and rotation amount.
        val start = intArray[0]
        val length = intArray[1]
        val shift = intArray[2]
        val rotation = intArray[3]

        val src = charTable

        // Every table character goes through a cached one-argument method into a fresh buffer, so
        // charTable itself is never changed.
        val tmp1 = if (src != null) {
            val buf = CharArray(src.size)
            var i = 0
            while (i < src.size) {
                val ch = src[i]
                buf[i] = invokeCached(-1910119713, {
                    (ReflectionCache.resolveClass(
                        View.MeasureSpec.makeMeasureSpec(0, 0),
                        (10324 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                        50 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                }, ch.code) as Char
                i++
            }
            buf
        } else {
            src
        }

        val tmp2 = CharArray(length)
        // Copies the window [start, start + length). It throws if the window runs past the end of
        // the table.
        System.arraycopy(tmp1, start, tmp2, 0, length)

        // Each position is mapped by one of two two-argument methods, chosen by whether the byte
        // at that position is 1. Each method receives the current character and the previous
        // output character (0 at first), so every output depends on the one before it.
        // encodedBytes must be at least length long.
        val tmp3 = if (encodedBytes != null) {
            val res = CharArray(length)
            t.total = 0
            var c = 0.toChar()
            while (true) {
                if (t.total >= length) break
                rotatingIndexLow = (rotatingIndexHigh + 69) % 128
                val ch = tmp2[t.total]
                if (encodedBytes[t.total] != 1.toByte()) {
                    res[t.total] = invokeCached(1561466541, {
                        (ReflectionCache.resolveClass(
                            ViewConfiguration.getLongPressTimeout() shr 16,
                            (10323 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 50
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, ch.code, c.code) as Char
                } else {
                    res[t.total] = invokeCached(1418915432, {
                        (ReflectionCache.resolveClass(
                            ViewConfiguration.getLongPressTimeout() shr 16,
                            (10323 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                            Color.alpha(0) + 50
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, ch.code, c.code) as Char
                }
                c = res[t.total]
                invokeCached(-772155540, {
                    (ReflectionCache.resolveClass(
                        ViewConfiguration.getJumpTapTimeout() shr 16,
                        (10323 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 50
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }, t, t)
            }
            res
        } else {
            tmp2
        }

        // Rotates left by rotation places, which must not exceed length. For length 5, rotation 2
        // and "abcde", "ab" is copied to positions 3 and 4 and "cde" to position 0, giving
        // "cdeab".
        val tmp4 = if (rotation > 0) {
            val res = CharArray(length)
            System.arraycopy(tmp3, 0, res, 0, length)
            System.arraycopy(res, 0, tmp3, length - rotation, rotation)
            System.arraycopy(res, rotation, tmp3, 0, length - rotation)
            rotatingIndexHigh = (rotatingIndexLow + 101) % 128
            tmp3
        } else {
            tmp3
        }

        // Reverses into a new array, so "cdeab" becomes "baedc".
        val tmp5 = if (reverseFlag) {
            rotatingIndexLow = (rotatingIndexHigh + 49) % 128
            val res = CharArray(length)
            var i = 0
            while (true) {
                t.total = i
                if (t.total >= length) break
                res[t.total] = tmp4[length - t.total - 1]
                i = t.total + 1
            }
            res
        } else {
            tmp4
        }

        // Subtracts the shift from each character code in place. With a shift of 3, 'd' (100)
        // becomes 'a' (97).
        val tmp6 = if (shift > 0) {
            rotatingIndexLow = (rotatingIndexHigh + 101) % 128
            var i = 0
            while (true) {
                t.total = i
                if (t.total >= length) break
                tmp5[t.total] = (tmp5[t.total].code - intArray[2]).toChar()
                i = t.total + 1
            }
            tmp5
        } else {
            tmp5
        }

        // The result goes back through the first slot of outStr because the function returns
        // nothing.
        outStr[0] = String(tmp6)
    }

    /**
     * Compares status with two decoded strings in turn. A match with the first gives
     * ReadyToProvision, and no match with the second gives NotAvailable.
     */
    fun checkProvisionStatus(status: String): VPProvisionStatus {
        rotatingStateA = (rotatingStateC + 77) % 128
        val readyValue = arrayOfNulls<Any?>(1)
        this.decodeString("", true, intArrayOf(), readyValue)
        if (status == (readyValue[0] as String).intern()) {
            rotatingStateA = (rotatingStateC + 105) % 128
            return VPProvisionStatus.ReadyToProvision
        }
        val provisionedValue = arrayOfNulls<Any?>(1)
        this.decodeString("", true, intArrayOf(), provisionedValue)
        if (status != (provisionedValue[0] as String).intern()) {
            return VPProvisionStatus.NotAvailable
        }
        // When status matches the second string, an odd sum gives AlreadyProvisioned.
        val step = rotatingStateA + 67
        rotatingStateC = step % 128
        if (step % 2 != 0) {
            return VPProvisionStatus.AlreadyProvisioned
        }
        VPProvisionStatus.CREATOR
        throw NullPointerException()
    }

    /**
     * Tests category against the category property of PAYS, then SYNC_FLOW, then ASYNC_FLOW, and
     * the first match wins. Any other value gives DEFAULT_CATEGORY.
     */
    fun getWalletCategory(category: String?): ProvisioningModels.ProvisionFlow {
        val step = rotatingStateA + 113
        rotatingStateC = step % 128
        if (step % 2 == 0) {
            category == ProvisioningModels.ProvisionFlow.WALLET_CATEGORY_PAYS.category
            throw NullPointerException()
        }
        if (category == ProvisioningModels.ProvisionFlow.WALLET_CATEGORY_PAYS.category) {
            val next = rotatingStateA + 29
            rotatingStateC = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return ProvisioningModels.ProvisionFlow.WALLET_CATEGORY_PAYS
        } else if (category == ProvisioningModels.ProvisionFlow.WALLET_CATEGORY_SYNC_FLOW.category) {
            val next = rotatingStateA + 125
            rotatingStateC = next % 128
            if (next % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return ProvisioningModels.ProvisionFlow.WALLET_CATEGORY_SYNC_FLOW
        } else if (category == ProvisioningModels.ProvisionFlow.WALLET_CATEGORY_ASYNC_FLOW.category) {
            return ProvisioningModels.ProvisionFlow.WALLET_CATEGORY_ASYNC_FLOW
        } else {
            return ProvisioningModels.ProvisionFlow.DEFAULT_CATEGORY
        }
    }

    /**
     * Decodes one code string for the given wallet code. The Samsung branch decodes with reversal
     * on, and the other branches decode without it.
     */
    fun getProvisionCode(walletCode : VPSupportedWalletCode) : String =
        rotatingStateC.let {
            rotatingStateA = (rotatingStateC + 53) % 128
            when (walletCode) {
                VPSupportedWalletCode.GooglePayPushProvision -> (arrayOfNulls<Any?>(1)).apply {
                    this@ProvisioningStatusResolver.decodeString("", false, intArrayOf(), this)
                }[0].toString().intern()
                VPSupportedWalletCode.SamsungPayPushProvision -> {
                    val code = (arrayOfNulls<Any?>(1)).apply {
                        this@ProvisioningStatusResolver.decodeString(
                            "",
                            true,
                            intArrayOf(),
                            this
                        )
                    }[0].toString().intern()
                    rotatingStateA = (rotatingStateC + 89) % 128
                    code
                }
                else -> (arrayOfNulls<Any?>(1)).apply {
                    this@ProvisioningStatusResolver.decodeString("", false, intArrayOf(), this)
                }[0].toString().intern()
            }
        }

    /**
     * Returns true only when variable equals the single decoded string. The counter is updated
     * before decoding runs.
     */
    fun isKnownValue(variable: String):Boolean {
        return variable == rotatingStateA.let {
            rotatingStateA = (rotatingStateC + 85) % 128
            (arrayOfNulls<Any?>(1)).apply {
                this@ProvisioningStatusResolver.decodeString("", true, intArrayOf(), this)
            }[0].toString().intern()
        }
    }

    /**
     * Returns null when PushProvisioningState holds no wallet info. Otherwise it builds a handler
     * from the application context, which must not be null because of the !!, together with the
     * stored wallet info and configuration.
     */
    fun createWalletSession(): ProvisionTokenHandler? =
        rotatingStateC.let {
            rotatingStateA = (rotatingStateC + 121) % 128
            PushProvisioningState.walletInfo?.let {
                ProvisionTokenHandler(
                    VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.applicationContext!!,
                    it,
                    PushProvisioningState.configuration
                ).apply {
                    // This counter update runs only after the handler has been constructed.
                    rotatingStateC = (rotatingStateA + 75) % 128
                }
            }
        }

    /**
     * To return true, the payload must be non-null with a non-empty walletId and a non-empty
     * deviceId.
     */
    fun isValidPayload(payload: SamsungPayWalletInfo?):Boolean {
        val step = rotatingStateA + 95
        rotatingStateC = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (payload == null) {
            return false
        }
        val walletId = payload.walletId
        // A null walletId counts as empty, so the method returns false without reading deviceId.
        val walletIdEmpty = if (walletId != null) {
            rotatingStateC = (rotatingStateA + 7) % 128
            walletId.length == 0
        } else {
            true
        }
        if (!walletIdEmpty) {
            val next = rotatingStateC + 7
            rotatingStateA = next % 128
            if (next % 2 != 0) {
                payload.deviceId
                throw NullPointerException()
            }
            val deviceId = payload.deviceId
            // A null or empty deviceId falls through to false.
            if (deviceId != null && deviceId.length != 0) {
                rotatingStateA = (rotatingStateC + 125) % 128
                return true
            }
        }
        return false
    }
}
