package com.pelvinex.mobileEnablement.pushProvisioning.errors

/**
 * Kind of a token-lifecycle (TLCM) error, as [com.pelvinex.mobileEnablement.pushProvisioning.error.PushErrorMapper.mapErrorDetail]
 * turns it into a VPError.
 */
enum class ErrorDetailCode {
    ApiError,
    DeviceAuthenticationFailed,
    DeviceRootDetection,
    EmptyAppId,
    EmptyEncryptedPayload,
    HookDetection,
    InvalidCardId,
    InvalidNonce,
    InvalidOperationInput,
    InvalidRequest,
    NetworkFailure,
    PayloadDecryptionFailed,
    PlayIntegrityCheckFailed,
    SDKLockout,
    SessionExpired,
    TokenStatusExists,
    TokenNotFound,
    FeatureNotSupported
}
