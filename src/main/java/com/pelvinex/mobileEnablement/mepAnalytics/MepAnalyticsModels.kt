/*
 * Adds user properties to an event's built map; a user property wins when keys clash.
 */
package com.pelvinex.mobileEnablement.mepAnalytics

fun AnalyticsEvent.build(userProperty: Map<String, Any>): Map<String, Any> {
    return build() + userProperty
}
