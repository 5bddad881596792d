package startup;

import android.net.Uri;

import java.io.Serializable;

/**
 * The startup bundle of a signed-in user: what the server adds to the product instance's startup
 * bundle once a consumer session is open (the addresses of the user's screens and the features
 * the user has). Addresses the user has no screen for are null.
 */
public class StartupBundle implements Serializable {
    public String bankAccountsUri;
    public String bankAccountsTitle;
    public boolean cameraRollEnabled;
    public String receiptOrganizerUri;
    public String rateTheAppUri;
    public String investmentsUri;
    public boolean showBwaInAddOptionsMenu;

    private static Uri parse(String uri) {
        return uri == null ? null : Uri.parse(uri);
    }

    public Uri getReceiptOrganizerUri() {
        return parse(receiptOrganizerUri);
    }

    public Uri getRateTheAppUri() {
        return parse(rateTheAppUri);
    }

    public boolean showBwaInAddOptionsMenu() {
        return showBwaInAddOptionsMenu;
    }

    public Uri getInvestmentsUri() {
        return parse(investmentsUri);
    }
}
