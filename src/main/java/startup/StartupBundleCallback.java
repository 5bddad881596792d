package startup;

import android.content.Context;
import android.widget.Toast;

import com.belsavik.mobilebenefits.webservice.ServiceResponse;

/**
 * Gets the signed-in user's startup bundle from StartupBundleLoader.load. When it cannot be
 * loaded, the server's message is shown, unless the callback is quiet (work that the user did not
 * ask for, such as the rate-the-app check).
 */
public abstract class StartupBundleCallback {
    private final boolean quiet;

    public StartupBundleCallback() {
        this(false);
    }

    public StartupBundleCallback(boolean quiet) {
        this.quiet = quiet;
    }

    public abstract void onPostLoginStartupBundleReady(StartupBundleLoader startupBundleLoader);

    void onStartupBundleFailed(Context context, ServiceResponse<?> response) {
        if (!quiet && response.result != null && response.result.getMessage() != null)
            Toast.makeText(context, response.result.getMessage(), Toast.LENGTH_LONG).show();
    }
}
