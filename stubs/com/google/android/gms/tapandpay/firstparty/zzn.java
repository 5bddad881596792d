// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.firstparty.zzn
// (obfuscated there; the rewards of onRewardsRead, which the service hands to its callbacks). Only what
// app/galvelia's callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzn implements Parcelable {
    public static final Creator<zzn> CREATOR = new Creator<zzn>() {
        @Override
        public zzn createFromParcel(Parcel source) {
            return new zzn();
        }

        @Override
        public zzn[] newArray(int size) {
            return new zzn[size];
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
