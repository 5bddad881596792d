// Stand-in for the closed Samsung Pay SDK watch manager (com.samsung.android.sdk.samsungpay.v2.WatchManager).
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;

public class WatchManager extends SpaySdk {
    public WatchManager(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }
}
