package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileFoundation.dataProvider.Logger
import kotlinx.coroutines.delay

/**
 * Waits for the given number of seconds, then hands the expiry over to the token manager.
 */
internal class TokenExpiryWatcher(
  private val expirySeconds : Long,
  private val tokenManager : InAppCoreController
) {
  suspend fun runSuspend() {
    Logger.log("Starting token expiry for ${expirySeconds*1000} milliseconds at ${System.currentTimeMillis()}")
    delay(expirySeconds*1000)
    Logger.log("Token expired at ${System.currentTimeMillis()}")
    tokenManager.stop()
  }
}
