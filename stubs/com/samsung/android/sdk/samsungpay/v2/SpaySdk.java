// Stand-in for the closed Samsung Pay SDK (com.samsung.android.sdk.samsungpay.v2), which no public
// registry serves. Only the members the push-provisioning SDK uses. The stand-in's wallet lives in
// this process: Samsung Pay counts as present when its app package is installed on the device.
package com.samsung.android.sdk.samsungpay.v2;

import android.content.Context;
import android.content.pm.PackageManager;

/** Base of the Samsung Pay SDK managers: status codes, keys and the partner the calls are made for. */
public abstract class SpaySdk {
    public static final int SPAY_NOT_SUPPORTED = 0;
    public static final int SPAY_NOT_READY = 1;
    public static final int SPAY_READY = 2;
    public static final int ERROR_NONE = 0;
    public static final int ERROR_SPAY_PKG_NOT_FOUND = -357;
    public static final int ERROR_SPAY_APP_NEED_TO_UPDATE = -356;
    public static final int ERROR_SPAY_SETUP_NOT_COMPLETED = -358;
    public static final int ERROR_NO_NETWORK = -21;
    public static final int ERROR_USER_CANCELED = -7;

    public static final String EXTRA_ERROR_REASON = "errorReason";
    public static final String PARTNER_SERVICE_TYPE = "PartnerServiceType";
    public static final String EXTRA_ISSUER_NAME = "issuerName";
    public static final String WALLET_DM_ID = "walletDMId";
    public static final String DEVICE_ID = "deviceId";
    public static final String WALLET_USER_ID = "walletUserId";

    /** Package of the Samsung Pay app the SDK talks to. */
    static final String SPAY_PACKAGE = "com.samsung.android.spay";

    public enum Brand { AMERICANEXPRESS, MASTERCARD, VISA, DISCOVER, CHINAUNIONPAY, NUMBER_OF_BRANDS }

    public enum ServiceType { INAPP_PAYMENT, APP2APP, WEB_PAYMENT, MOBILEWEB_PAYMENT }

    protected final Context context;
    protected final PartnerInfo partnerInfo;

    protected SpaySdk(Context context, PartnerInfo partnerInfo) {
        this.context = context;
        this.partnerInfo = partnerInfo;
    }

    /** Whether the Samsung Pay app is installed, as the real SDK checks before each call. */
    protected boolean isSpayInstalled() {
        try {
            context.getPackageManager().getPackageInfo(SPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
