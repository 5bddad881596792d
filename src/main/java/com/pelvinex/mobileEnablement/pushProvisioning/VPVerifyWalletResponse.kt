package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * VPVerifyWalletResponse data class represents the wallet verification status
 *
 * @param walletStatus [VPProvisionStatus]
 * @param vpSupportedDevice [VPSupportedDevice]
 */
data class VPVerifyWalletResponse(val walletStatus: VPProvisionStatus, val vpSupportedDevice: VPSupportedDevice? = null)
