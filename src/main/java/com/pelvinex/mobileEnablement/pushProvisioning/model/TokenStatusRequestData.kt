package com.pelvinex.mobileEnablement.pushProvisioning.model

/** A token status change for the token-lifecycle plug-in: client credentials, operation type and reason, and the session's payload key. */
data class TokenStatusRequestData(
    val clientId: String,
    val clientSecret: String,
    val operationType: Int,
    val operationReason: Int,
    val sessionKey: String
)
