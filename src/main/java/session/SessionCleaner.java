package session;

import android.webkit.CookieManager;

/**
 * Removes what a signed-in session left behind in the app's web views: the session cookies. The
 * product instance's bundle (settings and colours of the login screen) outlives the session.
 */
public class SessionCleaner {
    public void clear() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
