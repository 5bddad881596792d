package com.pelvinex.mobileEnablement.mepAnalytics.environment

/**
 * Environment class representing the Visa's Production environment.
 */
internal object ProductionEnvironment : Environment()
