// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.firstparty.zzad
// (obfuscated there; the data of onDataReceived, which the service hands to its callbacks). Only what
// app/galvelia's callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzad implements Parcelable {
    public static final Creator<zzad> CREATOR = new Creator<zzad>() {
        @Override
        public zzad createFromParcel(Parcel source) {
            return new zzad();
        }

        @Override
        public zzad[] newArray(int size) {
            return new zzad[size];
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
