package com.pelvinex.mobileEnablement.tlcmService.remote.data

/**
 * Body of the list-tokens call (sent encrypted): the session's payload key of the provisioned card
 * and the wallet account the token was pushed to.
 */
data class ListTokensRequest(
    val encPaymentInstrument: String,
    val clientWalletAccountId: String?
)
