/*
 * Combines a list of event IDs, a list of event entities and one client entity.
 */
package com.pelvinex.mobileEnablement.displayCard.analytics

import com.pelvinex.mobileEnablement.displayCard.entity.ClientEntity
import com.pelvinex.mobileEnablement.displayCard.entity.EventEntity

/**
 * Nothing here ties the two lists' sizes or order to each other.
 */
data class CalculatedAnalyticsData(val eventIDList: List<Long>, val eventEntityList: List<EventEntity>, val client: ClientEntity)
