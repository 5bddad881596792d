package com.pelvinex.mobileEnablement.mepAnalytics.session

import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration

/**
 * The environment configuration of the current SDK session; its crypto client id names the DMS client in
 * [com.pelvinex.mobileEnablement.displayCard.content.ComponentRegistry] that holds the session token.
 */
object SessionDataHolder {
    @Volatile
    private var configuration: EnvironmentConfiguration? = null

    fun setSessionId(environmentConfiguration: EnvironmentConfiguration) {
        configuration = environmentConfiguration
    }

    fun getSessionId(): EnvironmentConfiguration =
        configuration ?: throw IllegalStateException("no SDK session configuration set")
}
