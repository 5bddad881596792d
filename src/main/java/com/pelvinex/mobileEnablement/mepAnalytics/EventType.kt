package com.pelvinex.mobileEnablement.mepAnalytics

/** Which queue (and database) an event goes to. */
enum class EventType {
    ANALYTICS,
    CRASHLYTICS
}
