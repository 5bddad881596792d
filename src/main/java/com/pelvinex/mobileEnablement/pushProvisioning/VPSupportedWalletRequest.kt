package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Data class VPSupportedWalletRequest used to request supported wallets
 *
 * @param encPayload String Encrypted payload
 * @param otherInfo Map<String, Any> Optional other info
 *
 */
data class VPSupportedWalletRequest(val encPayload: String, val otherInfo: Map<String, Any>? = null)
