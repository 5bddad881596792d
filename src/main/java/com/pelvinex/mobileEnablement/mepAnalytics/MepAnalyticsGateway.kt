package com.pelvinex.mobileEnablement.mepAnalytics

import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.analytics.AnalyticsSetupConfig
import com.pelvinex.mobileEnablement.mepAnalytics.engines.AnalyticsDataMapper
import com.pelvinex.mobileEnablement.mepAnalytics.engines.EncodedFieldMapper
import com.pelvinex.mobileEnablement.mepAnalytics.engines.EventProcessor
import com.pelvinex.mobileEnablement.mepAnalytics.engines.MepAnalyticsEngine
import com.pelvinex.mobileEnablement.mepAnalytics.session.SessionDataHolder
import com.pelvinex.mobileEnablement.mepAnalytics.storages.AnalyticsDatabaseStorage
import com.pelvinex.mobileEnablement.mepAnalytics.storages.CrashlyticsDatabaseStorage
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

/**
 * Entry point of the analytics SDK: holds the user properties sent with every event, starts the
 * [MepAnalyticsEngine] on the two event databases and passes the app's foreground state on to it.
 */
object MepAnalyticsGateway {

    /** User properties stored with the client record of every event (app id, SDK version, ...). */
    val globalUserProperties: MutableMap<String, Any> = LinkedHashMap()

    fun setUserProperty(name: String, value: Any?) {
        if (value == null) {
            globalUserProperties.remove(name)
        } else {
            globalUserProperties[name] = value
        }
    }

    /**
     * Starts the engine: analytics events go to [AnalyticsDatabaseStorage], crash events to
     * [CrashlyticsDatabaseStorage]; batches are uploaded in the SDK session's environment.
     */
    suspend fun init(context: Context, httpConfiguration: HttpConfiguration, configuration: MepAnalyticsConfiguration) {
        val storages = mapOf(
            EventType.ANALYTICS to Pair(
                EventProcessor(AnalyticsDataMapper()),
                AnalyticsDatabaseStorage(context, configuration)
            ),
            EventType.CRASHLYTICS to Pair(
                EventProcessor(EncodedFieldMapper()),
                CrashlyticsDatabaseStorage(context, configuration)
            )
        )
        val setupConfig = AnalyticsSetupConfig(SessionDataHolder.getSessionId(), httpConfiguration, configuration)
        MepAnalyticsEngine.initialize(storages, setupConfig, null, null)
    }

    fun onForeground(isForeground: Boolean) {
        MepAnalyticsEngine.setAppInForeground(isForeground)
    }
}
