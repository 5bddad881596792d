package com.pelvinex.mobileEnablement.mepAnalytics.engines

import com.pelvinex.mobileEnablement.mepAnalytics.utils.StringDecryptor

internal class AnalyticsDataMapper : AnalyticsEngine {
    override fun transform(input: Map<String, Any?>): Map<String, Any?> =
        StringDecryptor.decryptMap(input)
}
