package com.pelvinex.mobileEnablement.mepAnalytics.engines

internal object EngineRunner {

    // Runs the engine's suspending call and returns its result
    val invokeWith: suspend () -> Boolean = {
        MepAnalyticsEngine.uploadEvents()
    }
}
