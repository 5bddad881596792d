/*
 * Transforms an analytics map by handing the whole input to decryptMap and returning its result.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.engines

import com.pelvinex.mobileEnablement.mepAnalytics.utils.decryptMap

internal class AnalyticsDataMapper : AnalyticsEngine {
    override fun transform(input: Map<String, Any?>): Map<String, Any?> =
        decryptMap(input)
}
