package com.pelvinex.mobileEnablement.pushProvisioning

/**
 * Data class VPTokenDetailsResponse used for the response of getTokenDetails method.
 *
 * @param tokenStatus (String) Token Status
 *
 */
data class VPTokenDetailsResponse(
    val tokenStatus: String
)
