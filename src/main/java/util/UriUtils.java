package util;

import android.content.Context;
import android.net.Uri;

import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * Addresses of the consumer service that the server-driven screens build themselves, on the
 * service's base address (the ConsumerServiceUri setting), and the address of a receipt post.
 */
public class UriUtils {

    private UriUtils() {
    }

    private static Uri.Builder consumerService(Context context) {
        return Uri.parse(context.getString(R.string.ConsumerServiceUri)).buildUpon();
    }

    /**
     * The screen that raises the session's permissions for a call the server refused with this
     * status (HSATransactionPermissionsRequired, SecurityQuestionsPermissionsRequired,
     * UsernamePasswordPermissionsRequired).
     */
    public static Uri getElevatePermissionsUri(Context context, String status) {
        return consumerService(context).appendPath("elevatepermissions").appendQueryParameter("status", status).build();
    }

    /** The session with raised permissions, fetched once the elevated login succeeded. */
    public static Uri getElevatedLoginUri(Context context) {
        return consumerService(context).appendPath("session").appendPath("elevated").build();
    }

    /**
     * The address that posts a receipt chosen in the receipt organizer: the post address with the
     * organizer receipt's address as its "receipt" parameter.
     */
    public static Uri buildReceiptUri(Uri receiptUri, Uri postReceiptUri) {
        return postReceiptUri.buildUpon().appendQueryParameter("receipt", receiptUri.toString()).build();
    }
}
