package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi

import android.content.Context
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels

interface SamsungPayApi {
    fun getSamsungPay(context: Context): SamsungPay

    fun getCardManager(context: Context): CardManager

    /**
     * Null means no token is held; setToken stores it from a card id.
     */
    fun getToken(): String?

    fun setToken(cardId: String)

    /**
     * Returns null when no status has been set; setStatus accepts null to clear it.
     */
    fun getStatus(): ProvisioningModels.ProvisioningCard

    fun lookupWallet(walletId: String): String?

    fun setStatus(status: ProvisioningModels.ProvisioningCard)

    /**
     * Null return means the lookup found nothing for that token id.
     */
    fun lookupCard(tokenId: String): String?
}
