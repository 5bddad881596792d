/*
 * Holds the signed nonce string as this response's only value.
 */
package com.pelvinex.mobileEnablement.inAppCore

data class VICInitResponse(val signedNonce: String)
