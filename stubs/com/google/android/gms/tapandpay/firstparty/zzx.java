// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.firstparty.zzx
// (obfuscated there; the transaction list of onTransactionsListed, which the service hands to its callbacks).
// Only what app/galvelia's callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads
// nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzx implements Parcelable {
    public static final Creator<zzx> CREATOR = new Creator<zzx>() {
        @Override
        public zzx createFromParcel(Parcel source) {
            return new zzx();
        }

        @Override
        public zzx[] newArray(int size) {
            return new zzx[size];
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
