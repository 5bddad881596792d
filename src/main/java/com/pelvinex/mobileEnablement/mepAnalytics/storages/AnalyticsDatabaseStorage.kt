/*
 * Subclasses EventStore so that it is backed by the shared MepAnalyticsDatabase instance for the
 * given context and uses the supplied configuration.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.storages

import android.content.Context
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsConfiguration
import com.pelvinex.mobileEnablement.mepAnalytics.database.MepAnalyticsDatabase

internal class AnalyticsDatabaseStorage(context: Context,configuration: MepAnalyticsConfiguration): EventStore<MepAnalyticsDatabase>(
    context,
    MepAnalyticsDatabase.getInstance(context),
    configuration
)
