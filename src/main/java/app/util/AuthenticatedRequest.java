package app.util;

import android.content.Context;

import app.protection.CredentialManager;
import app.protection.WelrorelProtectionClient;
import network.RequestHeaders;

/**
 * Runs a service call once the app-protection token is at hand. The token comes from the
 * Welrorel protection client; when it cannot be had, the callback is told to bypass the call
 * (bypass / cancelled is true) and gets no headers.
 */
public class AuthenticatedRequest {

    /** Gets the protection token (null when protection is disabled). */
    public interface TokenCallback {
        void onToken(String protectionToken, boolean bypass);
    }

    /** Gets the request headers for the call's address and the protection token. */
    public interface HeadersCallback {
        void onHeaders(RequestHeaders headers, String protectionToken, boolean cancelled);
    }

    private AuthenticatedRequest() {
    }

    public static void run(Context context, WelrorelProtectionClient client, TokenCallback callback) {
        client.getToken(context, (token, error) -> callback.onToken(token, error));
    }

    /** As run, with the session's request headers for url (CredentialManager.buildRequestHeaders). */
    public static void runWithToken(Context context, WelrorelProtectionClient client, String url, HeadersCallback callback) {
        run(context, client, (token, bypass) -> callback.onHeaders(
                bypass ? null : CredentialManager.getInstance().buildRequestHeaders(context, url), token, bypass));
    }

    public static void execute(Context context, WelrorelProtectionClient client, String url, HeadersCallback callback) {
        runWithToken(context, client, url, callback);
    }

    public static void request(Context context, WelrorelProtectionClient client, String url, HeadersCallback callback) {
        runWithToken(context, client, url, callback);
    }
}
