package com.pelvinex.mobileEnablement.mepAnalytics.environment

/**
 * Environment class representing the AA Certification environment.
 */
internal object AAcertEnvironment : Environment()
