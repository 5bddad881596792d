package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Sandbox test scenarios: in the Sandbox environment the SDK rewrites the listener results
 * according to the scenario given to [VisaPushProvisioningInterfaceFactory].
 */
enum class VPTestScenario {
    GooglePayDalviRixSuccess,
    GooglePayDalviRixFailed,
    GooglePayCardAlreadyProvisioned,
    GooglePayProvisioningFailedWithSessionExpired,
    SamsungPayDalviRixSuccess,
    SamsungPayDalviRixFailed,
    SamsungPayCardAlreadyProvisioned,
    SamsungPayProvisioningFailedWithSessionExpired,
    ClickToPayProvisioningSuccess,
    ClickToPayProvisioningFailed,
    ClickToPayAlreadyProvisioned,
    ClickToPayProvisioningFailedWithSessionExpired,
    GetTokenDetailsSuccessful,
    GetTokenDetailsSuccessfulWithSuspendStatus,
    GetTokenDetailsFailedWithUnsupportedWallet,
    GetTokenDetailsFailedWithTLCMTokenNotFound,
    GetTokenDetailsFailedWithFeatureNotFound,
    GetTokenDetailsFailedWithTLCMDetailsNotFoundInPaySdk,
    UpdateTokenStatusSuccessful,
    UpdateTokenStatusFailedWithTokenAlreadyExists,
    UpdateTokenStatusFailedWithInvalidOperationReason
}
