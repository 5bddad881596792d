/*
 * Exposes DeviceSessionManager.endSession as a function value; invoke and endSession run the same
 * call.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.engines

import com.pelvinex.mobileEnablement.mepAnalytics.session.DeviceSessionManager

object SessionEndAction : () -> Unit {
    override fun invoke() = endSession()
    fun endSession() = DeviceSessionManager.endSession()
}
