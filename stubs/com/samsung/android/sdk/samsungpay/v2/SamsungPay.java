// Stand-in for the closed Samsung Pay SDK manager (com.samsung.android.sdk.samsungpay.v2.SamsungPay):
// Samsung Pay's state on this device and the wallet's ids.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.UUID;

public class SamsungPay extends SpaySdk {
    private static String walletDmId;
    private static String deviceId;

    public SamsungPay(Context context, PartnerInfo partnerInfo) {
        super(context, partnerInfo);
    }

    public void getSamsungPayStatus(StatusListener listener) {
        Bundle data = new Bundle();
        if (!isSpayInstalled()) {
            data.putInt(EXTRA_ERROR_REASON, ERROR_SPAY_PKG_NOT_FOUND);
            listener.onSuccess(SPAY_NOT_SUPPORTED, data);
            return;
        }
        listener.onSuccess(SPAY_READY, data);
    }

    public void getWalletInfo(List<String> keys, StatusListener listener) {
        if (!isSpayInstalled()) {
            Bundle error = new Bundle();
            error.putInt(EXTRA_ERROR_REASON, ERROR_SPAY_PKG_NOT_FOUND);
            listener.onFail(ERROR_SPAY_PKG_NOT_FOUND, error);
            return;
        }
        synchronized (SamsungPay.class) {
            if (walletDmId == null) {
                walletDmId = UUID.randomUUID().toString();
                deviceId = UUID.randomUUID().toString();
            }
        }
        Bundle data = new Bundle();
        for (String key : keys) {
            if (WALLET_DM_ID.equals(key)) {
                data.putString(key, walletDmId);
            } else if (DEVICE_ID.equals(key)) {
                data.putString(key, deviceId);
            } else if (WALLET_USER_ID.equals(key)) {
                data.putString(key, walletDmId);
            }
        }
        listener.onSuccess(ERROR_NONE, data);
    }

    public void activateSamsungPay() {
    }

    public void goToUpdatePage() {
    }
}
