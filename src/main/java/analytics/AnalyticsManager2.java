package analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsavik.mobilebenefits.Logger2;

import net.openid.appauth.AuthState;

import org.json.JSONException;

/**
 * Holds the app's AppAuth authorization state: initialize reads the state kept from the last run;
 * an unreadable or missing one gives a new, unauthorized state.
 */
public class AnalyticsManager2 {
    private static final String PREFERENCES = "AuthState";
    private static final String KEY_STATE = "state";

    private AuthState authState = new AuthState();

    public void initialize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_STATE, null);
        if (json == null) {
            return;
        }
        try {
            authState = AuthState.jsonDeserialize(json);
        } catch (JSONException e) {
            Logger2.errorWithCause("AuthState", "Cannot read the stored auth state", e);
        }
    }

    public AuthState getAuthState() {
        return authState;
    }
}
