package com.pelvinex.mobileEnablement.pushProvisioning.flow2

import android.app.Activity
import android.content.Context
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.issuer.TokenInfo
import com.google.android.gms.tapandpay.issuer.UserAddress
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedDevice
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi.SamsungPayApi
import com.pelvinex.mobileEnablement.pushProvisioning.view.ViewMarker
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The Google Pay side of push provisioning for one card ([payload]): reads the active wallet, the
 * device id and the wallet's tokens through [PushProvisionManager], and launches the Google Pay
 * screens that create a wallet, push the card or select an existing token.
 */
class ProvisionTokenHandler(
    context: Context,
    private val payload: ProvisioningModels.ProvisioningPayload,
    private val samsungPayApi: SamsungPayApi
) : ViewMarker {

    private val manager = PushProvisionManager(context)

    /** The active Google Pay wallet id, or null when there is none (or it can't be read). */
    suspend fun getWalletId(): String? = suspendCoroutine { continuation ->
        manager.loadCardState(object : TokenListener {
            override fun onResult(result: WalletState) {
                continuation.resume(if (result is WalletState.WalletExists) result.walletId else null)
            }
        })
    }

    /** The stable hardware id Google Pay gives for this device. */
    suspend fun getDeviceId(): String = manager.awaitResult()

    /**
     * Where the card stands in Google Pay: already there (with its token state) when a token of
     * the same network and last digits is in the wallet, otherwise ready to provision. Null when
     * the wallet's tokens can't be read.
     */
    suspend fun provisionFromToken(): ProvisioningModels.ProvisionResult? = suspendCoroutine { continuation ->
        manager.fetchCards(object : TokenInfoListener {
            override fun onTokensLoaded(tokenInfoList: List<TokenInfo>) {
                val token = tokenInfoList.firstOrNull {
                    it.fpanLastFour == payload.last4digits && it.network == networkOf(payload.cardBrand)
                }
                if (token == null) {
                    continuation.resume(ProvisioningModels.ProvisionResult(VPProvisionStatus.ReadyToProvision))
                    return
                }
                val tokenStatus = TokenStatusMapper.fromCode(token.tokenState)
                val device = VPSupportedDevice(tokenStatus = tokenStatus)
                continuation.resume(ProvisioningModels.ProvisionResult(VPProvisionStatus.AlreadyProvisioned, token.issuerTokenId, device))
            }

            override fun onTokensUnavailable() {
                continuation.resume(null)
            }
        })
    }

    /** State of the card's token in Google Pay, or null when the card has no token there (or the tokens can't be read). */
    suspend fun getTokenStatus(): VPDeviceTokenStatus? = provisionFromToken()?.device?.tokenStatus

    /** Opens Google Pay to create a wallet. */
    fun launchWalletActivity(activity: Activity, requestCode: Int) {
        manager.launchPushFlow(activity, requestCode)
    }

    /**
     * Opens Google Pay on the card's existing token [tokenRefId] (in state [tokenStatus]) so the user
     * selects it; the result comes back under request code 1002.
     */
    fun launchWalletActivityWithToken(activity: Activity, tokenRefId: String, cardBrand: ProvisioningModels.CardBrand, tokenStatus: Int) {
        manager.startProvisioning(activity, tokenRefId, cardBrand, SELECT_TOKEN_REQUEST)
    }

    /** Tokenizes an existing token of the card ([issuerId]) held for [accountNumber]. */
    fun startProvisioning(activity: Activity, requestCode: Int, issuerId: String, cardBrand: ProvisioningModels.CardBrand, accountNumber: String) {
        manager.startTokenization(activity, requestCode, issuerId, cardBrand, accountNumber)
    }

    /** Pushes the card's opaque payment card with the holder's address into Google Pay. */
    fun startProvisioning(
        activity: Activity,
        requestCode: Int,
        pushPayload: ByteArray,
        addressInfo: ProvisioningModels.AddressInfo,
        routingUrl: String,
        cardBrand: ProvisioningModels.CardBrand
    ) {
        val address = UserAddress.newBuilder()
            .setName(addressInfo.name)
            .setAddress1(addressInfo.address1)
            .setAddress2(addressInfo.address2)
            .setLocality(addressInfo.city)
            .setAdministrativeArea(addressInfo.state)
            .setCountryCode(addressInfo.countryCode)
            .setPostalCode(addressInfo.postalCode)
            .setPhoneNumber(addressInfo.phoneNumber)
            .build()
        manager.tokenize(activity, requestCode, pushPayload, address, payload.last4digits, cardBrand)
    }

    private companion object {
        const val SELECT_TOKEN_REQUEST = 1002
    }

    private fun networkOf(brand: ProvisioningModels.CardBrand): Int = when (brand) {
        ProvisioningModels.CardBrand.VISA -> TapAndPay.CARD_NETWORK_VISA
        ProvisioningModels.CardBrand.MASTER_CARD -> TapAndPay.CARD_NETWORK_MASTERCARD
    }
}
