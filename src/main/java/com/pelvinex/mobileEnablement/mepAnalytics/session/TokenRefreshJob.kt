/*
 * Schedules a proactive session end: it starts an ExpiryJob in the caller's scope, then suspends
 * for 90% of the token lifetime before calling endSession on the shared SessionManager.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

import com.pelvinex.mobileFoundation.dataProvider.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TokenRefreshJob(private val lifetimeMillis: Long, private val manager: SessionManager) {
    
    
    suspend fun runSuspend(scope: CoroutineScope) {
            
    
            // Launched as a separate coroutine, so the delay below starts without waiting for the
            // ExpiryJob to finish.
            scope.launch { ExpiryJob(lifetimeMillis, manager).runSuspend(this) }

            // Refresh proactively once 90% of the token lifetime has passed
            Logger.log("mepAnalytics Starting refresh token expiry for ${lifetimeMillis * 9L / 10L} milliseconds at ${System.currentTimeMillis()}")
            // Multiplying before dividing keeps precision in integer math: a 60000 ms lifetime
            // waits 54000 ms.
            delay(lifetimeMillis * 9L / 10L)
            Logger.log("mepAnalytics Proactive Token Refresh at ${System.currentTimeMillis()}")

            manager.endSession()

    }
}
