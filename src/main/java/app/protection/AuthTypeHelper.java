/*
 * Answers which sign-in method is configured by reading the credential-type setting afresh on
 * every call and matching it to AuthenticationType.
 */
package app.protection;

import app.auth.AuthenticationType;

public class AuthTypeHelper {
    private static AuthTypeHelper instance;

    private static AuthenticationType readAuthType() {
        String rawAuthType = SettingsManager.getInstance().getString(SettingsManager.credentialTypeKey);
        // A missing setting (null) or a name no constant matches makes valueOf throw, so this
        // returns null and every check below is false; isUsernamePassword also accepts
        // RsaIdpNative.
        try {
            return AuthenticationType.valueOf(rawAuthType);
        } catch (Exception ex) { return null; }
    }

    public static AuthTypeHelper getInstance() {
        if (instance == null)
            instance = new AuthTypeHelper();
        return instance;
    }

    public AuthTypeHelper() {
    }

    public boolean isRsaIdp() {
        return readAuthType() == AuthenticationType.RsaIdpNative;
    }
    public boolean isTicketPin() {
        return readAuthType() == AuthenticationType.TicketPin;
    }
    public boolean isUsernamePassword() {
        return readAuthType() == AuthenticationType.UsernamePassword || readAuthType() == AuthenticationType.RsaIdpNative;
    }
}
