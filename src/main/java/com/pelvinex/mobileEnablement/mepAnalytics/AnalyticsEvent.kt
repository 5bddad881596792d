package com.pelvinex.mobileEnablement.mepAnalytics

/** An analytics or crash event: its name, category, label and parameters, and the map that is queued for upload. */
interface AnalyticsEvent {
    fun getName(): String

    fun getCategory(): String?

    fun getLabel(): String?

    fun getParameters(): Map<String, Any>

    fun build(): Map<String, Any>
}
