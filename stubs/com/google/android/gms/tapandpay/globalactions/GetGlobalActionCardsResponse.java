// Stand-in for the closed Tap-and-Pay library's parcelable
// com.google.android.gms.tapandpay.globalactions.GetGlobalActionCardsResponse (the global action cards of
// onGlobalActionCards, which the service hands to its callbacks). Only what app/galvelia's callbacks use: the
// type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.globalactions;

import android.os.Parcel;
import android.os.Parcelable;

public final class GetGlobalActionCardsResponse implements Parcelable {
    public static final Creator<GetGlobalActionCardsResponse> CREATOR = new Creator<GetGlobalActionCardsResponse>() {
        @Override
        public GetGlobalActionCardsResponse createFromParcel(Parcel source) {
            return new GetGlobalActionCardsResponse();
        }

        @Override
        public GetGlobalActionCardsResponse[] newArray(int size) {
            return new GetGlobalActionCardsResponse[size];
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
