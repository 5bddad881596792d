/*
 * Starts by loading the session's cards when in the foreground or the session check passes, and
 * stops by setting the user token to an empty string.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

class ReadyAwaiter internal constructor() : InAppCoreController {
   override suspend fun start() {
      if (InAppSessionManager.isForeground() || InAppSessionManager.checkSessionTimeout()) {
         InAppSessionManager.getSession().loadCards()
      }
   }

   override suspend fun stop() {
      InAppSdkManager.setUserToken("")
   }
}
