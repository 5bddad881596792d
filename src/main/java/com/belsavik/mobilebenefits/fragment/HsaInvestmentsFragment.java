package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.webkit.CookieManager;

/**
 * The HSA investments web screen. It signs in to the investment provider's site with cookies;
 * leaving investments or the session drops them, so the provider's session ends too.
 */
public class HsaInvestmentsFragment extends androidx.fragment.app.Fragment {

    /** Ends the investment provider's web session when the user leaves investments. */
    public static void InvestmentLogout(Activity activity) {
        flushCookies();
    }

    /** Removes the web cookies of the investment provider's session. */
    public static void flushCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
