package data;

import android.app.Activity;

import com.belsavik.mobilebenefits.webservice.ServiceClient;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.StartupCallback;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import app.protection.WelrorelProtectionClient;
import app.util.AuthenticatedRequest;
import support.UiText;

/**
 * The signed-in user's home dashboard: the screen the consumer service answers at its home
 * address for the session's headers (accounts, messages, quick links, charts).
 */
public class HomeDependencyThree {
    public void load(Activity activity, StartupCallback<Screen> callback) {
        String url = UiText.homeScreenUrl(activity).toString();
        AuthenticatedRequest.execute(activity, WelrorelProtectionClient.fromActivity(activity), url, (headers, protectionToken, cancelled) -> {
            if (cancelled) {
                callback.onCallback(new ServiceResponse<Screen>().cancelled());
            } else {
                ServiceClient.get(url, Screen.class, true, callback, protectionToken, headers);
            }
        });
    }
}
