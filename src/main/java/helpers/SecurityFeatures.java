package helpers;

import app.protection.AuthTypeHelper;
import app.protection.SettingsManager;

/**
 * The login features the product instance turns on: the login mode, device tracking and saving the
 * username. Read from the settings on every call, so a newly stored startup bundle applies at once.
 */
public class SecurityFeatures {
    private static SecurityFeatures instance;

    public static synchronized SecurityFeatures getInstance() {
        if (instance == null)
            instance = new SecurityFeatures();
        return instance;
    }

    public boolean isPasscodeLoginEnabled() {
        return AuthTypeHelper.getInstance().isTicketPin();
    }

    public boolean isUsernamePasswordLoginEnabled() {
        return AuthTypeHelper.getInstance().isUsernamePassword();
    }

    /**
     * The RSA login sends the device's phone and location data, which is why it asks for those
     * permissions first.
     */
    public boolean isDeviceTrackingEnabled() {
        return AuthTypeHelper.getInstance().isRsaIdp();
    }

    public boolean isSaveUsernameAllowed() {
        return SettingsManager.getInstance().getBoolean(SettingsManager.enableSaveUsernameKey);
    }
}
