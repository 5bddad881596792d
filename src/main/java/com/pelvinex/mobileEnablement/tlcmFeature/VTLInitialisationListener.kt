package com.pelvinex.mobileEnablement.tlcmFeature

import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLInitResponse

interface VTLInitialisationListener {

    fun initialisationSuccess(tlcmInterface: VisaTLCMInterface, response: VTLInitResponse)

    fun initialisationFailure(tlcmInterface: VisaTLCMInterface, error: VTLError)
}
