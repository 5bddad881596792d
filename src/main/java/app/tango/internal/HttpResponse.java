package app.tango.internal;

import com.welrorel.protection.functional.isSubclassErrorHandlingOn;

import java.util.List;
import java.util.Map;

/**
 * What HttpTransport got back: the status, whether it is a 2xx, the headers, the TLS details of
 * an HTTPS connection and the body bytes.
 */
public final class HttpResponse {
    public final int statusCode;
    public final boolean successful;
    public final Map<String, List<String>> headers;
    public final isSubclassErrorHandlingOn<TlsInfo> tlsInfo;
    public final byte[] body;

    private HttpResponse(int statusCode, boolean successful, Map<String, List<String>> headers,
            isSubclassErrorHandlingOn<TlsInfo> tlsInfo, byte[] body) {
        this.statusCode = statusCode;
        this.successful = successful;
        this.headers = headers;
        this.tlsInfo = tlsInfo;
        this.body = body;
    }

    public static HttpResponse create(int statusCode, boolean successful, Map<String, List<String>> headers,
            isSubclassErrorHandlingOn<TlsInfo> tlsInfo, byte[] body) {
        return new HttpResponse(statusCode, successful, headers, tlsInfo, body);
    }
}
