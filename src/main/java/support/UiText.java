package support;

import android.content.Context;
import android.net.Uri;

import com.belsavik.mobilebenefits.ppdbp.R;

/**
 * The addresses of the consumer service calls made from the login screen. Each is built on the
 * service's base address, the ConsumerServiceUri setting (a string resource, the name that
 * app.protection.SettingsManager reads as consumerServiceUriKey).
 */
public class UiText {

    private UiText() {
    }

    private static Uri.Builder consumerService(Context context) {
        return Uri.parse(context.getString(R.string.ConsumerServiceUri)).buildUpon();
    }

    /** The startup bundle of the product instance with this key. */
    public static Uri startupUrl(Context context, String startupKey) {
        return consumerService(context).appendPath("startup").appendPath(startupKey).build();
    }

    /** The login result after a sign-in at the external (OpenID) sign-in service. */
    public static Uri externalLoginUrl(Context context) {
        return consumerService(context).appendPath("login").appendPath("external").build();
    }

    public static Uri passwordLoginUrl(Context context) {
        return consumerService(context).appendPath("login").appendPath("password").build();
    }

    public static Uri fingerprintLoginUrl(Context context) {
        return consumerService(context).appendPath("login").appendPath("fingerprint").build();
    }

    public static Uri passcodeLoginUrl(Context context) {
        return consumerService(context).appendPath("login").appendPath("passcode").build();
    }

    /** Opens the consumer session once a login has succeeded. */
    public static Uri consumerSessionUrl(Context context) {
        return consumerService(context).appendPath("session").build();
    }

    /** The signed-in user's home dashboard (a Screen). */
    public static Uri homeScreenUrl(Context context) {
        return consumerService(context).appendPath("home").build();
    }

    /** The credential stored for this device, unlocked with the passcode. */
    public static Uri passcodeSetupUrl(Context context, String deviceKey) {
        return consumerService(context).appendPath("devices").appendPath(deviceKey).appendPath("credential").build();
    }
}
