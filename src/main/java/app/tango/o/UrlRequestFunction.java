/*
 * Binds an ErrorHandler and a URL, so that applying it to an addErrorHandler argument calls
 * TokenRequests.requestFromUrl with all three; both fields are fixed at construction and reused on
 * every call.
 */
package app.tango.o;

import com.welrorel.protection.functional.ErrorHandler;
import com.welrorel.protection.functional.access$100;
import com.welrorel.protection.model.addErrorHandler;
import java.net.URL;

final class UrlRequestFunction implements access$100 {
    private final ErrorHandler handler;
    private final URL url;

    public UrlRequestFunction(ErrorHandler handler, URL url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public final Object protection(Object obj) {
        return TokenRequests.requestFromUrl(this.handler, this.url, (addErrorHandler) obj);
    }
}
