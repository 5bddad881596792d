/*
 * Describes the identifiers and token a session needs. expiryTime, cryptoClient and clientId
 * default to fields of the ComponentRegistry entry keyed by the current session's cryptoClientId,
 * so every read repeats the lookup. hasAllIdentifiers is true only when userId, merchantId,
 * accessToken and deviceId are all non-null and non-empty.
 */
package com.pelvinex.mobileEnablement.displayCard.prefs

import android.os.Build
import com.pelvinex.mobileEnablement.displayCard.content.ComponentRegistry
import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken
import com.pelvinex.mobileEnablement.mepAnalytics.session.SessionDataHolder

interface SessionInfo {
    val deviceId: String?
    val expiryTime: Long
        get() = ComponentRegistry.lookup(SessionDataHolder.getSessionId().cryptoClientId).timestamp
    val accessToken: String?
    val hasAllIdentifiers: Boolean
        get() = userId.isNullOrEmpty().not() &&
                merchantId.isNullOrEmpty().not() &&
                accessToken.isNullOrEmpty().not() &&
                deviceId.isNullOrEmpty().not()
    val merchantId: String?
    val region: String?
    val userId: String?
    val cryptoClient: ExpiringToken?
        get() = ComponentRegistry.lookup(SessionDataHolder.getSessionId().cryptoClientId).session

    fun reset()
    fun refresh()
    val clientId: String?
        get() = ComponentRegistry.lookup(SessionDataHolder.getSessionId().cryptoClientId).token
    /**
     * Defaults to the platform's Build.MANUFACTURER.
     */
    val deviceManufacturer: String
        get() = Build.MANUFACTURER
}
