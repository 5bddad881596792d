package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Error types reported in [VPError], each with its code and description.
 */
enum class VPErrorType(val code: String, val description: String) {
    EmptyAppId("PP-001", "The application id is empty"),
    DeviceRootDetection("PP-002", "The device is rooted"),
    HookDetection("PP-003", "A hooking framework was detected"),
    PlayIntegrityCheckFailed("PP-004", "The Play Integrity check failed"),
    DeviceAuthenticationFailed("PP-005", "Device authentication failed"),
    SessionExpired("PP-006", "The session has expired"),
    NetworkFailure("PP-007", "The network is not available"),
    ApiError("PP-008", "The server returned an error"),
    SdkInternalError("PP-009", "An internal SDK error occurred"),
    NoWallets("PP-010", "No supported wallets are available"),
    PayloadDecryptionFailed("PP-011", "The payload could not be decrypted"),
    SDKLockout("PP-012", "The SDK is locked out"),
    InvalidNonce("PP-013", "The nonce is invalid"),
    InvalidCardId("PP-014", "The card id is invalid"),
    InvalidInfo("PP-015", "The information given is invalid"),
    EmptyEncryptedPayload("PP-016", "The encrypted payload is empty"),
    ProvisioningNotAllowed("PP-017", "Provisioning is not allowed"),
    VerificationNotAllowed("PP-018", "Verification is not allowed"),
    CancelledByUser("PP-019", "Cancelled by the user"),
    NoBrowserFound("PP-020", "No browser was found"),
    PaymentMethodRemoved("PP-021", "The payment method was removed"),
    WalletProvisioningError("PP-022", "Provisioning to the wallet failed"),
    WalletProvisioningInconclusive("PP-023", "The wallet provisioning result is inconclusive"),
    UnknownErrorOccured("PP-024", "An unknown error occurred"),
    TLCMFeatureNotSupported("PP-101", "Token lifecycle management is not supported"),
    TLCMTokenNotFound("PP-102", "The token was not found"),
    TLCMUnsupportedWallet("PP-103", "The wallet is not supported for token lifecycle management"),
    TLCMDetailsNotFoundInPaySdk("PP-104", "The token details were not found in the wallet SDK"),
    TLCMTokenStatusExists("PP-105", "The token already has this status"),
    TLCMInvalidRequest("PP-106", "The token request is invalid"),
    TLCMInvalidOperationInput("PP-107", "The operation type or reason is invalid"),
    TLCMUpdateStatusNotAllowed("PP-108", "The token status update is not allowed")
}
