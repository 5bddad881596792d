package com.pelvinex.mobileEnablement.displayCard.content

/** Whose access token an [ExpiringToken] holds. */
enum class TokenType {
    DEVICE,
    USER
}
