/*
 * Holds a single signedNonce string as an immutable value with data-class equality.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPInitResponse(
    val signedNonce: String
)
