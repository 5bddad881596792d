/*
 * Subclasses EventStore so that it is backed by the shared MepCrashlyticsDatabase instance for the
 * given context and uses the supplied configuration.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.storages

import android.content.Context
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsConfiguration
import com.pelvinex.mobileEnablement.mepAnalytics.database.MepCrashlyticsDatabase

internal class CrashlyticsDatabaseStorage(context: Context,configuration: MepAnalyticsConfiguration) :
    EventStore<MepCrashlyticsDatabase>(
        context,
        MepCrashlyticsDatabase.getInstance(context),
        configuration
    )
