/*
 * Converts a URL to a URI through the shared stateless INSTANCE. BuildConfig casts its argument to
 * URL, so any other type throws ClassCastException.
 */
package app.tango.security;

import java.net.URL;

final class UrlToUri implements com.welrorel.protection.functional.lambda$protection$4 {
    public static final UrlToUri INSTANCE = new UrlToUri();

    public UrlToUri() {
    }

    @Override
    public final Object BuildConfig(Object obj) {
        try {
            // toURI throws the checked URISyntaxException for URLs that are not valid URIs, and
            // rethrow passes it on unchecked.
            return ((URL) obj).toURI();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
