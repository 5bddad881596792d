// Stand-in for the closed Tap-and-Pay library's parcelable com.google.android.gms.tapandpay.firstparty.zzab
// (obfuscated there; the push-tokenize result of onPushTokenized, which the service hands to its callbacks).
// Only what app/galvelia's callbacks use: the type and its CREATOR; it carries no fields, so it writes and reads
// nothing.
package com.google.android.gms.tapandpay.firstparty;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzab implements Parcelable {
    public static final Creator<zzab> CREATOR = new Creator<zzab>() {
        @Override
        public zzab createFromParcel(Parcel source) {
            return new zzab();
        }

        @Override
        public zzab[] newArray(int size) {
            return new zzab[size];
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
