package session;

import android.app.Application;

import com.belsavik.timeout.AlarmMinutesKt;

import app.protection.SettingsManager;

/**
 * Starts the session rules at application start: the time-out lengths come from the settings.
 */
public class SessionManager {
    public void start(Application application) {
        SettingsManager settings = SettingsManager.getInstance();
        AlarmMinutesKt.setInternalMinutes(settings.getInt(SettingsManager.internalTimeoutKey));
        AlarmMinutesKt.setExternalMinutes(settings.getInt(SettingsManager.externalTimeoutKey));
    }
}
