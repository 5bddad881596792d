package provisioning

import android.app.Activity
import java.util.function.Consumer
import wallet.WalletProvisioner

/**
 * Adds the user's debit card to a phone wallet through the bundled provisioning SDK. The login
 * screen starts it once the startup bundle has loaded; the wallet work itself joins it with the
 * wallet issue (README). Until a wallet is found the status stays Unknown and the home screen
 * hides its wallet card.
 */
class CardProvisioningManager {
    enum class Status { Unknown, Unavailable, Available }

    private var status = Status.Unknown
    private val observers = mutableListOf<Consumer<Status>>()

    fun start() {
    }

    fun isAvailable(): Boolean = status == Status.Available

    /** The observer gets the current status now and each change after. */
    fun observeStatus(observer: Consumer<Status>) {
        observers.add(observer)
        observer.accept(status)
    }

    /** Without an available wallet no card is added. */
    fun provision(activity: Activity, callback: WalletProvisioner.ProvisioningCallback) {
        if (!isAvailable()) {
            callback.onProvisioningCard(false)
        }
    }
}
