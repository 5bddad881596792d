/*
 * Describes how a protection token is obtained: supply a Protection instance, query enablement,
 * then fetchToken returns one of four TokenResult outcomes.
 */
package app.protection

import com.welrorel.protection.android.Protection

interface TokenProvider {
    sealed interface TokenResult {
        /**
         * Don't do anything related to protection
         */
        object Disabled : TokenResult
        object NotInitialized : TokenResult
        data class Success(val token: String) : TokenResult
        /**
         * The exception is private, so callers can only match the Error type.
         */
        data class Error(private val error: Exception) : TokenResult
    }

    fun setTokenProvider(tokenProvider: Protection)
    fun isEnabled(): Boolean
    suspend fun fetchToken(): TokenResult
}
