/*
 * Holds analytics settings with defaults: the QA environment, a 48-hour expiry and a 10-second
 * timer interval.
 */
package com.pelvinex.mobileEnablement.mepAnalytics

import com.pelvinex.mobileEnablement.mepAnalytics.environment.Environment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.QAEnvironment

class MepAnalyticsConfiguration constructor(
    val environment: Environment = QAEnvironment,
    val expiryTimeInHours: Int = 48,
    val timerIntervalInSecond: Long = 10
)
