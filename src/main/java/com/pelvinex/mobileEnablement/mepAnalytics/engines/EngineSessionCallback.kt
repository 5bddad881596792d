/*
 * Releases MepAnalyticsEngine's lifecycle on each session event, doing nothing when it is null.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.engines

import com.pelvinex.mobileEnablement.mepAnalytics.session.SessionCallback

class EngineSessionCallback internal constructor() : SessionCallback {
    override fun onSessionEvent() = MepAnalyticsEngine.lifecycle?.release() ?: run {}
}
