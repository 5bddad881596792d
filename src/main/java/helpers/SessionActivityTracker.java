package helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the current session has seen of the user: the time of the last interaction, kept across
 * process restarts. reset() starts the record over when the login screen resets the session.
 */
public class SessionActivityTracker {
    private static SessionActivityTracker instance;

    private final SharedPreferences preferences;

    private SessionActivityTracker(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("session_activity", Context.MODE_PRIVATE);
    }

    public static synchronized SessionActivityTracker getInstance(Context context) {
        if (instance == null)
            instance = new SessionActivityTracker(context);
        return instance;
    }

    public void reset() {
        preferences.edit().clear().apply();
    }
}
