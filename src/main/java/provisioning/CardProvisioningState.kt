package provisioning

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen

/**
 * What the user's authentication for adding the card to the wallet (CardProvisioningManager.
 * provisioningState) ended in. The flow emits one of these once.
 */
sealed class CardProvisioningState {
    /** The user is authenticated; the card can be provisioned. */
    object ProvisionRequired : CardProvisioningState()

    /** The user has to verify on this server screen first; argument is its title. */
    data class ShowWalletScreen(val screen: Screen, val argument: String?) : CardProvisioningState()

    data class Failure(val error: Throwable) : CardProvisioningState()
}
