/*
 * Pairs a list of event IDs with one JSON payload object.
 */
package com.pelvinex.mobileEnablement.displayCard.analytics

import org.json.JSONObject

data class AnalyticsRequestGroupByClient(val eventIdList: List<Long>, val data: JSONObject)
