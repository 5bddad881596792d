package util;

import android.net.Uri;

/**
 * Reads the RSA challenge values that the service puts in the address of a challenge screen: the
 * RSA transaction id, the repeater transaction id and the challenge type (e.g. SMS). Each is null
 * when the address or the parameter is missing.
 */
public class RsaUriUtils {
    private static final String TRANSACTION_ID = "RsaTransactionId";
    private static final String REPEATER_TRANSACTION_ID = "RsaRepeaterTransactionId";
    private static final String CHALLENGE_TYPE = "ChallengeType";

    private RsaUriUtils() {}

    public static String transactionId(Uri uri) {
        return parameter(uri, TRANSACTION_ID);
    }

    public static String repeaterTransactionId(Uri uri) {
        return parameter(uri, REPEATER_TRANSACTION_ID);
    }

    public static String challengeType(Uri uri) {
        return parameter(uri, CHALLENGE_TYPE);
    }

    private static String parameter(Uri uri, String name) {
        if (uri == null || uri.isOpaque())
            return null;
        return uri.getQueryParameter(name);
    }
}
