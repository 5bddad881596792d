/*
 * Bundles environment, app id and optional extra settings, which default to null.
 */
package com.pelvinex.mobileEnablement.inAppCore

data class VisaInAppConfig(
    val environment: VisaInAppEnvironment,
    val appId: String,
    val otherInfo: Map<String, Any>? = null
)
