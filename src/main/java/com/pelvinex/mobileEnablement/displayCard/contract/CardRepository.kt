package com.pelvinex.mobileEnablement.displayCard.contract

import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken

/**
 * Device enrolment and authentication steps behind a [CardManager2]; cached per crypto client id by
 * [CryptoClientCache].
 */
interface CardRepository {
    suspend fun updateCard(pan: String, exp: String, rwd: String, ltn: String, nsz: String)

    suspend fun refresh()

    suspend fun setEnabled(enabled: Boolean)

    fun setCallback(token: ExpiringToken?)

    suspend fun saveCard(ids: String, ids1: String)
}
