package com.pelvinex.mobileEnablement.validatePayloadService.model

/**
 * Body of the validate-payload call: which SDK asks, and the issuer's encrypted payload.
 */
data class ValidatePayloadRequest(
    val sdkType: String,
    val encPayload: String
)
