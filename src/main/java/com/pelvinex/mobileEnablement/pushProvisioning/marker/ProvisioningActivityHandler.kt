/*
 * Holds an Activity and a ProvisionTokenHandler so callers can start wallet and provisioning flows
 * without passing the Activity each time. Every method forwards its arguments, plus the stored
 * activity, to the launcher. The class keeps no other state, so the methods may be called in any
 * order.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.marker

import android.app.Activity
import com.pelvinex.mobileEnablement.pushProvisioning.flow2.ProvisionTokenHandler
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels

class ProvisioningActivityHandler(
    private val activity: Activity,
    private val launcher: ProvisionTokenHandler): Tag {

    fun launchProvisioning() {
        launcher.launchWalletActivity(activity, 1001)
    }

    fun launchProvisioningWithToken(
        tokenRefId: String,
        cardBrand: ProvisioningModels.CardBrand,
        tokenStatus: Int
    ) {
        launcher.launchWalletActivityWithToken(activity, tokenRefId, cardBrand, tokenStatus)
    }



    fun sendStartProvisioningRequest(
        issuerId: String,
        cardBrand: ProvisioningModels.CardBrand,
        accountNumber: String
    ) {
        // This uses the same startProvisioning name as the complete-request call below, and Kotlin
        // picks the overload from the argument types: here a string issuer ID and account number.
        launcher.startProvisioning(activity, 1003, issuerId,
            cardBrand, accountNumber)
    }

    fun sendCompleteProvisioningRequest(pushPayload: ByteArray,
                                        addressInfo: ProvisioningModels.AddressInfo,
                                        routingUrl: String,
                                        cardBrand: ProvisioningModels.CardBrand) {
        // The raw pushPayload bytes go to the byte-array overload together with the address and
        // routing URL.
        launcher.startProvisioning(activity, 1000, pushPayload,
            addressInfo, routingUrl, cardBrand)
    }

}
