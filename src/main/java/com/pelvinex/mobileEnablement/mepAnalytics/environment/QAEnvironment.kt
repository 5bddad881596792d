package com.pelvinex.mobileEnablement.mepAnalytics.environment

/**
 * Environment class representing the Visa's QA (Quality Assurance) environment.
 */
internal object QAEnvironment : Environment()
