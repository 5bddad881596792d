package com.belsavik.mobilebenefits.manager;

import com.belsavik.mobilebenefits.Logger2;

/**
 * Records the screens and events the user goes through. There is no analytics backend in this
 * build: each entry goes to the log.
 */
public class AnalyticsManager {
    private static final String TAG = "Analytics";

    public void trackView(String screenName) {
        Logger2.log(TAG, "view " + screenName);
    }

    public void trackEvent(String eventName) {
        Logger2.log(TAG, "event " + eventName);
    }

    public void trackLogout() {
        trackEvent("Logout");
    }
}
