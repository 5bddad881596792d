package provisioning

/**
 * Adds the user's debit card to a phone wallet through the bundled provisioning SDK. The login
 * screen starts it once the startup bundle has loaded; the wallet work itself joins it with the
 * wallet issue (README).
 */
class CardProvisioningManager {
    fun start() {
    }
}
