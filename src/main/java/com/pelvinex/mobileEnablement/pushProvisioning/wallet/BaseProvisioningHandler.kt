package com.pelvinex.mobileEnablement.pushProvisioning.wallet

import com.pelvinex.mobileEnablement.pushProvisioning.VPDalviRixResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPInitResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener

/**
 * Base of the sandbox test-scenario listeners: it wraps the app's listener for one wallet code and
 * passes every result through unchanged; each scenario overrides the results it rewrites.
 */
abstract class BaseProvisioningHandler(
    protected val listener: VisaPushProvisioningListener,
    private val walletCode: VPSupportedWalletCode
) : VisaPushProvisioningListener {

    fun currentWalletCode(): VPSupportedWalletCode = walletCode

    override fun initializationSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPInitResponse) {
        listener.initializationSuccess(pushProvisioningInterface, response)
    }

    override fun initializationFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) {
        listener.initializationFailure(pushProvisioningInterface, error)
    }

    override fun supportedWalletSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPSupportedWalletResponse) {
        listener.supportedWalletSuccess(pushProvisioningInterface, response)
    }

    override fun supportedWalletFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) {
        listener.supportedWalletFailure(pushProvisioningInterface, error)
    }

    override fun dalviRixSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPDalviRixResponse) {
        listener.dalviRixSuccess(pushProvisioningInterface, response)
    }

    override fun dalviRixFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError) {
        listener.dalviRixFailure(pushProvisioningInterface, error)
    }

    companion object {
        /**
         * Wraps [listener] in the handler of a provisioning test scenario. Scenarios of the token
         * details and token status calls are applied to those calls' own listeners, so the app's
         * listener is returned as it is for them (and for no scenario).
         */
        fun createTestListener(scenario: VPTestScenario?, listener: VisaPushProvisioningListener): VisaPushProvisioningListener =
            when (scenario) {
                VPTestScenario.GooglePayDalviRixSuccess -> WalletProvisioningTest(listener, VPSupportedWalletCode.GooglePayPushProvision)
                VPTestScenario.SamsungPayDalviRixSuccess -> WalletProvisioningTest(listener, VPSupportedWalletCode.SamsungPayPushProvision)
                VPTestScenario.ClickToPayProvisioningSuccess -> WalletProvisioningTest(listener, VPSupportedWalletCode.VCEHPushProvision)
                VPTestScenario.GooglePayDalviRixFailed -> WalletProvisioningHandler(listener, VPSupportedWalletCode.GooglePayPushProvision)
                VPTestScenario.SamsungPayDalviRixFailed -> WalletProvisioningHandler(listener, VPSupportedWalletCode.SamsungPayPushProvision)
                VPTestScenario.ClickToPayProvisioningFailed -> WalletProvisioningHandler(listener, VPSupportedWalletCode.VCEHPushProvision)
                VPTestScenario.GooglePayCardAlreadyProvisioned -> AlreadyProvisionedWalletListener(listener, VPSupportedWalletCode.GooglePayPushProvision)
                VPTestScenario.SamsungPayCardAlreadyProvisioned -> AlreadyProvisionedWalletListener(listener, VPSupportedWalletCode.SamsungPayPushProvision)
                VPTestScenario.ClickToPayAlreadyProvisioned -> AlreadyProvisionedWalletListener(listener, VPSupportedWalletCode.VCEHPushProvision)
                VPTestScenario.GooglePayProvisioningFailedWithSessionExpired -> ProvisioningTestListener(listener, VPSupportedWalletCode.GooglePayPushProvision)
                VPTestScenario.SamsungPayProvisioningFailedWithSessionExpired -> ProvisioningTestListener(listener, VPSupportedWalletCode.SamsungPayPushProvision)
                VPTestScenario.ClickToPayProvisioningFailedWithSessionExpired -> ProvisioningTestListener(listener, VPSupportedWalletCode.VCEHPushProvision)
                else -> listener
            }
    }
}
