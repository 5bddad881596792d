/*
 * Picks and builds the push provisioning interface a caller uses. A fixed flag chooses between two
 * implementations. Each implementation gets the caller's listener as is or, for a test scenario in
 * the sandbox environment, a test listener built around it from the scenario.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.PushProvisioningInterfaceImpl
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaVCEHPushProvisioningInterfaceImpl
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppEnvironment
import com.pelvinex.mobileEnablement.pushProvisioning.constants.Flags
import com.pelvinex.mobileEnablement.pushProvisioning.wallet.BaseProvisioningHandler
import com.pelvinex.mobileFoundation.dataProvider.Logger

object VisaPushProvisioningInterfaceFactory {
    /**
     * This static method creates a VisaPushProvisioningInterface
     *
     * @param pushProvisioningListener  an instance that implements a [VisaPushProvisioningListener]
     * @param testScenarios test arguments used to test functionality
     * @return a VisaPushProvisioningInterface instance
     *
     */
    fun createPushProvisioningInterface(
        pushProvisioningListener: VisaPushProvisioningListener,
        testScenarios: VPTestScenario? = null
    ): VisaPushProvisioningInterface {
        // Logs the scenario as text, so a missing one prints as null.
        Logger.log("request is $testScenarios")
        if (Flags.TRUE_VALUE) {
         // Enhanced testing wraps the caller's listener in a test listener from
         // BaseProvisioningHandler and also hands the scenario to the implementation; otherwise
         // the listener is used directly and any scenario is dropped.
         return if (isEnhancedTesting(testScenarios))
             PushProvisioningInterfaceImpl(BaseProvisioningHandler.createTestListener(testScenarios, pushProvisioningListener), testScenarios)
         else
             PushProvisioningInterfaceImpl(pushProvisioningListener)

        } else {
            // The same choice as above, for the other implementation.
            return if (isEnhancedTesting(testScenarios))
                VisaVCEHPushProvisioningInterfaceImpl(BaseProvisioningHandler.createTestListener(testScenarios, pushProvisioningListener), testScenarios)
            else
                VisaVCEHPushProvisioningInterfaceImpl(pushProvisioningListener)

        }
    }
    /**
     * True only when a scenario is given and the configured environment matches the Sandbox name
     * ignoring case, so "SANDBOX" and "sandbox" both pass, while a null environment fails.
     */
    private fun isEnhancedTesting(testRequest: VPTestScenario?):Boolean {
      return  testRequest != null &&
              VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.environment?.lowercase() == VisaInAppEnvironment.Sandbox.name.lowercase()
    }

}
