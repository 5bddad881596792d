package app.protection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.welrorel.protection.android.Protection;
import com.welrorel.protection.model.NetworkFailureException;
import com.belsavik.mobilebenefits.Logger2;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ppdbp.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides a simple hook to get a token from the Welrorel protection SDK.
 * <p>
 * Instances are accessed via a static fromXXX factory method passing either a
 * Context, Fragment or Activity from which the MobileBenefits application is retrieved.
 */
@Deprecated(since = "This should only be used in Java. Use the new WelrorelProtectionProvider for Kotlin classes")
public class WelrorelProtectionClient {
    /**
     * Stays null when protection is disabled or the endpoint string is not a valid URL. getToken
     * relies on this to report the uninitialized state.
     */
    private Protection protection;
    /**
     * Every SDK result is posted through this handler. It is set only alongside protection, so it
     * is null whenever protection is null.
     */
    private Handler handler;

    private WelrorelProtectionClient() {
    }

    public interface TokenCallback {
        void onResult(String token, boolean error);
    }

    /**
     * Always returns a client, even when protection is disabled or the endpoint is malformed. In
     * those cases tokenProvider is never given a Protection instance.
     */
    public static WelrorelProtectionClient create(
            Context context,
            Handler handler,
            TokenProvider tokenProvider
    ) {
        if (!isEnabled(context)) {
            return new WelrorelProtectionClient();
        }

        URL url;
        try {
            // The endpoint comes from a string resource. A bad value is logged and leaves the
            // client without protection, rather than throwing.
            url = new URL(context.getString(R.string.WelrorelProtectionEndpoint));
        } catch (MalformedURLException exception) {
            Logger2.error("WelrorelProtection", "Cannot parse WelrorelProtectionEndpoint String as URL");
            return new WelrorelProtectionClient();
        }
        WelrorelProtectionClient client = new WelrorelProtectionClient();
        client.protection = Protection.protection(context, url);
        client.handler = handler;
        tokenProvider.setTokenProvider(client.protection);
        return client;
    }

    /**
     * Returns null for a null activity or when the application is not MobileBenefits. Callers must
     * handle null.
     */
    public static WelrorelProtectionClient fromActivity(Activity activity) {
        if (activity == null) {
            return null;
        }
        Application application = activity.getApplication();
        if (!(application instanceof MobileBenefits)) {
            return null;
        }
        return ((MobileBenefits) application).getProtectionClient();

    }

    /**
     * Uses the application context, so any Context of the running app resolves the same way. It
     * returns null under the same conditions as fromActivity.
     */
    public static WelrorelProtectionClient fromContext(Context context) {
        if (context == null) {
            return null;
        }
        Context maybeApp = context.getApplicationContext();
        if (!(maybeApp instanceof MobileBenefits)) {
            return null;
        }
        return ((MobileBenefits) maybeApp).getProtectionClient();
    }

    /**
     * A fragment that is not attached has no activity. fromActivity then gets null and returns
     * null.
     */
    public static WelrorelProtectionClient fromFragment(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        return fromActivity(fragment.getActivity());
    }

    /**
     * Any resource value other than "true", ignoring case, counts as disabled. This follows from
     * Boolean.parseBoolean.
     */
    public static boolean isEnabled(Context context) {
        return Boolean.parseBoolean(context.getString(R.string.WelrorelProtectionIsEnabled));
    }

    private static void notifyToken(TokenCallback callback, String token) {
        callback.onResult(token, false);
    }

    private void postToken(TokenCallback callback, String token) {
        handler.post(() -> notifyToken(callback, token));
    }

    private static void notifyError(TokenCallback callback) {
        callback.onResult(null, true);
    }

    private void onTokenError(TokenCallback callback, NetworkFailureException exception) {
        Logger2.errorWithCause("WelrorelProtection", "Welrorel Protection getToken returned an error.", exception);
        handler.post(() -> notifyError(callback));
    }

    /**
     * Requests a token and reports it to the callback.
     * <p>
     * When protection is disabled the callback gets a null token without an error. When the SDK
     * is not initialized or the request fails, it gets a null token with the error flag set.
     * Results of the SDK request are posted to the handler.
     */

    public void getToken(Context context, TokenCallback callback) {
        // Protection is checked again on every call, not only in create. If the resource reads as
        // disabled, the callback gets a null token without an error, even when an SDK instance
        // exists.
        if (!isEnabled(context)) {
            callback.onResult(null, false);
            return;
        }
        // This is reached when protection is enabled but create could not build the SDK instance.
        if (protection == null) {
            Logger2.error("WelrorelProtection", "Welrorel Protection instance is not initialized.");
            // The early results above run synchronously on the caller's thread. Only the SDK
            // results below go through the handler, so callbacks must work on both paths.
            callback.onResult(null, true);
            return;
        }
        // The SDK request runs on the shared AsyncTask thread pool. Success and failure are both
        // posted back through the handler, so the callback runs on the handler's thread.
        protection.getToken(
                (token -> postToken(callback, token)),
                (exception -> onTokenError(callback, exception)),
                AsyncTask.THREAD_POOL_EXECUTOR
        );

    }
}
