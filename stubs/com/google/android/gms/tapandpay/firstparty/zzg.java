// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.firstparty.zzg
// (obfuscated there; the card details of onCardDetails, which the service hands to its callbacks). Only what
// app/galvelia's callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzg implements Parcelable {
    public static final Creator<zzg> CREATOR = new Creator<zzg>() {
        @Override
        public zzg createFromParcel(Parcel source) {
            return new zzg();
        }

        @Override
        public zzg[] newArray(int size) {
            return new zzg[size];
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
