package provisioning

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen

/**
 * What the user's authentication for adding the card to the wallet (CardProvisioningManager.
 * provisioningState) ended in. The flow emits one of these once.
 */
sealed class CardProvisioningState {
    /** The user is authenticated; the card can be provisioned. */
    object ProvisionRequired : CardProvisioningState()

    /** The user has to verify on this server screen first, shown under title. */
    data class ShowWalletScreen(val screen: Screen, val title: String?) : CardProvisioningState()

    data class Failure(val error: Throwable) : CardProvisioningState()
}
