// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.firstparty.zzv
// (obfuscated there; the offer data of onOfferDataRead, which the service hands to its callbacks). Only what
// app/galvelia's callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzv implements Parcelable {
    public static final Creator<zzv> CREATOR = new Creator<zzv>() {
        @Override
        public zzv createFromParcel(Parcel source) {
            return new zzv();
        }

        @Override
        public zzv[] newArray(int size) {
            return new zzv[size];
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
