// Stand-in for Google's closed Tap-and-Pay client library (com.google.android.gms:play-services-tapandpay),
// which no public registry serves. Only the members the push-provisioning SDK calls.
package com.google.android.gms.tapandpay;

import android.content.Context;

/** Entry point of the Tap-and-Pay API and its status codes. */
public final class TapAndPay {
    /** No active wallet on the device. */
    public static final int TAP_AND_PAY_NO_ACTIVE_WALLET = 15002;
    /** The token is not in the active wallet. */
    public static final int TAP_AND_PAY_TOKEN_NOT_FOUND = 15003;
    /** The API is not available on this device. */
    public static final int TAP_AND_PAY_UNAVAILABLE = 15009;

    public static final int CARD_NETWORK_MASTERCARD = 3;
    public static final int CARD_NETWORK_VISA = 4;
    public static final int TOKEN_PROVIDER_MASTERCARD = 3;
    public static final int TOKEN_PROVIDER_VISA = 4;

    private TapAndPay() {
    }

    public static TapAndPayClient getClient(Context context) {
        return new TapAndPayClient(context);
    }
}
