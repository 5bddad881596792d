/*
 * Routes a push-provisioning request to one of three wallet paths, chosen by the request's wallet
 * code, and reports each outcome to the stored DalviRixListener on the main dispatcher.
 * handleRequest saves the listener before dispatching, so every later notification goes to it, and
 * a newer request replaces it. The GooglePayPushProvision and VCEHPushProvision paths hand
 * PushProvisioningState.walletInfo to SpinnerActivity. The SamsungPayPushProvision path runs
 * inline: wallet and device ids, the encrypt-payload call, token decoding, adding the card, then
 * confirmation. Analytics names and the otherInfo key are built at runtime by the companion's two
 * decoders, which call reflected helpers cached by numeric id.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.requestservice

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningState
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsReporter
import com.pelvinex.mobileEnablement.pushProvisioning.payload.SamsungEncryptService
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceKey
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CipherState
import com.pelvinex.mobileEnablement.pushProvisioning.decoding.CountHolder
import com.pelvinex.mobileEnablement.pushProvisioning.confirm.ConfirmProvisioning
import com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.flow.RequestType
import com.pelvinex.mobileEnablement.pushProvisioning.listener.DalviRixListener
import com.pelvinex.mobileEnablement.pushProvisioning.request.DalviRixRequest
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker as SamsungPayFlow
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.SamsungPayService as SamsungPaySession
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.SamsungPayWalletInfo
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisioningPayload as ProvisioningCard
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisioningEvent
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.SamsungEncryptRequest
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.SamsungEncryptResult
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Method
import java.nio.charset.Charset

class PushProvisioningRequestService : RequestType<DalviRixListener, DalviRixRequest> {

    /**
     * Static state shared by every instance: the key material read by decodeBlocks and
     * decodePairs, and the helper they both use for reflective calls.
     */
    companion object {
        /**
         * Source of the round keys in decodeBlocks, which reads it twice, once for sizing and once
         * for copying, and each time passes every element through helper -1910000549. decodeBlocks
         * needs it non-null, because both reads end in a !! that would throw NullPointerException.
         */
        private var cipherKeys: IntArray? = intArrayOf()
        /**
         * The four pair keys are read only by decodePairs. A and C are XORed with a 64-bit
         * constant and cut to 16 bits before use; B and D go to the round helper unchanged.
         */
        private var pairKeyA = '\u8f6e'
        private var pairKeyB = '\u2aa4'
        private var pairKeyC = '\u114d'
        private var pairKeyD = '\ua7d6'

        // Resolves a helper method once through the reflection cache and invokes it statically
        private fun invokeCached(id: Int, resolveMethod: () -> Method, vararg args: Any?): Any? {
            // The lambda runs only when methodCache has no entry for the id. The method it
            // resolves is stored under that id, so later calls with the same id skip the class
            // lookup.
            try {
                val cache = ReflectionCache.methodCache
                var method = cache[id]
                if (method == null) {
                    method = resolveMethod()
                    cache[id] = method
                }
                // A null receiver means the resolved method must be static; the result is returned
                // untyped and each caller casts it, to Int or Char.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }

        // Decodes an encoded string made of 64-bit blocks
        private fun decodeBlocks(encoded: IntArray, length: Int): String {
            // The state object carries the running index and the two 32-bit halves. It is passed
            // by reference to the helpers, which can read and change it.
            val state = CipherState()
            val block = CharArray(4)
            // Each encoded int yields two 16-bit chars, so output holds twice as many chars as
            // there are ints. The loop reads encoded[position + 1], so the array is consumed in
            // pairs of ints and length must not exceed output.size.
            val output = CharArray(encoded.size * 2)
            // This first transformed copy only decides the size of roundKeys. Its values are not
            // kept.
            var sizingKeys = cipherKeys
            if (sizingKeys != null) {
                val source = sizingKeys
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    transformed[index] = invokeCached(-1910000549, {
                        (ReflectionCache.loadClass(
                            MotionEvent.axisFromString("") + 1,
                            (android.os.Process.getGidForName("") + 10324).toChar(),
                            50 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    }, source[index]) as Int
                }
                sizingKeys = transformed
            }
            // At least 18 keys are needed: indexes 0 to 15 for the rounds, then 16 and 17 for the
            // final step.
            val roundKeys = IntArray(sizingKeys!!.size)
            // The same helper transform is applied again, and this result fills roundKeys.
            // roundKeys is sized from the first pass, so both passes must produce arrays of equal
            // length.
            var sourceKeys = cipherKeys
            if (sourceKeys != null) {
                val source = sourceKeys
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    transformed[index] = invokeCached(-1910000549, {
                        (ReflectionCache.loadClass(
                            -1 - KeyEvent.getModifierMetaStateMask().toByte(),
                            (10323 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                            TextUtils.getOffsetBefore("", 0) + 50
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    }, source[index]) as Int
                }
                sourceKeys = transformed
            }
            System.arraycopy(sourceKeys!!, 0, roundKeys, 0, roundKeys.size)
            state.index = 0
            // Nothing in this loop body changes state.index itself. The loop only moves forward
            // through the helper at id 1163504747, called with state at the end of each block.
            while (state.index < encoded.size) {
                val position = state.index
                val high = encoded[position]
                // Splitting each int into high and low chars and joining them again rebuilds the
                // same 32-bit value. For example, 0x12345678 gives block[0] 0x1234 and block[1]
                // 0x5678, and then left = 0x12345678.
                block[0] = (high shr 16).toChar()
                block[1] = high.toChar()
                block[2] = (encoded[position + 1] shr 16).toChar()
                block[3] = encoded[position + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // roundKeys is passed to reverseWords before the rounds and again after them, once
                // each per block.
                CipherState.reverseWords(roundKeys)
                // Sixteen rounds: left is XORed with that round's key and run through sboxRound.
                // Helper 593153095 turns the result and state into the next value. The old right
                // then becomes left, and the new value becomes right.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = CipherState.sboxRound(state.left)
                    val next = invokeCached(593153095, {
                        (ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 10323).toChar(),
                            TextUtils.indexOf("", '0') + 51
                        ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    }, state, mixed, state, state) as Int
                    state.left = state.right
                    state.right = next
                }
                val left = state.left
                val right = state.right
                // After the last round the halves are crossed back and mixed with the two extra
                // keys: the new right is left XOR roundKeys[16], and the new left is right XOR
                // roundKeys[17].
                val finalRight = left xor roundKeys[16]
                state.right = finalRight
                val finalLeft = right xor roundKeys[17]
                state.left = finalLeft
                // ushr is used so a negative half still gives its top 16 bits without sign
                // extension. For example, 0xFFFF0001 gives 0xFFFF and 0x0001.
                block[0] = (finalLeft ushr 16).toChar()
                block[1] = finalLeft.toChar()
                block[2] = (finalRight ushr 16).toChar()
                block[3] = finalRight.toChar()
                CipherState.reverseWords(roundKeys)
                val offset = state.index
                // The four chars are written at state.index * 2, matching the two chars that each
                // consumed int adds to the output.
                output[offset * 2] = block[0]
                output[offset * 2 + 1] = block[1]
                output[offset * 2 + 2] = block[2]
                output[offset * 2 + 3] = block[3]
                invokeCached(1163504747, {
                    (ReflectionCache.loadClass(
                        Drawable.resolveOpacity(0, 0),
                        (10322 - TextUtils.indexOf("", '0', 0)).toChar(),
                        TextUtils.indexOf("", '0', 0, 0) + 51
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }, state, state)
            }
            // Only the first length chars are returned, which trims any unused tail of the last
            // block.
            return String(output, 0, length)
        }

        // Decodes an encoded string made of character pairs
        private fun decodePairs(encoded: String, length: Int): String {
            // Chars are taken two at a time, and chars[position + 1] is read, so the encoded text
            // must have an even length.
            val chars = encoded.toCharArray()
            val counter = CountHolder()
            val output = CharArray(chars.size)
            counter.index = 0
            val pair = CharArray(2)
            while (counter.index < chars.size) {
                val position = counter.index
                pair[0] = chars[position]
                pair[1] = chars[position + 1]
                // sum starts at 58224 and drops by 40503 after each round. After the first round
                // it is 17721, and after all 16 rounds it is -589824.
                var sum = 58224
                for (round in 0 until 16) {
                    val low = pair[1]
                    val high = pair[0]
                    // mixed is (high + sum) XOR ((high shl 4) + the key term). The
                    // toInt().toChar() keeps only the low 16 bits of pairKeyA XORed with the
                    // constant.
                    val mixed = (high.code + sum) xor
                        ((high.code shl 4) + (pairKeyA.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    val shifted = high.code ushr 5
                    // Helper 1019102401 combines the current low char with mixed, the shifted high
                    // char and pairKeyB to give the new low char, which is cast to Char.
                    val newLow = invokeCached(1019102401, {
                        (ReflectionCache.loadClass(
                            -1 - ImageFormat.getBitsPerPixel(0),
                            (10323 - TextUtils.getOffsetBefore("", 0)).toChar(),
                            49 - TextUtils.lastIndexOf("", '0')
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }, low.code, mixed, shifted, pairKeyB.code) as Char
                    pair[1] = newLow
                    val current = pair[0]
                    // The high half is updated from the freshly written low char, not from the old
                    // one. Swapping this order would change every result.
                    val mixedBack = (newLow.code + sum) xor
                        ((newLow.code shl 4) + (pairKeyC.code.toLong() xor 0x34d6e6be9adf7449L).toInt().toChar().code)
                    val shiftedBack = newLow.code ushr 5
                    val newHigh = invokeCached(1019102401, {
                        (ReflectionCache.loadClass(
                            KeyEvent.getMaxKeyCode() shr 16,
                            ((ViewConfiguration.getFadingEdgeLength() shr 16) + 10323).toChar(),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 50
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }, current.code, mixedBack, shiftedBack, pairKeyD.code) as Char
                    pair[0] = newHigh
                    sum -= 40503
                }
                // Both updated chars are written back at the same offset they were read from, so
                // output keeps the layout of the input.
                val offset = counter.index
                output[offset] = pair[0]
                output[offset + 1] = pair[1]
                // As in decodeBlocks, counter.index moves forward only through this helper call.
                // Without it the while loop would not advance.
                invokeCached(-531082141, {
                    (ReflectionCache.loadClass(
                        ViewConfiguration.getJumpTapTimeout() shr 16,
                        (ExpandableListView.getPackedPositionGroup(0L) + 10323).toChar(),
                        50 - Drawable.resolveOpacity(0, 0)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }, counter, counter)
            }
            // The result is cut to length chars, so length must not exceed the encoded text's
            // length.
            return String(output, 0, length)
        }
    }


    /**
     * Set on every Samsung request, to null when walletInfo is missing. handleSamsungSuccess is
     * passed this field, not the local, so it gets whatever the field holds after the encrypt call
     * returns.
     */
    var flow: SamsungPayFlow? = null
    /**
     * Every outcome is delivered through a safe call, so while this is null, results are dropped
     * without any error.
     */
    private var callback: DalviRixListener? = null

    /**
     * Looked up again on each call. The !! throws if the factory returns null, and the cast throws
     * ClassCastException if another type is registered under that key.
     */
    fun getSamsungEncryptService(): SamsungEncryptService {
        return ServiceFactory.createService(ServiceKey.SAMSUNG_ENCRYPT_PAYLOAD)!! as SamsungEncryptService
    }
    
    /**
     * This method is responsible for starting the Card Provisioning flow
     * @param dalviRixRequest it should contain the request object
     */
    suspend fun handleRequest(dalviRixRequest: DalviRixRequest) {
        // Logs the wallet code before the listener is stored.
        Logger.log("startProvisioning with params " + dalviRixRequest.request.walletCode.name)
        // Must come before dispatch, because every branch reports through this field.
        this.callback = dalviRixRequest.callback
        dispatchRequest(dalviRixRequest.request)
    }

    private suspend fun dispatchRequest(vpcardProvisioningRequest: VPDalviRixRequest) {
        val otherInfo = vpcardProvisioningRequest.otherInfo
        // The entry from otherInfo is passed on through toString. When otherInfo is null, every
        // path gets an empty string.
        val pushProvisionData = if (otherInfo != null) {
            otherInfo[decodeBlocks(intArrayOf(), 9 - Color.green(0)).intern()].toString()
        } else {
            ""
        }
        
        Logger.log("startDalviRix : " + vpcardProvisioningRequest.walletCode)
        // Wallet codes other than these three fall into the empty else branch. The listener then
        // receives neither success nor failure.
        when (vpcardProvisioningRequest.walletCode) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                provisionGooglePay(pushProvisionData)
            }
            VPSupportedWalletCode.SamsungPayPushProvision -> {
                startSamsungProvisioning(pushProvisionData)
            }
            VPSupportedWalletCode.VCEHPushProvision -> {
                provisionVceh(vpcardProvisioningRequest.walletName, pushProvisionData)
            }
            else -> {
            }
        }
    }

    /**
     * With walletInfo present, control passes to SpinnerActivity and this method sends no
     * callback. Without it, ProvisioningNotAllowed is logged to analytics and sent to the
     * listener.
     */
    private suspend fun provisionGooglePay(pushProvision: String) {
        val provisioningData = PushProvisioningState.walletInfo
        if (provisioningData != null) {
            launchSpinner(provisioningData, VPSupportedWalletCode.GooglePayPushProvision.name, null, null, pushProvision)
        } else {
            val publicError = PushErrorMapper.mapNetworkError(VPErrorType.ProvisioningNotAllowed)
            AnalyticsReporter.trackEventWithFields(
                decodeBlocks(intArrayOf(), SystemClock.currentThreadTimeMillis().compareTo(-1L) + 20).intern(),
                decodeBlocks(intArrayOf(), KeyEvent.normalizeMetaState(0) + 9).intern(),
                publicError.type.description,
                decodeBlocks(intArrayOf(), View.resolveSizeAndState(0, 0, 0) + 9).intern(),
                publicError.type.code
            )
            // The listener always runs on the main dispatcher. This coroutine suspends until the
            // callback returns.
            withContext(Dispatchers.Main) {
                callback?.dalviRixFailure(publicError)
            }
        }
    }

    suspend fun startSamsungProvisioning(pushProvision: String) {
        val state = PushProvisioningState
        val provisioningCard = state.walletInfo
        // A flow is built only when walletInfo exists. applicationContext!! throws if the SDK
        // configuration has no context.
        val samsungPayFlow = if (provisioningCard != null) {
            SamsungPayFlow(
                VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.applicationContext!!,
                provisioningCard,
                state.configuration.getStatus(),
                SamsungPaySession(state.configuration)
            )
        } else {
            null
        }
        this.flow = samsungPayFlow
        // A missing flow, or a null from fetchProvisionResult, ends the request with no callback.
        if (samsungPayFlow == null) {
            return
        }
        val samsungPayWalletInfo: SamsungPayWalletInfo = samsungPayFlow.fetchProvisionResult() ?: return
        // A null or empty walletId is treated as failure. Status -21 maps to NetworkFailure; every
        // other status, and null, maps to ProvisioningNotAllowed. For example, status 5 gives
        // ProvisioningNotAllowed.
        if (samsungPayWalletInfo.walletId.isNullOrEmpty()) {
            val errorCode = samsungPayWalletInfo.status
            val publicError = if (errorCode == null) {
                PushErrorMapper.mapNetworkError(VPErrorType.ProvisioningNotAllowed)
            } else if (errorCode == -21) {
                PushErrorMapper.mapNetworkError(VPErrorType.NetworkFailure)
            } else {
                PushErrorMapper.mapNetworkError(VPErrorType.ProvisioningNotAllowed)
            }
            AnalyticsReporter.trackEventWithFields(
                decodeBlocks(intArrayOf(), 21 - Color.blue(0)).intern(),
                decodePairs("", Color.red(0) + 10).intern(),
                publicError.type.description,
                decodeBlocks(intArrayOf(), View.MeasureSpec.makeMeasureSpec(0, 0) + 9).intern(),
                publicError.type.code
            )
            withContext(Dispatchers.Main) {
                callback?.dalviRixFailure(publicError)
            }
            return
        }
        // Any missing deviceId, walletId or walletInfo ends the request with no callback.
        // walletInfo is read again here rather than reused from the flow setup.
        val deviceId = samsungPayWalletInfo.deviceId ?: return
        val walletId = samsungPayWalletInfo.walletId ?: return
        val walletInfo = PushProvisioningState.walletInfo ?: return
        // The encrypt request joins the stored encPayload with the wallet's device and wallet ids
        // and the otherInfo value.
        val samsungEncryptRequest = SamsungEncryptRequest(walletInfo.encPayload, deviceId, walletId, pushProvision)
        Logger.log("samsungEncryptPayload API request : $samsungEncryptRequest")
        val result = getSamsungEncryptService().encryptPayload(samsungEncryptRequest)
        // There are three outcomes. Success goes on to add the card. A result that is neither
        // Success nor Failure is only logged and sends no callback. Failure is mapped to ApiError,
        // with the HTTP status code sent to analytics.
        if (result is NetworkResult.Success) {
            AnalyticsReporter.trackEventWithFields(
                decodeBlocks(intArrayOf(), 21 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern(),
                decodePairs("", (ViewConfiguration.getEdgeSlop() shr 16) + 27).intern()
            )
            handleSamsungSuccess(result, this.flow)
        } else if (result !is NetworkResult.Failure) {
            Logger.log(decodePairs("", TextUtils.indexOf("", '0', 0) + 52).intern())
        } else {
            Logger.log("*** FAILURE : dalviRix callback to client " + result.error)
            val publicError = PushErrorMapper.mapNetworkError(VPErrorType.ApiError, result.error)
            val minVolume = AudioTrack.getMinVolume()
            // The sign of AudioTrack.getMinVolume() adds -1, 0 or 1 to the length passed to
            // decodePairs.
            AnalyticsReporter.trackEventWithFields(
                decodeBlocks(intArrayOf(), (ViewConfiguration.getKeyRepeatDelay() shr 16) + 21).intern(),
                decodePairs("", (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 27).intern(),
                publicError.type.description,
                result.error.getStatusCode().toString(),
                publicError.type.code
            )
            withContext(Dispatchers.Main) {
                callback?.dalviRixFailure(publicError)
            }
        }
    }

    private suspend fun provisionVceh(walletName: String?, pushProvision: String) {
        // This log line is built by decodePairs before the wallet lookup.
        Logger.log(decodePairs("", TextUtils.lastIndexOf("", '0', 0, 0) + 29).intern())
        try {
            // single throws when no wallet matches, and also when more than one does. Both cases
            // land in the catch as ProvisioningNotAllowed. A match needs the same name and a code
            // whose text equals the VCEH enum name.
            val wallet = PushProvisioningState.supportedWallets.single {
                it.name == walletName && it.code.toString() == VPSupportedWalletCode.VCEHPushProvision.name
            }
            // A missing walletInfo returns from inside the try, so no callback is sent.
            val provisioningData = PushProvisioningState.walletInfo ?: return
            launchSpinner(provisioningData, VPSupportedWalletCode.VCEHPushProvision.name, walletName, wallet.category, pushProvision)
        } catch (e: Exception) {
            Logger.log("VCEH Push Provision Failure " + e.message)
            val publicError = PushErrorMapper.mapNetworkError(VPErrorType.ProvisioningNotAllowed)
            AnalyticsReporter.trackEventWithFields(
                decodeBlocks(intArrayOf(), ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 21).intern(),
                decodePairs("", ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 17).intern(),
                publicError.type.description,
                decodeBlocks(intArrayOf(), TextUtils.getTrimmedLength("") + 9).intern(),
                publicError.type.code
            )
            withContext(Dispatchers.Main) {
                callback?.dalviRixFailure(publicError)
            }
        }
    }
    
    private suspend fun handleSamsungSuccess(result: NetworkResult.Success<SamsungEncryptResult>, samsungPayFlow: SamsungPayFlow?) {
        Logger.log("SUCCESS : samsungEncryptPayload API " + result.result.toString())
        // Base64.decode throws IllegalArgumentException on malformed input. That case is reported
        // as UnknownErrorOccured and ends the method.
        val decodedToken: ByteArray = try {
            Base64.decode(result.result.token, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            Logger.log("VPErrorType : Decoding token failed")
            val publicError = PushErrorMapper.mapNetworkError(VPErrorType.UnknownErrorOccured)
            AnalyticsReporter.trackEventWithFields(
                decodeBlocks(intArrayOf(), ExpandableListView.getPackedPositionChild(0L) + 22).intern(),
                decodePairs("", 9 - TextUtils.indexOf("", '0', 0)).intern(),
                publicError.type.description,
                decodeBlocks(intArrayOf(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 9).intern(),
                publicError.type.code
            )
            withContext(Dispatchers.Main) {
                callback?.dalviRixFailure(publicError)
            }
            return
        }
        // A null flow after a valid token ends the method with no callback and no confirmation.
        if (samsungPayFlow == null) {
            return
        }
        // The decoded bytes become the card payload text, read with the platform default charset.
        val payload = String(decodedToken, Charset.defaultCharset())
        val addCardInfo = samsungPayFlow.addCard(payload, result.result.cardType, result.result.cardBrand)
        val tokenId = addCardInfo.cardId
        // A non-empty cardId counts as success. ConfirmProvisioning is sent
        // SDK_PUSH_SAMSUNG_COMPLETE with that id before analytics and the listener are told.
        if (!tokenId.isNullOrEmpty()) {
            Logger.log("SUCCESS : SAMSUNG provision success " + result.result)
            ConfirmProvisioning().confirm(
                tokenId = tokenId,
                event = ProvisioningEvent.SDK_PUSH_SAMSUNG_COMPLETE,
                correlationId = VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.correlationId
            )
            AnalyticsReporter.trackEventWithFields(
                decodeBlocks(intArrayOf(), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 21).intern(),
                decodeBlocks(intArrayOf(), ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 8).intern()
            )
            // The client is notified with the AlreadyProvisioned status
            withContext(Dispatchers.Main) {
                callback?.dalviRixSuccess(VPDalviRixResponse(VPProvisionStatus.AlreadyProvisioned))
            }
            return
        }
        Logger.log("FAILURE : SAMSUNG provision failed with " + addCardInfo.errorReason + " for " + result.result)
        // The failure confirmation is sent before the reason is classified, so both failure
        // branches below are confirmed. A null errorReason is sent as the text "null".
        ConfirmProvisioning().confirm(
            event = ProvisioningEvent.SDK_PUSH_SAMSUNG_FAIL,
            errorReason = addCardInfo.errorReason.toString(),
            correlationId = VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.correlationId
        )
        val errorReason = addCardInfo.errorReason
        // Only a non-empty errorReason containing the decoded marker maps to CancelledByUser.
        // Every other reason, or none, falls through to UnknownErrorOccured.
        if (!errorReason.isNullOrEmpty() &&
            errorReason.contains(decodePairs("", 19 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).intern())
        ) {
            val publicError = PushErrorMapper.mapNetworkError(VPErrorType.CancelledByUser)
            // The sign of AudioTrack.getMaxVolume() picks -1, 0 or 1, which is subtracted from 10
            // to give the decode length.
            val maxVolume = AudioTrack.getMaxVolume()
            AnalyticsReporter.trackEventWithFields(
                decodeBlocks(intArrayOf(), View.combineMeasuredStates(0, 0) + 21).intern(),
                decodePairs("", TextUtils.indexOf("", '0') + 11).intern(),
                publicError.type.description,
                decodeBlocks(intArrayOf(), 10 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).intern(),
                publicError.type.code
            )
            withContext(Dispatchers.Main) {
                callback?.dalviRixFailure(publicError)
            }
            return
        }
        // This is the fallback for all Samsung add-card failures that are not matched as a
        // cancellation.
        val publicError = PushErrorMapper.mapNetworkError(VPErrorType.UnknownErrorOccured)
        AnalyticsReporter.trackEventWithFields(
            decodeBlocks(intArrayOf(), TextUtils.getOffsetBefore("", 0) + 21).intern(),
            decodePairs("", ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 10).intern(),
            publicError.type.description,
            decodeBlocks(intArrayOf(), View.getDefaultSize(0, 0) + 9).intern(),
            publicError.type.code
        )
        withContext(Dispatchers.Main) {
            callback?.dalviRixFailure(publicError)
        }
    }

    private fun launchSpinner(
        provisioningData: ProvisioningCard,
        walletCode: String? = null,
        walletName: String? = null,
        walletCategory: String? = null,
        pushProvision: String = ""
    ) {
        // Returns as soon as the activity start is requested. This class sends no callback for the
        // spinner paths. Both callers pass every argument, so the defaults are never used by the
        // code shown.
        SpinnerActivity.start(
            VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.applicationContext!!,
            provisioningData,
            walletCode,
            walletName,
            walletCategory,
            pushProvision
        )
    }
}
