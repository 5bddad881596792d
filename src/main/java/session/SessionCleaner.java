package session;

import android.webkit.CookieManager;

import app.bundle.BundleManager;

/**
 * Removes what a signed-in session left behind: the server's product-instance bundle and the
 * session cookies.
 */
public class SessionCleaner {
    private final BundleManager bundleManager;

    public SessionCleaner(BundleManager bundleManager) {
        this.bundleManager = bundleManager;
    }

    public void clear() {
        bundleManager.setBundle(null);
        CookieManager.getInstance().removeAllCookies(null);
    }
}
