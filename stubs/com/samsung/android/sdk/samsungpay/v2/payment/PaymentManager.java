// Stand-in for the closed Samsung Pay SDK in-app payment manager (com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager).
package com.samsung.android.sdk.samsungpay.v2.payment;

import android.content.Context;

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.SpaySdk;

public class PaymentManager extends SpaySdk {
    public PaymentManager(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }
}
