/*
 * Bundles an Android Context with a wallet code into one value.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.content.Context

data class VPVerifyWalletRequest(
    val context: Context,
    val walletCode: VPSupportedWalletCode
)
