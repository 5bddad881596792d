package authstate

import android.content.Context
import analytics.AnalyticsManager2
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse

/**
 * The external sign-in's (AppAuth) authorization state: the one the app holds (AnalyticsManager2,
 * read from the "AuthState" preferences at start), brought up to date with each authorization and
 * token response and written back to those preferences, which the holder then reads again; so the
 * app's later calls (CredentialManager) and the next start see the same state.
 */
class AuthStateManager(private val context: Context, private val holder: AnalyticsManager2) {
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun getAuthState(): AuthState = holder.authState

    fun updateAfterAuthorization(response: AuthorizationResponse?, ex: AuthorizationException?): AuthState {
        val state = getAuthState()
        state.update(response, ex)
        return write(state)
    }

    fun updateAfterTokenResponse(response: TokenResponse?, ex: AuthorizationException?): AuthState {
        val state = getAuthState()
        state.update(response, ex)
        return write(state)
    }

    fun replace(state: AuthState): AuthState = write(state)

    private fun write(state: AuthState): AuthState {
        preferences.edit().putString(KEY_STATE, state.jsonSerializeString()).commit()
        holder.initialize(context)
        return getAuthState()
    }

    companion object {
        private const val PREFERENCES = "AuthState"
        private const val KEY_STATE = "state"
    }
}
