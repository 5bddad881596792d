package login;

import android.content.Context;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import analytics.AnalyticsManager2;
import auth.AppAuthConfigurationManager;
import startup.StartupBundle;

/**
 * Brings the app's sign-in services up to date with a freshly loaded post-login startup bundle
 * before the login screen is shown again: the external sign-in configuration is read anew from the
 * settings, and the stored AppAuth state is reloaded.
 */
public class PostLoginConfigurator {
    private PostLoginConfigurator() {}

    public static void configure(Context context, AnalyticsManager analyticsManager, StartupBundle startupBundle,
            AppAuthConfigurationManager configurationManager, AnalyticsManager2 authStateHolder) {
        configurationManager.getConfigurationData();
        authStateHolder.initialize(context);
    }
}
