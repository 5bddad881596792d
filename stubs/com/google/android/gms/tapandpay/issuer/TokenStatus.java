// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.issuer.TokenStatus
// (the token status of onTokenStatus, which the service hands to its callbacks). Only what app/galvelia's
// callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.issuer;

import android.os.Parcel;
import android.os.Parcelable;

public final class TokenStatus implements Parcelable {
    public static final Creator<TokenStatus> CREATOR = new Creator<TokenStatus>() {
        @Override
        public TokenStatus createFromParcel(Parcel source) {
            return new TokenStatus();
        }

        @Override
        public TokenStatus[] newArray(int size) {
            return new TokenStatus[size];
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
