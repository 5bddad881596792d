package com.pelvinex.mobileEnablement.pushProvisioning.payload

/** The push-provisioning API services [ServiceFactory] builds. */
enum class ServiceKey {
    ANDROID_CONFIRM_PROVISIONING,
    CHECK_ELIGIBILITY,
    GOOGLE_ENCRYPT_PAYLOAD,
    SAMSUNG_ENCRYPT_PAYLOAD,
    ANDROID_WALLETS,
    SEND_PROVISION_REQUEST,
    GET_PROVISION_STATUS,
    VCEH_ENCRYPT_PAYLOAD
}
