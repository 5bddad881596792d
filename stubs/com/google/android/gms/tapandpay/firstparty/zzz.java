// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.firstparty.zzz
// (obfuscated there; the payment settings of onPaymentSettingsRead, which the service hands to its callbacks).
// Only what app/galvelia's callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads
// nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzz implements Parcelable {
    public static final Creator<zzz> CREATOR = new Creator<zzz>() {
        @Override
        public zzz createFromParcel(Parcel source) {
            return new zzz();
        }

        @Override
        public zzz[] newArray(int size) {
            return new zzz[size];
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
