package startup;

import android.content.Context;

import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;

import java.util.ArrayList;
import java.util.List;

import app.protection.AppInitializer;
import app.protection.CredentialManager;
import app.protection.WelrorelProtectionClient;
import app.util.AuthenticatedRequest;
import support.UiText;

/**
 * Loads the signed-in user's startup bundle once per session (the startup call made with the
 * session's headers) and hands it to each callback. Callbacks that come while the call runs wait
 * for it; clear forgets the bundle when the session ends. Runs on the main thread.
 */
public class StartupBundleLoader {
    private static StartupBundleLoader loaded;
    private static final List<StartupBundleCallback> waiting = new ArrayList<>();

    private final StartupBundle bundle;

    private StartupBundleLoader(StartupBundle bundle) {
        this.bundle = bundle;
    }

    public StartupBundle getBundle() {
        return bundle;
    }

    public static void load(Context context, StartupBundleCallback callback) {
        if (loaded != null) {
            callback.onPostLoginStartupBundleReady(loaded);
            return;
        }
        waiting.add(callback);
        if (waiting.size() > 1)
            return;
        Context appContext = context.getApplicationContext();
        String url = UiText.startupUrl(appContext, AppInitializer.getSettings(appContext).getStartupKey()).toString();
        AuthenticatedRequest.run(appContext, WelrorelProtectionClient.fromContext(appContext), (token, bypass) -> {
            if (bypass) {
                finish(context, new ServiceResponse<StartupBundle>().toErrorResponse());
            } else {
                ServiceClient.fetchWithAuth(url, StartupBundle.class, true, response -> finish(context, response), token,
                        CredentialManager.getInstance().buildRequestHeaders(appContext, url));
            }
        });
    }

    private static void finish(Context context, ServiceResponse<StartupBundle> response) {
        List<StartupBundleCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        if (response.isSuccessful() && response.data != null) {
            loaded = new StartupBundleLoader(response.data);
            for (StartupBundleCallback callback : callbacks)
                callback.onPostLoginStartupBundleReady(loaded);
        } else {
            response.toErrorResponse();
            for (StartupBundleCallback callback : callbacks)
                callback.onStartupBundleFailed(context, response);
        }
    }

    public static void clear() {
        loaded = null;
    }
}
