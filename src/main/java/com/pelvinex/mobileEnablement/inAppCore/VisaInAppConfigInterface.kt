/*
 * Contract for shared in-app state: nullable identifiers and context, HTTP and environment
 * configuration, and separate clearing of session data and app config.
 */
package com.pelvinex.mobileEnablement.inAppCore

import android.content.Context

import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

interface VisaInAppConfigInterface {
    val correlationId: String?
    val deviceId: String?
    val environment: String?
    val applicationContext: Context?
    fun getHttpConfiguration(): HttpConfiguration

    fun clearSessionData()
    fun clearAppConfig()

    /**
     * Callers omitting the flag get the non-VDCA environment configuration.
     */
    fun getEnvironmentConfiguration(needVdcaEnvConfig:Boolean = false): EnvironmentConfiguration
}
