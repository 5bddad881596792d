package com.pelvinex.mobileEnablement.mepAnalytics.engines

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.displayCard.model.AnalyticsClient
import com.pelvinex.mobileEnablement.mepAnalytics.EventType

/**
 * Turns the properties of one event into the record that is stored for upload: the properties and the
 * fields of the analytics client it is sent for, passed through the queue's [mapper].
 */
class EventProcessor(private val mapper: AnalyticsEngine) {

    fun createEvent(eventType: EventType, properties: Map<String, Any>, client: AnalyticsClient?): Map<String, Any?> {
        val event = LinkedHashMap<String, Any?>(properties)
        if (client != null) {
            val fields: Map<String, Any?> = gson.fromJson(gson.toJson(client), fieldsType)
            event.putAll(fields)
        }
        return mapper.transform(event)
    }

    private companion object {
        val gson = Gson()
        val fieldsType = object : TypeToken<Map<String, Any?>>() {}.type
    }
}
