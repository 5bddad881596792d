/*
 * Callbacks reporting whether initializing a core interface succeeded, with its response or error.
 */
package com.pelvinex.mobileEnablement.inAppCore

interface VisaInAppCoreListener {

    fun initializationSuccess(coreInterface: VisaInAppCoreInterface, response: VICInitResponse)

    fun initializationFailure(coreInterface: VisaInAppCoreInterface, error: VICError)
}
