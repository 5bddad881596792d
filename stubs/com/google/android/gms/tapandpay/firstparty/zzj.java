// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.firstparty.zzj
// (obfuscated there; the card info of onCardInfo, which the service hands to its callbacks). Only what
// app/galvelia's callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzj implements Parcelable {
    public static final Creator<zzj> CREATOR = new Creator<zzj>() {
        @Override
        public zzj createFromParcel(Parcel source) {
            return new zzj();
        }

        @Override
        public zzj[] newArray(int size) {
            return new zzj[size];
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
