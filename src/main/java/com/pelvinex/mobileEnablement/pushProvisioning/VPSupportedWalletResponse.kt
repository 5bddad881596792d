package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Data class VPSupportedWalletResponse used to present a list of supported wallets
 *
 * @param wallets [List<VPSupportedWallet>] List of wallets with status
 *
 */
data class VPSupportedWalletResponse(
    val wallets: List<VPSupportedWallet>
)
