package com.pelvinex.mobileEnablement.mepAnalytics.utils

object Utils {
    /**
     * Puts the value only when it is not null and returns the previous value, if any.
     */
    fun MutableMap<String, Any>.putIfNotNull(key: String, value: Any?): Any? {
        if (value != null) {
            return put(key, value)
        }
        return null
    }
}
