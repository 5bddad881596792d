package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Data class VPTokenDetailsRequest used for the request of getTokenDetails method.
 *
 * @param walletCode VPSupportedWalletCode Wallet type
 *
 */
data class VPTokenDetailsRequest(
    val walletCode: VPSupportedWalletCode
)
