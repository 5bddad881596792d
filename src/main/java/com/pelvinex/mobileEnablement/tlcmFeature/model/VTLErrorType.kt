package com.pelvinex.mobileEnablement.tlcmFeature.model

/**
 * Why a token-lifecycle (TLCM) call failed (reported in [VTLError]).
 */
enum class VTLErrorType {
    EmptyAppId,
    DeviceAuthenticationFailed,
    DeviceRootDetection,
    HookDetection,
    PlayIntegrityCheckFailed,
    EmptyEncryptedPayload,
    InvalidOperationInput,
    FeatureNotSupported,
    NetworkFailure,
    SessionExpired,
    ApiError,
    InvalidNonce,
    SDKLockout,
    TokenNotFound,
    InvalidRequest,
    TokenStatusExists,
    InvalidCardId,
    PayloadDecryptionFailed
}
