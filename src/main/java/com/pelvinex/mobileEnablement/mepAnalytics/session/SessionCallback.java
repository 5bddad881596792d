/*
 * Declares one callback with no arguments and no result, for session events.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session;

public interface SessionCallback {
    public void onSessionEvent();
}
