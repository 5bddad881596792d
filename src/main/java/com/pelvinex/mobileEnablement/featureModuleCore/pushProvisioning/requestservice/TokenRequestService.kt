/*
 * Routes a token request by wallet code. Only Google Pay push provisioning requests go on; a
 * stored provisioning payload whose wallet token needs identity verification opens a spinner
 * screen. Every other outcome sends a VerificationNotAllowed failure to the listener on the main
 * dispatcher. Before that failure, an analytics event is recorded whose field labels are produced
 * at run time by the companion's string decoder. The decoder keeps its reflective method lookups
 * in ReflectionCache's shared cache, so each key is resolved once and then reused.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.ProvisioningStatusResolver
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.LayoutHolder
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.flow.RequestType
import com.pelvinex.mobileEnablement.pushProvisioning.listener.ActivateTokenListener
import com.pelvinex.mobileEnablement.pushProvisioning.request.DeleteTokenRequest
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisioningPayload
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TokenRequestService: RequestType<ActivateTokenListener, DeleteTokenRequest> {

    /**
     * Entry point: it logs the wallet code, then dispatches on it. Any code other than
     * GooglePayPushProvision is refused at once, and the failure is delivered inside
     * withContext(Dispatchers.Main), so the listener callback runs on the main thread whatever
     * dispatcher the caller used.
     */
    suspend fun handleRequest(request: DeleteTokenRequest) {
        Logger.log(request.walletInfo.walletCode.toString())
        when(request.walletInfo.walletCode) {
            VPSupportedWalletCode.GooglePayPushProvision -> handleProvisionRequest(
                request.walletInfo.walletCode, request.listener)
            else -> {
                withContext(Dispatchers.Main) {
                    val error = PushErrorMapper.mapNetworkError(VPErrorType.VerificationNotAllowed)
                    request.listener.activateTokenFailure(error)
                }
            }
        }
    }

    /**
     * Succeeds only when three things hold: PushProvisioningState.walletInfo is set, a wallet
     * session can be created, and its token status is TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION. A
     * null walletInfo, a null session (the ?. call then makes statusCheck null) or any other
     * status falls through to the failure path.
     */
    private suspend fun handleProvisionRequest(
        walletCode: VPSupportedWalletCode,
        listener: ActivateTokenListener
    ) {
        val walletInfo = PushProvisioningState.walletInfo
        if (walletInfo != null) {
            val sessionHandler = ProvisioningStatusResolver.createWalletSession()
            val statusCheck = sessionHandler?.getTokenStatus()
            if (statusCheck == VPDeviceTokenStatus.TOKEN_STATE_NEEDS_IDENTITY_VERIFICATION) {
                // On this path the listener is not called here; control passes to the spinner
                // screen, and the early return skips the failure report below.
                launchSpinner(walletInfo, walletCode.name, showAnimation = true)
                return
            }
        }
        val error = PushErrorMapper.mapNetworkError(VPErrorType.VerificationNotAllowed)
        // These two platform readings only feed the length and offset arguments of the decoder
        // calls below.
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val minVolume = AudioTrack.getMinVolume()
        // Records the failure before the listener is notified. The error's description and code
        // sit between labels built by decryptString, each interned so that equal labels share one
        // String instance.
        AnalyticsReporter.trackEventWithFields(
            decryptString(21 - KeyEvent.keyCodeFromString(""),
                (elapsedRealtimeNanos.compareTo(0L) + 18).toByte(), "").intern(),
            decryptString(Color.green(0) + 9,
                (116 - minVolume.compareTo(0.0f)).toByte(), "").intern(),
            error.type.description,
            decryptString(9 - minVolume.compareTo(0.0f),
                (Color.blue(0) + 116).toByte(), "").intern(),
            error.type.code)
        // Same main-thread delivery as in handleRequest, so both failure paths call
        // activateTokenFailure from Dispatchers.Main.
        withContext(Dispatchers.Main) {
            listener.activateTokenFailure(error)
        }
    }

    /**
     * Starts SpinnerActivity with the SDK's application context; the !! throws a
     * NullPointerException if that context has not been set. The colors default to null,
     * buttonTextColor to an empty string and showAnimation to false. handleProvisionRequest passes
     * only the payload, the wallet code name and showAnimation = true.
     */
    fun launchSpinner(
        info: ProvisioningPayload,
        walletCode: String? = null,
        spinnerColor: String? = null,
        backgroundColor: String? = null,
        buttonTextColor: String = "",
        showAnimation: Boolean = false
    ) {
        SpinnerActivity.start(
            VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.applicationContext!!,
            info,
            walletCode,
            spinnerColor,
            backgroundColor,
            buttonTextColor,
            showAnimation
        )
    }

    companion object {
        /**
         * Grid of characters the decoder reads by row and column. It is mapped through a
         * reflective call on every decode before use, so its stored contents are never returned
         * directly.
         */
        private var lookupTable = charArrayOf()
        /**
         * Not used directly as a width: decryptString passes its code through the same reflective
         * method as the table to obtain the grid width.
         */
        private var xorKey = 0x714c.toChar()

        // Decodes an obfuscated string by pairwise lookups in a table that is first
        // mapped through dynamically resolved methods, then XOR-masks the result.
        private fun decryptString(length: Int, offset: Byte, encoded: String): String {
            // Each index below length is read from buffer, so encoded must be at least length
            // characters long.
            val buffer = encoded.toCharArray()
            // dataHolder carries the current pair index and characters into the reflective
            // lookups. After each lookup the code reads firstRow, secondRow, firstColumn and
            // secondColumn from it without setting them itself.
            val dataHolder = LayoutHolder()
            var table = lookupTable
            val mappedTable = CharArray(table.size)
            // Builds a fresh mapped copy on each call and leaves lookupTable unchanged, so
            // repeated calls all start from the same table.
            for (index in table.indices) {
                mappedTable[index] = try {
                    // Key -1911460308 is shared with the width lookup below, so whichever step
                    // runs first resolves and caches the method, and the other reuses it.
                    var method = ReflectionCache.methodCache[-1911460308]
                    if (method == null) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        method = (ReflectionCache.resolveClass(
                            TextUtils.getOffsetAfter("", 0),
                            (10323 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                            51 - currentThreadTimeMillis.compareTo(-1L)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1911460308] = method
                    }
                    (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    // Reflective invocation wraps thrown exceptions, so the cause is rethrown when
                    // present to surface the original error.
                    throw e.cause ?: e
                }
            }
            table = mappedTable

            val tableWidth = try {
                var method = ReflectionCache.methodCache[-1911460308]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        ViewConfiguration.getScrollDefaultDelay() shr 16,
                        (10323 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 50
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1911460308] = method
                }
                (method as Method).invoke(null, xorKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // width is the number of columns; a cell at row r, column c sits at table[r * width +
            // c].
            val width = tableWidth.code

            val dataChars = CharArray(length)
            var pairLimit = length
            // With an odd length, the last character is not part of a pair and is only shifted
            // down by offset. Example: length 5 gives pairLimit 4, so pairs start at indices 0 and
            // 2, and index 4 becomes buffer[4] minus offset.
            if (length % 2 != 0) {
                pairLimit = length - 1
                dataChars[pairLimit] = (buffer[pairLimit].code - offset).toChar()
            }
            if (pairLimit > 1) {
                dataHolder.index = 0
                while (dataHolder.index < pairLimit) {
                    val first = buffer[dataHolder.index]
                    dataHolder.firstChar = first
                    val second = buffer[dataHolder.index + 1]
                    dataHolder.secondChar = second
                    // Identical characters in a pair skip the grid, and each is shifted down by
                    // offset, like the odd trailing character.
                    if (first == second) {
                        dataChars[dataHolder.index] = (first.code - offset).toChar()
                        dataChars[dataHolder.index + 1] = (second.code - offset).toChar()
                    } else {
                        val firstLookup = try {
                            var method = ReflectionCache.methodCache[-1189522297]
                            if (method == null) {
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val type = ReflectionCache.resolveClass(
                                    ViewConfiguration.getJumpTapTimeout() shr 16,
                                    (10323 - Color.red(0)).toChar(),
                                    uptimeMillis.compareTo(0L) + 49
                                ) as Class<*>
                                val intType = Int::class.javaPrimitiveType
                                method = type.getMethod("",
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java)
                                ReflectionCache.methodCache[-1189522297] = method
                            }
                            (method as Method).invoke(null,
                                dataHolder, dataHolder, width,
                                dataHolder, dataHolder, width,
                                dataHolder, dataHolder, width,
                                dataHolder, dataHolder, width,
                                dataHolder) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = dataHolder.secondColumn
                        // When the first lookup's result equals the pair's second column, a second
                        // reflective call yields the table index for the first output character.
                        // The second character comes straight from secondRow and secondColumn.
                        if (firstLookup == secondColumn) {
                            val secondLookup = try {
                                var method = ReflectionCache.methodCache[-10385525]
                                if (method == null) {
                                    val type = ReflectionCache.resolveClass(
                                        ViewConfiguration.getDoubleTapTimeout() shr 16,
                                        (10323 - Color.green(0)).toChar(),
                                        ExpandableListView.getPackedPositionType(0L) + 50
                                    ) as Class<*>
                                    val intType = Int::class.javaPrimitiveType
                                    method = type.getMethod("",
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java)
                                    ReflectionCache.methodCache[-10385525] = method
                                }
                                (method as Method).invoke(null,
                                    dataHolder, dataHolder, width, width,
                                    dataHolder, dataHolder, width, width,
                                    dataHolder, width, dataHolder) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = dataHolder.secondRow * width + dataHolder.secondColumn
                            dataChars[dataHolder.index] = table[secondLookup]
                            dataChars[dataHolder.index + 1] = table[secondIndex]
                        } else {
                            val firstRow = dataHolder.firstRow
                            val secondRow = dataHolder.secondRow
                            // Same row: both columns move one step left with wrap-around, and the
                            // new columns are written back into dataHolder. With width 5, column 0
                            // becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes 2.
                            if (firstRow == secondRow) {
                                dataHolder.firstColumn = (dataHolder.firstColumn + width - 1) % width
                                dataHolder.secondColumn = (secondColumn + width - 1) % width
                                dataChars[dataHolder.index] = table[firstRow * width + dataHolder.firstColumn]
                                dataChars[dataHolder.index + 1] = table[secondRow * width + dataHolder.secondColumn]
                            } else {
                                val secondIndex = secondRow * width + dataHolder.firstColumn
                                dataChars[dataHolder.index] = table[firstRow * width + secondColumn]
                                dataChars[dataHolder.index + 1] = table[secondIndex]
                            }
                        }
                    }
                    // Advances by two. The loop stops at pairLimit, so an odd trailing character
                    // set earlier is never overwritten.
                    dataHolder.index += 2
                }
            }
            // Every output character, paired or not, is finally XORed with the fixed mask 0x359a;
            // applying the same XOR twice restores the value.
            for (index in 0 until length) {
                dataChars[index] = (dataChars[index].code xor 0x359a).toChar()
            }
            return String(dataChars)
        }
    }
}
