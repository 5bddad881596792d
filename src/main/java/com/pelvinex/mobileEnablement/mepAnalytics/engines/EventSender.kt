/*
 * Records one analytics event. It looks up the engine and storage configured for the event type,
 * makes sure a shared token exists, and builds a parameter map from the token and the global user
 * properties. That map is inserted to get an id, and the transformed properties are then saved
 * under that id. MepAnalyticsEngine holds the configs and the token that every sender shares.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.engines

import com.pelvinex.mobileEnablement.mepAnalytics.EventType
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway
import com.pelvinex.mobileEnablement.mepAnalytics.storages.AnalyticsStorage
import com.pelvinex.mobileEnablement.mepAnalytics.utils.StringDecryptor
import kotlinx.coroutines.CoroutineScope

internal class EventSender(
    private val eventType: EventType,
    private val properties: Map<String, Any>?
) {

    suspend fun runSuspend(scope: CoroutineScope) {
        // If no configs are loaded or this event type has no entry, nothing is stored.
        MepAnalyticsEngine.getEventConfigs()?.let { rules ->
            (rules[eventType] as Pair<*, *>?)?.let { configFromRules ->
                val rule = configFromRules.first as AnalyticsEngine
                val storage = configFromRules.second as AnalyticsStorage

                // Null properties become an empty map, so the transform always receives a map.
                val transformer = properties ?: emptyMap()
                // Create the token on first use for this storage
                if (MepAnalyticsEngine.getToken() == null) {
                    MepAnalyticsEngine.setToken(MepAnalyticsEngine.createToken(storage.getStorageId()))
                }
                val token = MepAnalyticsEngine.getToken()
                
                // The token can still be null after creation is tried; sending then ends without
                // storing anything.
                if (token == null) {
                    MepAnalyticsEngine.finishSending()
                    return
                }

                val keySet = StringDecryptor.decryptMap(
                    token.addParameters(
                        MepAnalyticsGateway.globalUserProperties
                    )
                )

                // The id returned here links the saved properties to the parameters inserted for
                // this event.
                val id = storage.insertEvent(keySet)

                storage.saveEvent(
                    rule.transform(transformer),
                    id
                )

                MepAnalyticsEngine.finishSending()
            }
        }
    }
}
