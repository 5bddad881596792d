package com.pelvinex.mobileEnablement.pushProvisioning.callback2

import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.ProvisionTokenHandler
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayModels.ProvisionStatusChecker
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

/** Source of the wallets the card can be pushed to, as the issuer's server allows them for the device's wallets. */
interface SupportedWalletProvider {
    /**
     * Asks the server which of [requestedWallets] the card of [walletId] (its encrypted payload)
     * may be added to, and completes each allowed Google Pay / Samsung Pay wallet with the card's
     * state in that wallet. Returns the wallets, or the network error of the call.
     */
    suspend fun fetchSupportedWallets(
        walletId: String,
        requestedWallets: List<ProvisioningModels.WalletRequestItem>,
        googlePayProvisionHandler: ProvisionTokenHandler?,
        samsungPayProvisionHandler: ProvisionStatusChecker?,
        payload: ProvisioningModels.ProvisioningPayload?,
    ): Pair<List<VPSupportedWallet>, NetworkError?>
}
