// Stand-in for the closed Samsung Pay SDK MST manager (com.samsung.android.sdk.samsungpay.v2.payment.MstManager).
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

public class MstManager extends SpaySdk {
    public MstManager(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }
}
