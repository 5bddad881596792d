package com.pelvinex.mobileEnablement.tlcmFeature.model

/** Answer of a successful token-lifecycle initialisation: the signed nonce of the in-app core. */
data class VTLInitResponse(val signedNonce: String)
