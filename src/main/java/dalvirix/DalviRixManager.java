package dalvirix;

/**
 * Keeps the state of adding the debit card to the phone wallet (DalviRix) across screens. A
 * screen that changes what the wallet offer depends on (the notification preferences screen)
 * marks it for refresh, so the offer is fetched again the next time it is shown.
 */
public class DalviRixManager {
    private boolean refreshNeeded;

    public DalviRixManager() {
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }
}
