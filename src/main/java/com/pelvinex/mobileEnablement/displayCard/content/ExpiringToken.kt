package com.pelvinex.mobileEnablement.displayCard.content

/**
 * An access token from DMS with its lifetime: [expiresIn] seconds from the moment it was received,
 * so it is due at [timestamp] (epoch milliseconds).
 */
data class ExpiringToken(
    val accessToken: String,
    val expiresIn: Long,
    val type: TokenType,
    val timestamp: Long = System.currentTimeMillis() + expiresIn * 1000L
)
