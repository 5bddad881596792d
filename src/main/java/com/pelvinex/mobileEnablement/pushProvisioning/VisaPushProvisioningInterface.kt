package com.pelvinex.mobileEnablement.pushProvisioning

import android.content.Context

/**
 * The push provisioning API, created by [VisaPushProvisioningInterfaceFactory].
 */
interface VisaPushProvisioningInterface {
    val listener: VisaPushProvisioningListener

    fun initialize()

    fun getSupportedWallets(request: VPSupportedWalletRequest)

    fun startDalviRix(context: Context, dalviRixRequest: VPDalviRixRequest)

    fun setupWallet(walletCode: VPSupportedWalletCode)

    fun getTokenDetails(request: VPTokenDetailsRequest, vpTokenDetailsListener: VPTokenDetailsListener)

    fun updateTokenStatus(updateTokenStatusRequest: VPUpdateTokenStatusRequest, listener: VPUpdateTokenStatusListener)

    fun verifyWallet(verifyWalletRequest: VPVerifyWalletRequest, listener: VPVerifyWalletListener)
}
