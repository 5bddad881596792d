/*
 * Holds analytics events in process memory until they are cleared, wrapping each event's data and
 * type in a MemoryCachedEvent and keeping them in the order they were added.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.storages

import com.pelvinex.mobileEnablement.displayCard.analytics.MemoryCachedEvent
import com.pelvinex.mobileEnablement.mepAnalytics.EventType

object AnalyticsMemoryStorageManager {
    private val events = mutableListOf<MemoryCachedEvent>()

    fun addEvent(eventData: Map<String, Any>, eventType: EventType) {
        val event = MemoryCachedEvent(
            eventData = eventData,
            eventType = eventType
        )
        events.add(event)
    }

    fun clearEvents() {
        events.clear()
    }

    /**
     * Returns the live backing list rather than a snapshot, so a later addEvent or clearEvents
     * call changes what a caller already holds.
     */
    fun getEvents(): List<MemoryCachedEvent> = events
}
