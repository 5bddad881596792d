// Stand-in for the closed Tap-and-Pay library's parcelable
// com.google.android.gms.tapandpay.issuer.PushProvisionSessionContext (the push-provisioning session of
// onPushProvisionSession, which the service hands to its callbacks). Only what app/galvelia's callbacks use: the
// type and its CREATOR; it carries no fields, so it writes and reads nothing.
package com.google.android.gms.tapandpay.issuer;

import android.os.Parcel;
import android.os.Parcelable;

public final class PushProvisionSessionContext implements Parcelable {
    public static final Creator<PushProvisionSessionContext> CREATOR = new Creator<PushProvisionSessionContext>() {
        @Override
        public PushProvisionSessionContext createFromParcel(Parcel source) {
            return new PushProvisionSessionContext();
        }

        @Override
        public PushProvisionSessionContext[] newArray(int size) {
            return new PushProvisionSessionContext[size];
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
