package app.tango.internal;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;

import java.net.URL;
import java.util.Map;

/**
 * One request HttpTransport sends: the URL, the method, the headers and an optional text body.
 */
public final class HttpRequest {
    public enum Method {
        GET,
        POST
    }

    public final URL url;
    public final Method method;
    public final Map<String, String> headers;
    public final isSubclassErrorHandlingOn<String> body;

    public HttpRequest(URL url, Method method, Map<String, String> headers, isSubclassErrorHandlingOn<String> body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }
}
