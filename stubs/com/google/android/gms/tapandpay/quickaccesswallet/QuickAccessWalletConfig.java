// Stand-in for the closed Tap-and-Pay library's parcelable
// com.google.android.gms.tapandpay.quickaccesswallet.QuickAccessWalletConfig (the quick-access wallet
// configuration of onWalletConfig, which the service hands to its callbacks). Only what app/galvelia's callbacks
// use: the type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.quickaccesswallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class QuickAccessWalletConfig implements Parcelable {
    public static final Creator<QuickAccessWalletConfig> CREATOR = new Creator<QuickAccessWalletConfig>() {
        @Override
        public QuickAccessWalletConfig createFromParcel(Parcel source) {
            return new QuickAccessWalletConfig();
        }

        @Override
        public QuickAccessWalletConfig[] newArray(int size) {
            return new QuickAccessWalletConfig[size];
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
