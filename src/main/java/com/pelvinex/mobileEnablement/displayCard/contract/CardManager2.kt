package com.pelvinex.mobileEnablement.displayCard.contract

import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken

/**
 * The device session of the display-card core (device enrolment and authentication with DMS), as
 * [CryptoClientCache.create] hands it out; results go to the [CardStateListener] it was created with.
 */
interface CardManager2 {
    suspend fun isEnabled(): Boolean

    suspend fun removeCard(token: String, id: String)

    suspend fun addCard(
        token: String,
        id: String,
        reference: String,
        nickName: String,
        idCardArtPath: String,
        status: Boolean
    )

    suspend fun loadCards()

    fun setListener(token: ExpiringToken?)
}
