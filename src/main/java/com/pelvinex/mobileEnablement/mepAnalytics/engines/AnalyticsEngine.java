package com.pelvinex.mobileEnablement.mepAnalytics.engines;

import java.util.Map;

/**
 * Interface for analytics event transformation.
 */
public interface AnalyticsEngine {

    public Map<String, Object> transform(Map<String, ? extends Object> event);

}
