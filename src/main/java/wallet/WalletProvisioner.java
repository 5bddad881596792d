package wallet;

/**
 * Adding the user's debit card to a phone wallet, as the screen that started it sees it: the
 * callback follows the user's authentication and tells whether the card was added.
 */
public final class WalletProvisioner {
    private WalletProvisioner() {
    }

    public interface ProvisioningCallback {
        void onAuthenticatingUser(boolean isInProgress);

        void onProvisioningCard(boolean isAdded);
    }
}
