package app.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.protection.SettingsManager;

/**
 * The service addresses and texts the app reads by name. An address comes from its setting
 * (SettingsManager: developer.json, the server bundle, then the string resource of that name);
 * an address that is not configured gives null.
 */
public class ResourceStrings {

    private ResourceStrings() {
    }

    private static Uri settingUri(String key) {
        String value = SettingsManager.getInstance().getString(key);
        return TextUtils.isEmpty(value) ? null : Uri.parse(value);
    }

    public static Uri getIdpServiceUri(Context context) {
        return settingUri(SettingsManager.idpServiceUriKey);
    }

    public static Uri getAuthorizationServicesUri(Context context) {
        return settingUri(SettingsManager.authorizationServicesUriKey);
    }

    public static Uri getConsumerServiceUri(Context context) {
        return settingUri(SettingsManager.consumerServiceUriKey);
    }

    /** The string resource with this name; throws Resources.NotFoundException when there is none. */
    public static CharSequence getText(Context context, String name) {
        return context.getResources().getText(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
