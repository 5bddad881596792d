/*
 * Asks the wallet-verification service which wallets the given walletId can provision to, and
 * turns each returned entry into a VPSupportedWallet. fetchSupportedWallets sends one
 * VerifyWalletRequest and sorts the entries by channel name. VCEH entries are built directly. For
 * Google and Samsung entries with a status the resolver knows, it first asks the matching optional
 * handler for a device-side result, and addWallet merges that result with the server status. A
 * failed call returns an empty list with its error, and the payload argument is never read.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPReason
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.ProvisioningStatusResolver
import com.pelvinex.mobileEnablement.pushProvisioning.callback2.SupportedWalletProvider
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.ProvisionTokenHandler
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceKey
import com.pelvinex.mobileEnablement.pushProvisioning.payload.VerifyWalletService
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

internal class SupportedWalletFetcher: SupportedWalletProvider {

    override suspend fun fetchSupportedWallets(
        walletId: String,
        requestedWallets: List<ProvisioningModels.WalletRequestItem>,
        googlePayProvisionHandler: ProvisionTokenHandler?,
        samsungPayProvisionHandler: ProvisionStatusChecker?,
        payload: ProvisioningModels.ProvisioningPayload?,
    ): Pair<List<VPSupportedWallet>, NetworkError?> {

        val requestBody =  ProvisioningModels.VerifyWalletRequest(walletId, requestedWallets)

        val supportedWallets = mutableListOf<VPSupportedWallet>()

        // The cast throws if ServiceFactory returns a different service type for this key.
        val service = ServiceFactory.createService(ServiceKey.ANDROID_WALLETS) as VerifyWalletService

        // A suspend call, so this runs in the caller's coroutine and suspends until the response
        // arrives.
        val verifyWalletResponse = service.verifyWallet(requestBody)

        if (verifyWalletResponse is NetworkResult.Success) {
            val model = verifyWalletResponse.result
            // Channels are matched against enum constant names exactly, so an entry with any other
            // channel string is left out of the result.
            model.wallets.forEach { wallet ->
                when (wallet.channel) {
                    ProvisioningModels.ChannelType.VCEH.name -> {
                        supportedWallets.add(
                            VPSupportedWallet(
                                VPSupportedWalletCode.VCEHPushProvision,
                                toProvisionStatus(wallet.status),
                                wallet.tokenRequestor,
                                VPReason(""),
                                wallet.category,
                                wallet.tokenRequestorLogo
                            )
                        )
                    }

                    ProvisioningModels.ChannelType.GOOGLE.name -> {
                        when (ProvisioningStatusResolver.isKnownValue(wallet.status)) {
                            true -> {
                                // If no Google handler was passed, provisionResult is null and
                                // addWallet falls back to the server's status string.
                                val provisionResult = googlePayProvisionHandler?.provisionFromToken()
                                addWallet(wallet, VPSupportedWalletCode.GooglePayPushProvision, provisionResult, supportedWallets)
                            }
                            else -> {
                                // Unrecognised statuses skip the device query, so the wallet's
                                // status comes from the server string alone.
                                addWallet(wallet, VPSupportedWalletCode.GooglePayPushProvision, null ,supportedWallets)
                            }
                        }
                    }

                    ProvisioningModels.ChannelType.SAMSUNG.name -> {
                        when (ProvisioningStatusResolver.isKnownValue(wallet.status)) {
                            true -> {
                                // Same pattern as Google: a missing Samsung handler yields null
                                // and only the server status is used.
                                val samsungPayState = samsungPayProvisionHandler?.getProvisionState()
                                addWallet(wallet, VPSupportedWalletCode.SamsungPayPushProvision, samsungPayState, supportedWallets)
                            }
                            else -> {
                                addWallet(wallet, VPSupportedWalletCode.SamsungPayPushProvision, null ,supportedWallets)
                            }
                        }
                    }
                }
            }

            return Pair(supportedWallets, null)
        } else if (verifyWalletResponse is NetworkResult.Failure) {
            // Nothing is added before this branch, so the list returned with the error is always
            // empty.
            return Pair(supportedWallets, verifyWalletResponse.error)
        }
        // A result that is neither Success nor Failure also returns an empty list with no error,
        // which looks the same to the caller as a successful response listing no wallets.
        return Pair(supportedWallets, null)
    }

    /**
     * Add the wallet to the list of supported wallets
     */
    private fun addWallet(wallet: ProvisioningModels.WalletEntry,
                          code: VPSupportedWalletCode,
                          provisionResult: ProvisioningModels.ProvisionResult?,
                          supportedWallets: MutableList<VPSupportedWallet>) {

        // Reason is empty when there is no device result or it carries no reason.
        val reason = provisionResult?.reason ?: ""

        // Status order: the device result's own status if it has one, otherwise the server string
        // resolved by checkProvisionStatus. For example, a result with status null still resolves
        // the server string.
        val status = provisionResult?.let {
            it.status ?: ProvisioningStatusResolver.checkProvisionStatus(wallet.status)
        } ?: ProvisioningStatusResolver.checkProvisionStatus(wallet.status)

        // A single device is wrapped in a one-element list. The value is null when there is no
        // result or it names no device.
        val supportedDevice = provisionResult?.let {
            it.device?.let { list -> listOf(list) } ?: null
        } ?: null

        // Only AlreadyProvisionedAndSetAsDefault marks the wallet as default, and any other status
        // leaves it false.
        val isDefault = (status == VPProvisionStatus.AlreadyProvisionedAndSetAsDefault)

        supportedWallets.add(
            VPSupportedWallet(
                code,
                status,
                wallet.tokenRequestor,
                VPReason(reason),
                wallet.category,
                wallet.tokenRequestorLogo,
                isDefault,
                supportedDevice
            )
        )
    }

    /**
     * Convert status to Provison status
     */
    private fun toProvisionStatus(status: String): VPProvisionStatus {
        // For VCEH entries, a status the resolver recognises becomes NotAvailable, and any other
        // string is passed to checkProvisionStatus.
        return when (ProvisioningStatusResolver.isKnownValue(status)) {
            true -> VPProvisionStatus.NotAvailable
            else -> ProvisioningStatusResolver.checkProvisionStatus(status)
        }
    }

}
