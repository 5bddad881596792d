package com.pelvinex.mobileEnablement.displayCard.security

import com.pelvinex.mobileEnablement.displayCard.content.ComponentRegistry
import com.pelvinex.mobileEnablement.dms.security.SecurityViolation
import com.pelvinex.mobileEnablement.module.inAppCore.InAppSdkManager

/**
 * The device's standing with DMS: the live device session (access token) of the environment's crypto
 * client, or a [SecurityViolation] when there is none or it is due, so the device has to register and
 * authenticate with DMS first. A crypto client that is not registered throws (see [ComponentRegistry.lookup]).
 */
object SecurityChecker {
    fun check(): Any {
        val session = ComponentRegistry.lookup(InAppSdkManager.getEnvironmentConfiguration().cryptoClientId).session
        return if (session == null || session.timestamp <= System.currentTimeMillis()) {
            SecurityViolation(session)
        } else {
            session
        }
    }
}
