package com.pelvinex.mobileEnablement.pushProvisioning

data class VPDalviRixRequest(
    /**
     * The wallet code of the wallet to which the card is to be provisioned.
     */
    val walletCode: VPSupportedWalletCode,
    /**
     * The wallet name for which the card is to be provisioned.
     */
    val walletName: String,
    val otherInfo: Map<String, String>? = null
)
