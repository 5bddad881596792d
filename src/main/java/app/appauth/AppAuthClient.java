package app.appauth;

import android.content.Context;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthorizationService;

/**
 * Makes the AppAuth service that refreshes tokens and runs authorization requests. Each caller
 * disposes the service it gets once its request is done.
 */
public class AppAuthClient {

    private AppAuthClient() {
    }

    /** A null configuration means AppAuth's default one. */
    public static AuthorizationService createAuthorizationService(Context context, AppAuthConfiguration configuration) {
        return new AuthorizationService(context.getApplicationContext(),
                configuration != null ? configuration : AppAuthConfiguration.DEFAULT);
    }
}
