package com.pelvinex.mobileEnablement.inAppCore

/**
 * Why the in-app core could not initialise (reported in [VICError]).
 */
enum class VICErrorType {
    EmptyAppId,
    DeviceRootDetection,
    HookDetection,
    PlayIntegrityCheckFailed,
    DeviceRegistrationFailed,
    DeviceAuthenticationFailed,
    DeviceAuthorizationFailed
}
