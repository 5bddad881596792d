/*
 * Name of the rate-the-app popup screen for analytics.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance

object AnalyticsScreenKey {
    const val RateTheAppPopup = "RateTheAppPopup"
}
