package com.pelvinex.mobileEnablement.pushProvisioningService.model

import android.os.Parcel
import android.os.Parcelable
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedDevice

/**
 * Data of the push-provisioning service: the card payload the app hands over, the requests and
 * answers of the issuer's provisioning API (verify wallets, Click to Pay encrypt/provision/status,
 * Samsung encrypt), and the wallet-side values the SDK works with.
 */
class ProvisioningModels {

    /** Card network of the payload. */
    enum class CardBrand { VISA, MASTER_CARD }

    /** Card product type as the Samsung encrypt API reports it. */
    enum class CardType { CREDIT, DEBIT, PREPAID }

    /** Wallet channel, as the server names it in the verify-wallets request and answer. */
    enum class ChannelType { GOOGLE, SAMSUNG, VCEH }

    /** Click to Pay provisioning flow chosen by the wallet category the server sends. */
    enum class ProvisionFlow(val category: String) {
        WALLET_CATEGORY_PAYS("PAYS"),
        WALLET_CATEGORY_SYNC_FLOW("SYNC_FLOW"),
        WALLET_CATEGORY_ASYNC_FLOW("ASYNC_FLOW"),
        DEFAULT_CATEGORY("DEFAULT")
    }

    /** The card the app asked to provision: brand and last digits from the validated payload, and the encrypted payload itself. */
    data class ProvisioningPayload(
        val cardBrand: CardBrand,
        val last4digits: String,
        val encPayload: String
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cardBrand.name)
            dest.writeString(last4digits)
            dest.writeString(encPayload)
        }

        companion object CREATOR : Parcelable.Creator<ProvisioningPayload> {
            override fun createFromParcel(source: Parcel): ProvisioningPayload =
                ProvisioningPayload(CardBrand.valueOf(source.readString()!!), source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<ProvisioningPayload?> = arrayOfNulls(size)
        }
    }

    /** Samsung Pay partner data of the issuer: service id and token-service issuer name. */
    data class ProvisioningCard(
        var samsungPayServiceId: String? = null,
        var samsungPayTspIssuerName: String? = null
    )

    /** One wallet of the device sent to the verify-wallets API. */
    data class WalletRequestItem(
        val channel: String,
        val walletId: String,
        val deviceId: String
    )

    /** Body of the verify-wallets (androidWallets) API. */
    data class VerifyWalletRequest(
        val encPayload: String,
        val wallets: List<WalletRequestItem>
    )

    /** One wallet the server allows for the card. */
    data class WalletEntry(
        val channel: String,
        val status: String,
        val tokenRequestor: String,
        val category: String,
        val tokenRequestorLogo: String?
    )

    /** Answer of the verify-wallets API. */
    data class VerifyWalletResponseModel(
        val wallets: List<WalletEntry>
    )

    /** Provisioning state of the card in one wallet on the device. */
    data class ProvisionResult(
        val status: VPProvisionStatus?,
        val reason: String? = null,
        val device: VPSupportedDevice? = null
    )

    /** Token details read from a wallet: the wallet account (Google Pay device) id, or the Samsung Pay token's last digits and SDK status. */
    data class TokenDetails(
        val clientWalletAccountId: String?,
        val tokenLast4: String? = null,
        val status: Int? = null
    )

    /** Body of the Click to Pay encrypt-payload API (sync flow). */
    data class EncryptPayloadRequest(
        val encPayload: String,
        val walletName: String,
        val eventType: String,
        val channel: String
    )

    /** Answer of the Click to Pay encrypt-payload API: the page that completes provisioning. */
    data class EncryptPayloadResponse(
        val url: String
    )

    /** Body of the Click to Pay provision API (async flow). */
    data class EncryptedPayloadRequest(
        val encPayload: String,
        val walletName: String
    )

    /** Answer of the Click to Pay provision and provision-status APIs. */
    data class ProvisionRequest(
        val provisionId: String,
        val status: String
    )

    /** Answer of the Google Pay encrypt API: the opaque payment card and the card holder's address. */
    data class ProvisionModel(
        val opaquePaymentCard: String,
        val address: AddressInfo?
    )

    /** How a wallet provisioning ended, as the confirm-provisioning call reports it. */
    enum class ProvisioningEvent { SDK_PUSH_SAMSUNG_COMPLETE, SDK_PUSH_SAMSUNG_FAIL }

    /** Card holder address handed to Google Pay. */
    data class AddressInfo(
        val name: String?,
        val address1: String?,
        val address2: String?,
        val city: String?,
        val state: String?,
        val countryCode: String?,
        val postalCode: String?,
        val phoneNumber: String?
    )

    /** Body of the Samsung encrypt API. */
    data class SamsungEncryptRequest(
        val encPayload: String,
        val deviceId: String,
        val walletId: String,
        val pushProvisionData: String
    )

    /** Answer of the Samsung encrypt API: the payload to add to Samsung Pay and the card's type and brand. */
    data class SamsungEncryptResult(
        val token: String,
        val cardType: String,
        val cardBrand: String
    )
}
