package com.pelvinex.mobileEnablement.inAppCore

/**
 * Provides programmatic interface to perform Core InApp commands
 */
interface VisaInAppCoreInterface {

    /**
     * @suspend
     * initialize can be performed after an instance of this interface has been created from
     * the VisaInAppCoreInterfaceFactory class
     */
    suspend fun initialize()

    /**
     * getListener returns existing listener which has been passed into the interface
     * @return [VisaInAppCoreListener]
     */
    fun getListener(): VisaInAppCoreListener
}
