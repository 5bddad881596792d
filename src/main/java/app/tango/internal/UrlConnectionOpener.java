package app.tango.internal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HttpTransport's default way to open a connection for a URL.
 */
final class UrlConnectionOpener implements com.welrorel.protection.functional.lambda$protection$4<URL, HttpURLConnection, IOException> {
    static final UrlConnectionOpener INSTANCE = new UrlConnectionOpener();

    private UrlConnectionOpener() {
    }

    @Override
    public HttpURLConnection BuildConfig(URL url) {
        return HttpTransport.openConnection(url);
    }
}
