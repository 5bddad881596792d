package core;

import android.content.Context;
import android.net.Uri;

import app.protection.CredentialManager;
import app.protection.ServiceType;

/**
 * Tells the home screen where a custom quick link leads: an address of the consumer service is
 * one of the app's own screens, any other address is a page outside the app.
 */
public class HomeDependencyOne {
    public boolean isAppScreen(Context context, Uri uri) {
        return uri != null && CredentialManager.getServiceTypeForUri(context, uri.toString()) == ServiceType.ConsumerService;
    }
}
