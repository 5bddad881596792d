package com.pelvinex.mobileEnablement.pushProvisioning.errors

/**
 * An error reported by the token-lifecycle plug-in: its own code and description, the kind of
 * error and the correlation id of the call.
 */
data class TokenDetailsError(
    val code: String,
    val description: String,
    val errorCode: ErrorDetailCode,
    val correlationId: String?
)
