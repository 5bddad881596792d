package com.pelvinex.mobileEnablement.inAppCore

import com.pelvinex.mobileEnablement.displayCard.config2.InAppCoreInitializer

/**
 * VisaInAppCoreInterfaceFactory is used to instantiate an instance of the VisaInAppCoreInterface
 */
object VisaInAppCoreInterfaceFactory {
    lateinit var visaInAppSdkConfigInterface: VisaInAppConfigInterface
        private set

    /**
     * This method instantiates a VisaInAppCoreInterface implementation and returns it for
     * further use by the developer.
     *
     * @param;
     *      listener [VisaInAppCoreListener]
     *
     * @returns
     *      [VisaInAppCoreInterface]
     */
    fun createCoreInterface(
        listener: VisaInAppCoreListener,
    ): VisaInAppCoreInterface {
        return InAppCoreInitializer(listener)
    }

    fun registerVisaInAppSdkConfigInterface(visaInAppSdkConfigInterface: VisaInAppConfigInterface) {
        this.visaInAppSdkConfigInterface = visaInAppSdkConfigInterface
    }
}
