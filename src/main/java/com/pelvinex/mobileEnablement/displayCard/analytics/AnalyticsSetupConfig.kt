/*
 * Groups environment, HTTP and analytics configuration objects behind three read-only properties.
 */
package com.pelvinex.mobileEnablement.displayCard.analytics

import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsConfiguration
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

/**
 * A regular class, not a data class, so equals compares instances by reference rather than by
 * contents.
 */
class AnalyticsSetupConfig(val environmentConfiguration: EnvironmentConfiguration, val httpConfiguration: HttpConfiguration, val mepAnalyticsConfiguration: MepAnalyticsConfiguration)
