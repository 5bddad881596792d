/*
 * Holds the push-provisioning state for the whole process: the chosen wallet code, payload,
 * config, request, supported wallets, a session key and a SamsungPayApi instance built by its
 * factory. Any code in the module can read or overwrite these fields. reset clears most of them
 * and builds a fresh SamsungPayApi. It then points ServiceFactory at the environment and HTTP
 * settings of the given configuration, so services created afterwards use those settings.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfigInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisionConfig
import com.pelvinex.mobileEnablement.pushProvisioning.payload.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi.SamsungPayApi
import com.pelvinex.mobileEnablement.pushProvisioning.samsungPayApi.SamsungPayApiFactory
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisioningModels

// Internal - global state object to hold config data
internal object PushProvisioningState {
    var walletCode: VPSupportedWalletCode? = null
    var walletInfo: ProvisioningModels.ProvisioningPayload? = null
    var provisionConfig: ProvisionConfig? = null

    var walletRequest: VPSupportedWalletRequest? = null

    var configuration: SamsungPayApi = SamsungPayApiFactory.create()
        get() {
            field ?: run {
                field = SamsungPayApiFactory.create()
            }
            return field
        }
        private set

    /**
     * Typed as a read-only List, so code that holds this field can replace the list but cannot
     * append to it.
     */
    var supportedWallets: List<VPSupportedWallet> = mutableListOf()

    var sessionKey: String = ""

    /**
     * Local state is cleared first and ServiceFactory is reconfigured last.
     */
    fun reset(configuration: VisaInAppConfigInterface) {
        walletCode = null
        provisionConfig = null
        walletInfo = null
        supportedWallets = mutableListOf()
        sessionKey = ""
        this.configuration = SamsungPayApiFactory.create()

        // reset the service factory with new configuration
        ServiceFactory.setConfiguration(
            configuration.getEnvironmentConfiguration(),
            configuration.getHttpConfiguration()
        )
    }
}
