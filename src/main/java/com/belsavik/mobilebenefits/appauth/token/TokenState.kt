/*
 * Screen states that AppAuthTokenViewModel publishes; observers handle each of the four cases, and
 * the optional fields carry text only when verbose messages are on.
 */
package com.belsavik.mobilebenefits.appauth.token

import net.openid.appauth.AuthState
import org.json.JSONObject

sealed interface TokenState {
    /**
     * Also used after a failed refresh or user-info fetch, with finishSuccessfully false.
     */
    data class Authorized(
        val authState: AuthState,
        val finishSuccessfully: Boolean = false,
        val fetchUserInfoError: String? = null,
        val userInfoJson: JSONObject? = null
    ) : TokenState

    data class Loading(val description: String? = null) : TokenState
    data class NotAuthorized(val description: String, val code: String? = null) : TokenState
    data class SignedOut(val reason: String? = null) : TokenState
}
