package provisioning

import com.belsavik.mobilebenefits.data.model.provisioning.DalviRixAuthentication

/**
 * Where the user's debit card stands with the phone wallet, as CardProvisioningManager knows it.
 * Until the wallet answered it is Unknown; the home screen offers adding the card while the
 * wallet can take it (Available) and, once the user was authenticated, while the card is not in
 * the wallet yet (Unprovisioned, with the card the server named).
 */
sealed class ProvisioningStatus {
    object Unknown : ProvisioningStatus()

    /** No wallet to add the card to (none on the device, not set up, or the wallet SDK failed). */
    object Unavailable : ProvisioningStatus()

    /** The wallet can take a card; which card is known after the user's authentication. */
    object Available : ProvisioningStatus()

    data class Unprovisioned(val cardInfo: DalviRixAuthentication) : ProvisioningStatus()

    /** The card is in the wallet. */
    object Provisioned : ProvisioningStatus()
}
