// Stand-in for the closed Tap-and-Pay library's parcelable
// com.google.android.gms.tapandpay.firstparty.RetrieveInAppPaymentCredentialResponse (the in-app payment
// credential of onCredentialRetrieved, which the service hands to its callbacks). Only what app/galvelia's
// callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class RetrieveInAppPaymentCredentialResponse implements Parcelable {
    public static final Creator<RetrieveInAppPaymentCredentialResponse> CREATOR = new Creator<RetrieveInAppPaymentCredentialResponse>() {
        @Override
        public RetrieveInAppPaymentCredentialResponse createFromParcel(Parcel source) {
            return new RetrieveInAppPaymentCredentialResponse();
        }

        @Override
        public RetrieveInAppPaymentCredentialResponse[] newArray(int size) {
            return new RetrieveInAppPaymentCredentialResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
