package com.pelvinex.mobileEnablement.tlcmService.remote.data

/** Decrypted answer of the list-tokens call: the card's tokens with the client credentials for their status calls. */
data class ListTokenResponse(
    val tokens: List<Token>?
) {
    data class Token(
        val clientId: String?,
        val clientSecret: String?,
        val tokenStatus: String?
    )
}
