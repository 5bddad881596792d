package com.pelvinex.mobileEnablement.tlcmFeature.model

/**
 * A token-lifecycle error: its kind, the code and description reported for it and the correlation id
 * of the call.
 */
data class VTLError(
    val type: VTLErrorType,
    val code: String,
    val description: String,
    val correlationId: String?
)
