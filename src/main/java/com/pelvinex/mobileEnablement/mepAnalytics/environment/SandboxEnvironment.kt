package com.pelvinex.mobileEnablement.mepAnalytics.environment

/**
 * Environment class representing the Visa's Sandbox environment.
 */
internal object SandboxEnvironment : Environment()
