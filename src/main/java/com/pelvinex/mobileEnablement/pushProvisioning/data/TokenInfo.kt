package com.pelvinex.mobileEnablement.pushProvisioning.data

/** The wallet's token of the card: the wallet account (device) id and the token's last four digits. */
data class TokenInfo(
    val clientWalletAccountId: String?,
    val tokenLast4: String?
)
