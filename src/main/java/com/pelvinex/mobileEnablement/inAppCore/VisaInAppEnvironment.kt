package com.pelvinex.mobileEnablement.inAppCore

/**
 * The server environment the host configures the SDK for (its [name] is what the SDK stores and compares).
 */
enum class VisaInAppEnvironment {
    Sandbox,
    Production
}
