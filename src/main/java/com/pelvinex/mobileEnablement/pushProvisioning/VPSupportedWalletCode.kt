package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * The wallets a card can be pushed to.
 */
enum class VPSupportedWalletCode {
    GooglePayPushProvision,
    SamsungPayPushProvision,
    VCEHPushProvision
}
