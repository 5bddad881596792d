package com.pelvinex.mobileEnablement.mepAnalytics.session

import com.pelvinex.mobileFoundation.dataProvider.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Source form of the token-expiry job (the compiled state machine is TokenExpiryJob.kt): waits for the token's
 * lifetime, then starts a new session through [manager].
 */
internal class ExpiryJob(private val expiryMillis: Long, private val manager: SessionManager) {

    suspend fun runSuspend(scope: CoroutineScope) {
        Logger.log("mepAnalytics Starting token expiry for $expiryMillis milliseconds at ${System.currentTimeMillis()}")
        delay(expiryMillis)
        Logger.log("mepAnalytics Token expired at ${System.currentTimeMillis()}")
        manager.startSession()
    }
}
