package com.pelvinex.mobileEnablement.displayCard.profiling

import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityClient

/**
 * Runs integrity profiling for a given request.
 */
class IntegrityProfiler {

    /**
     * Creates a profiling session, hands it the request and returns the session's result
     */
     suspend fun runProfiling(request: IntegrityRequest): ProfilingResult {
        val play_session = IntegrityClient.ProfilingSession.create()
        play_session.setSession(request)
        return play_session.fetchSession()
    }
}
