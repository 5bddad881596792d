/*
 * Works out whether a payment card can be pushed into the Samsung Pay wallet, and wraps the SDK
 * calls for adding the card. queryProvisionState first requires a service id and an issuer name in
 * the card data. It then calls fetchProvisionResult, which asks the SamsungPayService for the
 * wallet status and branches on the SDK code. Only the ready code goes on to loadProvisionStatus,
 * which looks for an already added matching card before asking for wallet info. The resulting
 * SamsungPayWalletInfo is then reduced to a ProvisionResult. fetchCard stores its card list lookup
 * in cardInfo, which loadProvisionStatus and fetchCardInfo read right after calling it.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels

import android.content.Context

import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.card.Card
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.view.ViewMarker
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.CardBrand
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisionResult
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisioningCard
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels.ProvisioningPayload
import com.pelvinex.mobileFoundation.dataProvider.Logger

/**
 * The payload identifies the target card, and serviceInfo supplies the service-side identifiers.
 * Context is a var, so assigning it changes the context that every later service call uses.
 */
class ProvisionStatusChecker (
    var context: Context,
    private val payload: ProvisioningPayload,
    private val serviceInfo: ProvisioningCard,
    private val provider: SamsungPayService) : ViewMarker, SdkMarker {

    /**
     * Each missing or empty prerequisite ends in NotAvailable with an empty reason before any SDK
     * call is made. The wallet is queried only when both the service id and the issuer name are
     * non-empty.
     */
    suspend fun queryProvisionState(): ProvisionResult {
        val serviceId = this.serviceInfo.samsungPayServiceId
        return if (serviceId == null || serviceId.length == 0) {
            ProvisionResult(VPProvisionStatus.NotAvailable, "")
        } else {
            val cpiName = this.serviceInfo.samsungPayTspIssuerName
            if (cpiName == null || cpiName.length == 0) {
                ProvisionResult(VPProvisionStatus.NotAvailable, "")
            } else {
                val result: SamsungPayWalletInfo? = this.fetchProvisionResult()
                // A null result is logged and reported as NotAvailable, the same outcome as a
                // missing prerequisite.
                if (result == null) {
                    Logger.log("")
                    ProvisionResult(VPProvisionStatus.NotAvailable, "")
                } else {
                    when (result.provisionStatus) {
                        VPProvisionStatus.NotInstalled -> {
                            Logger.log("${result.errorReason}")
                            ProvisionResult(VPProvisionStatus.NotInstalled)
                        }
                        VPProvisionStatus.NotAvailable -> {
                            Logger.log("${result.errorReason}")
                            ProvisionResult(VPProvisionStatus.NotAvailable, result.errorReason)
                        }
                        VPProvisionStatus.WalletAppUpdateAvailable -> {
                            Logger.log("${result.errorReason}")
                            ProvisionResult(VPProvisionStatus.WalletAppUpdateAvailable, result.errorReason)
                        }
                        VPProvisionStatus.WalletSetupNotCompleted -> {
                            Logger.log("${result.errorReason}")
                            ProvisionResult(VPProvisionStatus.WalletSetupNotCompleted, result.errorReason)
                        }
                        VPProvisionStatus.AlreadyProvisioned -> {
                            Logger.log("")
                            ProvisionResult(VPProvisionStatus.AlreadyProvisioned)
                        }
                        VPProvisionStatus.ReadyToProvision -> {
                            // Ready is passed on only when both the wallet id and the device id
                            // are non-empty. If either is null or empty, the result becomes
                            // NotAvailable with an empty reason.
                            val walletId = result.walletId
                            val deviceId = result.deviceId
                            if (walletId != null && walletId.length != 0 && (deviceId != null && deviceId.length != 0)) {
                                ProvisionResult(VPProvisionStatus.ReadyToProvision)
                            } else {
                                ProvisionResult(VPProvisionStatus.NotAvailable, "")
                            }
                        }
                        // The default-card status is folded into plain AlreadyProvisioned, so
                        // callers of this method cannot tell the two apart.
                        VPProvisionStatus.AlreadyProvisionedAndSetAsDefault -> {
                            ProvisionResult(VPProvisionStatus.AlreadyProvisioned)
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
        }
    }

    // Maps the error text of a "not ready" lookup to a wallet status
    private fun buildStatusFromLookup(callbackInfo: SamsungPaySdkCallbackInfo): SamsungPayWalletInfo? {
        val callbackData = callbackInfo.data
        return when (callbackData) {
            "" -> SamsungPayWalletInfo(VPProvisionStatus.WalletSetupNotCompleted, null, null, callbackInfo.status.toString() + callbackInfo.data, null)
            "" -> SamsungPayWalletInfo(VPProvisionStatus.WalletAppUpdateAvailable, null, null, callbackInfo.status.toString() + callbackInfo.data, null)
            else -> null
        }
    }

    /**
     * fetchCard must run first because it assigns cardInfo, which the next branch reads. A found
     * card wins over any error data. Without a match, non-null error data stops the lookup as
     * NotAvailable and keeps the SDK status code in the last field.
     */
    private suspend fun loadProvisionStatus(): SamsungPayWalletInfo? {
        val knownCard = fetchCard()
        if (knownCard != null) {
            return SamsungPayWalletInfo(VPProvisionStatus.AlreadyProvisioned, null, null, null, null)
        } else if (cardInfo.data != null) {
            return SamsungPayWalletInfo(VPProvisionStatus.NotAvailable, null, null, cardInfo.status.toString() + cardInfo.data, cardInfo.status)
        }

        // Wallet info is requested only when no matching card exists and the card lookup returned
        // no error data.
        val availableWallet = provider.fetchWalletInfo(context)
        if (availableWallet.walletData != null) {
            val walletData = availableWallet.walletData
            val samsungPayData = availableWallet.walletData
            return SamsungPayWalletInfo(VPProvisionStatus.ReadyToProvision, walletData?.getString(""), samsungPayData?.getString(""), null, null)
        }
        // Reasons are built as status text followed by data, so status 2 with data "x" gives "2x".
        if (availableWallet.data != null) {
            return SamsungPayWalletInfo(VPProvisionStatus.NotAvailable, null, null, availableWallet.status.toString() + availableWallet.data, null)
        }
        // Neither wallet data nor error data came back, so queryProvisionState sees null and
        // reports NotAvailable.
        return null
    }

    /**
     * Each call makes a fresh status request. Only the ready code leads to card and wallet
     * lookups.
     */
    suspend fun fetchProvisionResult(): SamsungPayWalletInfo? {
        val lookupResult = provider.fetchSamsungPayStatus(this.context)
        return when (lookupResult.status) {
            // String concatenation renders a null data value as "null", so status 3 with no data
            // gives the reason "3null".
            SpaySdk.SPAY_NOT_SUPPORTED -> SamsungPayWalletInfo(VPProvisionStatus.NotInstalled, null, null, lookupResult.status.toString() + lookupResult.data, null)
            SpaySdk.SPAY_READY -> loadProvisionStatus()
            SpaySdk.SPAY_NOT_READY -> buildStatusFromLookup(lookupResult)
            else -> SamsungPayWalletInfo(VPProvisionStatus.NotAvailable, null, null, lookupResult.status.toString() + lookupResult.data, null)
        }
    }

    suspend fun getProvisionState(): ProvisionResult {
        return queryProvisionState()
    }

    /**
     * Only the ready code yields true. No card or wallet lookup is made, and cardInfo is left
     * untouched.
     */
    suspend fun checkProvisionStatus(): Boolean {
        val lookupResult = provider.fetchSamsungPayStatus(context)
        return lookupResult.status == SpaySdk.SPAY_READY
    }

    /**
     * Returns the first card in list order that passes isMatchingCard. A null list or no match
     * gives null. cardInfo is overwritten on every call, even when nothing matches.
     */
    suspend fun fetchCard(): Card? {
        cardInfo = provider.fetchAllCards(context)
        val cardsList = cardInfo.listOfCards
        if (cardsList != null) {
            for (card in cardsList) {
                Logger.log("$card")
                if (isMatchingCard(card)) {
                    Logger.log("$card")
                    return card
                }
            }
        }
        return null
    }

    /**
     * A card with no info never matches. Otherwise, both the last four digits and the mapped brand
     * name must equal those in the payload.
     */
    fun isMatchingCard(candidate: Card): Boolean {
        val info = candidate.cardInfo
        if (info == null) {
            return false
        }

        val targetSuffix = this.payload.last4digits
        val candidateSuffix = info.getString("")

        return targetSuffix == candidateSuffix &&
                this.payload.cardBrand.name == brandName(candidate.cardBrand)
    }

    /**
     * Only MASTERCARD maps to the MASTER_CARD name. Every other SDK brand maps to VISA's name, so
     * a card of another brand is compared as VISA.
     */
    private fun brandName(brand: SpaySdk.Brand): String {
        return when {
            brand == SpaySdk.Brand.MASTERCARD -> CardBrand.MASTER_CARD.name
            else -> CardBrand.VISA.name
        }
    }

    /**
     * The status always comes from the card list lookup just made. The string is null when no
     * matching card is found.
     */
    suspend fun fetchCardInfo(): SamsungPayTokenMetaDataInfo {
        val card = fetchCard()
        if (card != null) {
            return SamsungPayTokenMetaDataInfo(card.cardInfo.getString(""), cardInfo.status)
        }
        return SamsungPayTokenMetaDataInfo(null, cardInfo.status)
    }

    /**
     * On success, the result carries the new card id and a null error. On failure, it carries a
     * null id and the status-plus-data text, which reads "null" for missing data.
     */
    suspend fun addCard(payload: String, cardType: String, cardBrand: String): SamsungPayAddCardInfo {
        val addCardInfo = provider.addCard(payload, cardType, cardBrand, context)
        return if (addCardInfo.card != null) {
            Logger.log("$addCardInfo")
            SamsungPayAddCardInfo(addCardInfo.card!!.cardId, null)
        } else {
            Logger.log("${addCardInfo.status}${addCardInfo.data}")
            SamsungPayAddCardInfo(null, "${addCardInfo.status}${addCardInfo.data}")
        }
    }

    /**
     * Forwards the stored context to the service and returns nothing, so any outcome is left to
     * the service.
     */
    fun openUpdatePage() {
        provider.openUpdatePage(context)
    }

    /**
     * Like openUpdatePage, this only hands the current context to the service.
     */
    fun activateSamsungPay() {
        provider.activateSamsungPay(context)
    }

    // Result of the last card list lookup, set by fetchCard()
    private lateinit var cardInfo: SamsungPaySdkCallbackInfo

}
