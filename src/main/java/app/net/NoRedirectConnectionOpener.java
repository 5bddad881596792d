/*
 * Supplies AppAuth with connections opened through HttpConnections.INSTANCE but with redirects
 * turned off on each one, so a redirect response reaches AppAuth as is instead of being followed.
 */
package app.net;

import android.net.Uri;

import java.net.HttpURLConnection;

import http.HttpConnections;
import net.openid.appauth.connectivity.ConnectionBuilder;

public class NoRedirectConnectionOpener implements ConnectionBuilder {
    public static final app.net.NoRedirectConnectionOpener instance = new app.net.NoRedirectConnectionOpener();

    private NoRedirectConnectionOpener() { }

    @Override
    public HttpURLConnection openConnection(Uri uri) {
        HttpURLConnection conn = HttpConnections.INSTANCE.openConnection(uri);
        conn.setInstanceFollowRedirects(false);
        return conn;
    }
}
