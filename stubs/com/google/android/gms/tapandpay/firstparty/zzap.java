// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.firstparty.zzap
// (obfuscated there; the apps of onAppsRead, which the service hands to its callbacks). Only what app/galvelia's
// callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzap implements Parcelable {
    public static final Creator<zzap> CREATOR = new Creator<zzap>() {
        @Override
        public zzap createFromParcel(Parcel source) {
            return new zzap();
        }

        @Override
        public zzap[] newArray(int size) {
            return new zzap[size];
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
