package com.pelvinex.mobileEnablement.mepAnalytics.database

/** State of a stored event: waiting to be sent, or taken into a batch that is being uploaded. */
enum class EventStatus {
    READY,
    SENDING
}
