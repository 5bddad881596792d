package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels

import android.content.Context
import android.os.Bundle
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi.SamsungPayApi
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener
import com.samsung.android.sdk.samsungpay.v2.card.Card
import com.samsung.android.sdk.samsungpay.v2.card.GetCardListener
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The Samsung Pay SDK calls of the push-provisioning flow. Each call's callback is turned into one
 * [SamsungPaySdkCallbackInfo]: the status (or error code) and error reason, and the cards, wallet
 * data or added card the SDK gave back. The SDK managers are built from [api], which carries the
 * issuer's Samsung Pay partner data.
 */
class SamsungPayService(private val api: SamsungPayApi) {

    /** Samsung Pay's state on the device: not supported, not ready (with the reason) or ready. */
    suspend fun fetchSamsungPayStatus(context: Context): SamsungPaySdkCallbackInfo = suspendCoroutine { continuation ->
        api.getSamsungPay(context).getSamsungPayStatus(statusListener { continuation.resume(it) })
    }

    /** Every card in Samsung Pay. */
    suspend fun fetchAllCards(context: Context): SamsungPaySdkCallbackInfo = suspendCoroutine { continuation ->
        api.getCardManager(context).getAllCards(null, object : GetCardListener {
            override fun onSuccess(cards: List<Card>) {
                continuation.resume(SamsungPaySdkCallbackInfo(status = SpaySdk.ERROR_NONE, listOfCards = cards.toMutableList()))
            }

            override fun onFail(errorCode: Int, errorData: Bundle?) {
                continuation.resume(SamsungPaySdkCallbackInfo(status = errorCode, data = errorReason(errorData), listOfCards = null))
            }
        })
    }

    /** The wallet and device ids Samsung Pay gives for the wallet. */
    suspend fun fetchWalletInfo(context: Context): SamsungPaySdkCallbackInfo = suspendCoroutine { continuation ->
        val keys = listOf(SpaySdk.WALLET_DM_ID, SpaySdk.DEVICE_ID, SpaySdk.WALLET_USER_ID)
        api.getSamsungPay(context).getWalletInfo(keys, object : StatusListener {
            override fun onSuccess(status: Int, bundle: Bundle?) {
                continuation.resume(SamsungPaySdkCallbackInfo(status = status, walletData = bundle))
            }

            override fun onFail(errorCode: Int, errorData: Bundle?) {
                continuation.resume(SamsungPaySdkCallbackInfo(status = errorCode, data = errorReason(errorData)))
            }
        })
    }

    /** Adds the card of the Samsung-encrypted [payload] to Samsung Pay, as a card of [cardType] and [cardBrand]. */
    suspend fun addCard(payload: String, cardType: String, cardBrand: String, context: Context): SamsungPaySdkCallbackInfo {
        val cardDetail = Bundle().apply { putString(AddCardInfo.EXTRA_PROVISION_PAYLOAD, payload) }
        val addCardInfo = AddCardInfo(api.lookupCard(cardType), api.lookupWallet(cardBrand), cardDetail)
        return suspendCoroutine { continuation ->
            api.getCardManager(context).addCard(addCardInfo, object : AddCardListener {
                override fun onSuccess(status: Int, card: Card?) {
                    continuation.resume(SamsungPaySdkCallbackInfo(status = status, card = card))
                }

                override fun onFail(errorCode: Int, errorData: Bundle?) {
                    continuation.resume(SamsungPaySdkCallbackInfo(status = errorCode, data = errorReason(errorData)))
                }

                override fun onProgress(currentCount: Int, totalCount: Int, bundle: Bundle?) = Unit
            })
        }
    }

    /** Opens Samsung Pay's update page. */
    fun openUpdatePage(context: Context) {
        api.getSamsungPay(context).goToUpdatePage()
    }

    /** Opens Samsung Pay so the user completes its setup. */
    fun activateSamsungPay(context: Context) {
        api.getSamsungPay(context).activateSamsungPay()
    }

    private fun statusListener(done: (SamsungPaySdkCallbackInfo) -> Unit) = object : StatusListener {
        override fun onSuccess(status: Int, bundle: Bundle?) {
            done(SamsungPaySdkCallbackInfo(status = status, data = errorReason(bundle)))
        }

        override fun onFail(errorCode: Int, errorData: Bundle?) {
            done(SamsungPaySdkCallbackInfo(status = errorCode, data = errorReason(errorData)))
        }
    }

    private fun errorReason(bundle: Bundle?): String? =
        if (bundle != null && bundle.containsKey(SpaySdk.EXTRA_ERROR_REASON)) bundle.getInt(SpaySdk.EXTRA_ERROR_REASON).toString() else null
}
