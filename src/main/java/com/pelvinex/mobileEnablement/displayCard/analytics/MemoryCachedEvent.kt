/*
 * Pairs a string-keyed map of event data with its event type.
 */
package com.pelvinex.mobileEnablement.displayCard.analytics

import com.pelvinex.mobileEnablement.mepAnalytics.EventType

/**
 * Data class equality compares the map's entries and the event type.
 */
data class MemoryCachedEvent(val eventData : Map<String,Any>, val eventType: EventType)
