package app.protection;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;
import com.google.gson.Gson;

import dagger.hilt.EntryPoints;

import java.util.UUID;

/**
 * App-wide state kept in SharedPreferences: the service addresses, the prominent-disclosure flag
 * (getInstance) and the login settings (getSettings). init runs once at application start.
 */
public class AppInitializer {
    private static final String PREFERENCES = "AppInitializer";
    private static AppInitializer instance;

    private final SharedPreferences preferences;
    private final Settings settings;

    private AppInitializer(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        settings = new Settings(context.getApplicationContext(), preferences, context.getString(R.string.ProductInstanceId));
    }

    /** Creates the instance and gives this installation its device key if it has none yet. */
    public static void init(Context context) {
        getSettings(context).getDeviceKey();
    }

    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer(context);
        }
        return instance;
    }

    public static Settings getSettings(Context context) {
        return getInstance(context).settings;
    }

    public String getIdpServiceUri() {
        return preferences.getString("IdpServiceUri", null);
    }

    public void setIdpServiceUri(String uri) {
        preferences.edit().putString("IdpServiceUri", uri).apply();
    }

    /** The IdP address tenants are added to: the persisted one, else the IdpServiceUri setting. */
    public String getIdpServiceBaseUri() {
        String uri = getIdpServiceUri();
        return uri != null ? uri : SettingsManager.getInstance().getString(SettingsManager.idpServiceUriKey);
    }

    public String getConsumerServiceUri() {
        return preferences.getString("ConsumerServiceUri", null);
    }

    public void setConsumerServiceUri(String uri) {
        preferences.edit().putString("ConsumerServiceUri", uri).apply();
    }

    public boolean isProminentDisclosureShown() {
        return preferences.getBoolean("ProminentDisclosureShown", false);
    }

    public void setProminentDisclosureShown(boolean shown) {
        preferences.edit().putBoolean("ProminentDisclosureShown", shown).apply();
    }

    /** The access token of the session (the elevated login's token), or null. */
    public String getAccessToken() {
        return preferences.getString("AccessToken", null);
    }

    public void setAccessToken(String token) {
        preferences.edit().putString("AccessToken", token).apply();
    }

    /** The consumer session's id, sent as session-id; null outside a session. */
    public String getSessionId() {
        return preferences.getString("SessionId", null);
    }

    public void setSessionId(String sessionId) {
        preferences.edit().putString("SessionId", sessionId).apply();
    }

    /** This installation's id, sent in the user agent: the device key. */
    public String getDeviceId() {
        return settings.getDeviceKey();
    }

    /** Keeps the link of the agreements screen that a result pointed to. */
    public void setAgreementLink(Link link) {
        preferences.edit().putString("AgreementLink", new Gson().toJson(link)).apply();
    }

    /** Ends the session and forgets the service addresses of that session. */
    public void reset() {
        preferences.edit().remove("IdpServiceUri").remove("ConsumerServiceUri").remove("SessionId").remove("AccessToken").apply();
        settings.setSessionActive(false);
    }

    /** Ends the session and removes the stored credential, so the next login sets a passcode again. */
    public void signOut() {
        settings.setSessionActive(false);
        settings.clearCredentials();
        preferences.edit().remove("EncryptedCredential").remove("DeviceKey").apply();
        settings.clearPasscodeData();
    }

    /** The login settings of this installation. */
    public static final class Settings {
        private final Context context;
        private final SharedPreferences preferences;
        private final String defaultStartupKey;

        Settings(Context context, SharedPreferences preferences, String defaultStartupKey) {
            this.context = context;
            this.preferences = preferences;
            this.defaultStartupKey = defaultStartupKey;
        }

        public void onLoginCompleted() {
            preferences.edit().putLong("LastLoginMillis", System.currentTimeMillis()).apply();
            setSessionActive(true);
        }

        public boolean isSessionActive() {
            return preferences.getBoolean("SessionActive", false);
        }

        public void setSessionActive(boolean active) {
            preferences.edit().putBoolean("SessionActive", active).apply();
        }

        /** The product instance whose startup bundle the login screen loads; the app's own by default. */
        public String getStartupKey() {
            return preferences.getString("StartupKey", defaultStartupKey);
        }

        public boolean isUsernameSaved() {
            return preferences.getBoolean("SaveUsername", false);
        }

        public String getSavedUsername() {
            return preferences.getString("SavedUsername", null);
        }

        /** Keeps the username only when save is on; otherwise any saved one is removed. */
        public void saveUsername(boolean save, String username) {
            if (save) {
                preferences.edit().putBoolean("SaveUsername", true).putString("SavedUsername", username).apply();
            } else {
                clearSavedUsername();
            }
        }

        public void clearSavedUsername() {
            preferences.edit().remove("SaveUsername").remove("SavedUsername").apply();
        }

        /** A passcode is set once the server's encrypted credential is stored on this device. */
        public boolean hasPasscode() {
            return preferences.contains("EncryptedCredential");
        }

        /** The stored credential, or null when no passcode is set. */
        public byte[] getEncryptedCredential() {
            String data = preferences.getString("EncryptedCredential", null);
            return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
        }

        public void saveEncryptedCredential(byte[] data) {
            preferences.edit().putString("EncryptedCredential", Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        }

        /**
         * Forgets the session's credentials (session id, access token). The device's passcode
         * credential stays, so the passcode logs in again; signOut removes it.
         */
        public void clearCredentials() {
            preferences.edit().remove("SessionId").remove("AccessToken").apply();
        }

        /** Fingerprint login rides on the passcode credential: without one it is turned off. */
        public void clearPasscodeData() {
            if (!hasPasscode())
                preferences.edit().remove("FingerprintLoginEnabled").apply();
        }

        public boolean isFingerprintLoginEnabled() {
            return preferences.getBoolean("FingerprintLoginEnabled", false);
        }

        public void setFingerprintLoginEnabled(boolean enabled) {
            preferences.edit().putBoolean("FingerprintLoginEnabled", enabled).apply();
        }

        /**
         * Keeps the last startup bundle the server sent (as JSON), and hands its product-instance
         * bundle (settings and colours) to the app's BundleManager, where SettingsManager and
         * ThemeColorizer read it.
         */
        public void saveStartupBundle(StartupBundle startupBundle) {
            preferences.edit().putString("StartupBundle", new Gson().toJson(startupBundle)).apply();
            EntryPoints.get(context, SettingsManager.BundleManagerProvider.class).getBundleManager()
                    .setBundle(startupBundle.mobileProductInstanceBundle);
        }

        /** The key the server files this device's passcode under; made on first use. */
        public synchronized String getDeviceKey() {
            String key = preferences.getString("DeviceKey", null);
            if (key == null) {
                key = UUID.randomUUID().toString();
                preferences.edit().putString("DeviceKey", key).apply();
            }
            return key;
        }
    }
}
