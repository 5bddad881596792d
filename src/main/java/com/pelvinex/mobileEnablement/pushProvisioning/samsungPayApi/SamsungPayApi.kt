package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi

import android.content.Context
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels

interface SamsungPayApi {
    fun getSamsungPay(context: Context): SamsungPay

    fun getCardManager(context: Context): CardManager

    /**
     * Null means no token is held; setToken stores it from a provisioning confirmation.
     */
    fun getToken(): String?

    fun setToken(confirmation: String)

    /**
     * Returns null when no status has been set; setStatus accepts null to clear it.
     */
    fun getStatus(): ProvisioningModels.ProvisioningCard

    fun lookupWallet(cardBrand: String): String?

    fun setStatus(status: ProvisioningModels.ProvisioningCard)

    /**
     * Null return means the lookup found nothing for that card type.
     */
    fun lookupCard(cardType: String): String?
}
