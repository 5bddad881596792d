/*
 * Drives an OpenID Connect sign-in screen through AppAuth. It turns authorization results, code
 * exchanges, token refreshes, user-info fetches and sign-out into TokenState values published on a
 * LiveData. handleAuthorizationResult is the entry point: it signs out on a configuration change,
 * reuses an existing authorization, or records the response and exchanges the code through
 * performTokenRequest, persistTokenResponse and handleTokenResult. Every step reads and writes the
 * shared auth state held by AuthStateManager. The AuthorizationService is created once and
 * disposed in onCleared. When verbose messages are off, loading texts are dropped and failures
 * sign out instead of showing NotAuthorized.
 */
package com.belsavik.mobilebenefits.appauth.token

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.protection.SettingsManager
import app.util.StreamUtils
import com.belsavik.mobilebenefits.AppLogger
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.json.JSONException
import org.json.JSONObject
import header.bearerToken
import http.HttpConnections
import authservice.AppAuthServiceProvider
import auth.AppAuthConfigurationManager
import authstate.AuthStateManager

class AppAuthTokenViewModel(
    private val configurationManager: AppAuthConfigurationManager,
    private val authStateManager: AuthStateManager,
    appAuthServiceProvider: AppAuthServiceProvider,
    settingsManager: SettingsManager
) : ViewModel() {

    /**
     * Starts in Loading with no description, so observers see a loading state before any call has
     * run.
     */
    private val mutableState = MutableLiveData<TokenState>(TokenState.Loading())
    val state: LiveData<TokenState> = mutableState

    private val authService: AuthorizationService = appAuthServiceProvider.createAuthService()

    /**
     * Read once at construction, so a later settings change does not affect this instance.
     */
    private val verboseMessages = settingsManager.getBoolean(SettingsManager.VERBOSE_AUTH_MESSAGES)

    private fun setLoading(message: String) {
        // Example: with verbose off, setLoading("Refreshing access token") publishes
        // Loading(null).
        mutableState.value = TokenState.Loading(if (verboseMessages) message else null)
    }

    private fun showNotAuthorized(message: String) {
        // With verbose off, no failure text is shown; signOut clears the auth state and publishes
        // SignedOut(null).
        if (verboseMessages) mutableState.value = TokenState.NotAuthorized(message)
        else signOut()
    }

    private fun exchangeAuthorizationCode(authResponse: AuthorizationResponse) {
        setLoading("Exchanging authorization code")
        // The callback runs after the request completes, and the response passes through
        // persistTokenResponse before the auth state is updated.
        performTokenRequest(authResponse.createTokenExchangeRequest()) { tokenResponse, authException ->
            persistTokenResponse(tokenResponse, authException)
        }
    }

    private fun startUserInfoRequest(accessToken: String?, authException: AuthorizationException?) {
        val state = authStateManager.getAuthState()
        if (authException != null) {
            AppLogger.warning(TAG, "Token refresh failed when fetching user info")
            // A failed refresh still publishes Authorized with the current stored state and
            // finishSuccessfully false, not an error state.
            mutableState.value = TokenState.Authorized(state, finishSuccessfully = false)
            return
        }

        val discoveryDoc = state.authorizationServiceConfiguration?.discoveryDoc
        // The configured endpoint takes precedence over the discovery document's. If neither
        // exists, the method returns and the state stays as it was.
        val userInfoEndpoint = configurationManager.getConfigurationData()?.userInfoEndpointUri
            ?: discoveryDoc?.userinfoEndpoint ?: return

        // The request runs on the IO dispatcher, so the result is published with postValue rather
        // than by setting value.
        viewModelScope.launch(Dispatchers.IO) {
            var userInfoJson: JSONObject? = null
            var fetchUserInfoError: String? = null
            try {
                val conn = HttpConnections.openConnection(userInfoEndpoint)
                conn.instanceFollowRedirects = false
                conn.setRequestProperty("Authorization", bearerToken(accessToken!!))
                val response = StreamUtils.readString(conn.inputStream)
                userInfoJson = JSONObject(response)
            } catch (ioEx: IOException) {
                AppLogger.error(TAG, "Network error when querying userinfo endpoint", ioEx)
                fetchUserInfoError = "Fetching user info failed"
            } catch (jsonEx: JSONException) {
                AppLogger.warning(TAG, "Failed to parse userinfo response")
                fetchUserInfoError = "Failed to parse user info"
            }
            // Success and failure both end in Authorized; observers tell them apart by whether
            // fetchUserInfoError is null.
            mutableState.postValue(
                TokenState.Authorized(
                    state,
                    finishSuccessfully = false,
                    fetchUserInfoError = fetchUserInfoError,
                    userInfoJson = userInfoJson
                )
            )
        }
    }

    private fun handleTokenResult(tokenResponse: TokenResponse?, authException: AuthorizationException?) {
        // The response or error is merged into the stored state first, so isAuthorized reflects
        // the outcome of this exchange.
        authStateManager.updateAfterTokenResponse(tokenResponse, authException)
        val state = authStateManager.getAuthState()

        if (state.isAuthorized) {
            // Example: with verbose false this publishes Authorized(state, finishSuccessfully =
            // true).
            mutableState.value = TokenState.Authorized(state, finishSuccessfully = !verboseMessages)
        } else {
            // Without an error description the message ends in a trailing space: "Authorization
            // Code exchange failed ".
            val message = authException?.errorDescription ?: ""
            showNotAuthorized("Authorization Code exchange failed $message")
        }
    }

    // Stores the refresh token securely before applying the token response
    private fun persistTokenResponse(tokenResponse: TokenResponse?, authException: AuthorizationException?) {

        // Only a response that carries a refresh token goes through storage; any other response
        // goes straight to handleTokenResult.
        if (tokenResponse?.refreshToken != null) {
            // runCatching captures an exception from either encrypt or store.
            val result = runCatching {
                val encryptedRefreshToken = SecureTokenStorage.encrypt(tokenResponse.refreshToken)
                SecureTokenStorage.store(
                    encryptedRefreshToken, configurationManager.getConfigurationData()?.issuer ?: ""
                )
            }
            val storageFailure = result.exceptionOrNull()
            if (storageFailure != null) {
                // A storage failure replaces the outcome with a null response and
                // TOKEN_RESPONSE_CONSTRUCTION_ERROR wrapping the cause, so the new tokens are not
                // applied.
                handleTokenResult(
                    null, AuthorizationException.fromTemplate(
                        AuthorizationException.GeneralErrors.TOKEN_RESPONSE_CONSTRUCTION_ERROR, storageFailure
                    )
                )
                return
            }
        }
        handleTokenResult(tokenResponse, authException)
    }

    /**
     * Performs the token request with the client authentication of the current auth state.
     * An unsupported client authentication method is reported as not authorized.
     */
    private fun performTokenRequest(request: TokenRequest, callback: AuthorizationService.TokenResponseCallback) {
        val clientAuthentication = try {
            authStateManager.getAuthState().clientAuthentication!!
        } catch (ex: ClientAuthentication.UnsupportedAuthenticationMethod) {
            AppLogger.logFormatted(
                TAG,
                "Token request cannot be made, client authentication for the token endpoint could not be constructed (%s)",
                ex
            )
            showNotAuthorized("Client authentication method is unsupported")
            return
        }
        // AppAuth invokes the callback once the token endpoint answers or the request fails.
        authService.performTokenRequest(request, clientAuthentication, callback)
    }

    fun fetchUserInfo() {
        setLoading("Fetching user info")
        // performActionWithFreshTokens refreshes the access token first if needed, then hands the
        // token or the error to startUserInfoRequest.
        authStateManager.getAuthState().performActionWithFreshTokens(authService) { accessToken, _, ex ->
            startUserInfoRequest(accessToken, ex)
        }
    }

    /**
     * Creates an intent to open a browser window to the sign-out URI
     * provided by the OpenID Connect service discovery document.
     */
    fun createEndSessionIntent(): Intent? {
        val state = authStateManager.getAuthState()
        // Without a service configuration no end-session request can be built, so null is
        // returned.
        val configuration = state.authorizationServiceConfiguration ?: return null
        val builder = EndSessionRequest.Builder(configuration).setIdTokenHint(state.idToken)
        val endSessionRequest = builder.setPostLogoutRedirectUri(
            configurationManager.getConfigurationData()?.endSessionRedirectUri
        ).build()
        return authService.getEndSessionRequestIntent(endSessionRequest)
    }

    /**
     * The configured user info endpoint.
     */
    fun getUserInfoEndpointUri(): Uri? {
        return configurationManager.getConfigurationData()?.userInfoEndpointUri
    }

    override fun onCleared() {
        // Releases the service created at construction; no request may use it after this.
        authService.dispose()
    }

    fun refreshAccessToken() {
        setLoading("Refreshing access token")
        // The refresh result is written straight into the stored state, and Authorized is always
        // published, even when authException is set.
        performTokenRequest(authStateManager.getAuthState().createTokenRefreshRequest()) { tokenResponse, authException ->
            authStateManager.updateAfterTokenResponse(tokenResponse, authException)
            mutableState.value =
                TokenState.Authorized(authStateManager.getAuthState(), finishSuccessfully = false)
        }
    }

    fun signOut(reason: String? = null) {
        // discard any existing authorization state, keeping the service configuration
        val currentState = authStateManager.getAuthState()
        // Example: with a configuration present the new state is AuthState(configuration);
        // otherwise it is a blank AuthState.
        val clearedState = currentState.authorizationServiceConfiguration?.let { AuthState(it) } ?: AuthState()

        // Preserve the last known registration response from the app state if it exists
        if (currentState.lastRegistrationResponse != null) {
            clearedState.update(currentState.lastRegistrationResponse)
        }
        // The cleared state is stored before SignedOut is published, so observers never see
        // SignedOut alongside the old tokens.
        authStateManager.replace(clearedState)

        mutableState.value = TokenState.SignedOut(reason)
    }

    fun handleAuthorizationResult(authorizationResponse: AuthorizationResponse?, authException: AuthorizationException?) {

        // This check runs before anything else, so a response that arrives after a configuration
        // change is discarded.
        if (configurationManager.hasConfigurationChanged()) {
            // discard any existing authorization state due to the change of configuration
            val message = if (verboseMessages) "Configuration change detected" else null
            signOut(message)
            return
        }
        // An existing authorization takes priority; the incoming response and exception are
        // ignored.
        if (authStateManager.getAuthState().isAuthorized) {
            // there is already a valid authorization
            val userInfoJson = (state.value as? TokenState.Authorized)?.userInfoJson
            mutableState.value = TokenState.Authorized(
                authStateManager.getAuthState(),
                finishSuccessfully = !verboseMessages,
                userInfoJson = userInfoJson
            )
            return
        }

        // record the authorization response whether the authorization was successful or not
        if (authorizationResponse != null || authException != null) {
            authStateManager.updateAfterAuthorization(authorizationResponse, authException)
        }
        // A present code leads to the exchange. Otherwise an exception reports failure, and with
        // neither, reauthorization is required.
        if (authorizationResponse?.authorizationCode != null) {
            // authorization completed successfully
            authStateManager.updateAfterAuthorization(authorizationResponse, authException)
            exchangeAuthorizationCode(authorizationResponse)
        } else if (authException != null) {
            showNotAuthorized("Authorization flow failed: ${authException.message}")
        } else {
            showNotAuthorized("No authorization state retained - reauthorization required")
        }
    }

    companion object {
        private const val TAG = "AppAuthTokenViewModel"
    }
}
