package com.pelvinex.mobileEnablement.tlcmFeature

import com.pelvinex.mobileEnablement.pushProvisioning.data.ProvisioningRequest
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError

interface VTLTokenDetailsListener {

    fun listTokenDetailsSuccess(tlcmInterface: VisaTLCMInterface, response: ProvisioningRequest)

    fun listTokenDetailsFailure(tlcmInterface: VisaTLCMInterface, error: VTLError)
}
