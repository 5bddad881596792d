package com.pelvinex.mobileEnablement.mepAnalytics

/** Receiver of analytics events (implemented by the display-card event forwarder). */
interface IMepAnalytics {
    fun pushEvent(event: AnalyticsEvent)

    fun setUserProperty(name: String, propertyValue: Any)
}
