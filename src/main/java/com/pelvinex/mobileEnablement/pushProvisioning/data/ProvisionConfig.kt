package com.pelvinex.mobileEnablement.pushProvisioning.data

/**
 * One token the token-lifecycle plug-in found for the card: the client credentials its token
 * status calls use, and the token's status.
 */
data class ProvisionConfig(
    val clientId: String,
    val clientSecret: String,
    val tokenStatus: String
) {
    fun tokenDetails(): String = tokenStatus
}
