package com.pelvinex.mobileEnablement.pushProvisioning.data

/** A provisioned card as handed to the token-lifecycle plug-in: the session's payload key and the wallet's token. */
data class ProvisionResult(
    val sessionKey: String,
    val tokenInfo: TokenInfo
)
