package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener

/**
 * The Click to Pay (VCEH) build of the push-provisioning facade. Every call goes through the same
 * request executor as [PushProvisioningInterfaceImpl]; the VCEH flow itself is chosen by the wallet
 * code the app passes to startDalviRix.
 */
class VisaVCEHPushProvisioningInterfaceImpl internal constructor(
    listener: VisaPushProvisioningListener,
    testScenario: VPTestScenario? = null
) : VisaPushProvisioningInterface by PushProvisioningInterfaceImpl(listener, testScenario)
