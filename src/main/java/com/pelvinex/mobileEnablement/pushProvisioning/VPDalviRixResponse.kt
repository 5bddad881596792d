package com.pelvinex.mobileEnablement.pushProvisioning

data class VPDalviRixResponse (
    /**
     * The wallet provisioning status.
     */
    val walletStatus : VPProvisionStatus,
    /**
     * The wallet supported device.
     */
    val vpSupportedDevice : VPSupportedDevice? = null
)
