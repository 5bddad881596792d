package com.belsavik.mobilebenefits.appauth.login

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import auth.AppAuthConfigurationManager
import authservice.AppAuthServiceProvider
import authstate.AuthStateManager
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.appauth.config.ConfigurationData
import http.HttpConnections
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues

/**
 * The start of the external sign-in: reads the configuration (setting AppAuthConfig_Android) as
 * ConfigurationData, gets the sign-in service's endpoints (its discovery document, or the
 * configured endpoints), and builds the authorization request whose intent opens the browser.
 * A configuration that changed since the stored authorization state was made starts anew.
 */
class AppAuthLoginViewModel(
    private val configurationManager: AppAuthConfigurationManager,
    private val authStateManager: AuthStateManager,
    appAuthServiceProvider: AppAuthServiceProvider
) : ViewModel() {

    sealed interface LoginState {
        object Preparing : LoginState
        /** Already signed in with the current configuration: the token step can follow at once. */
        object Authorized : LoginState
        data class Ready(val authorizationIntent: Intent) : LoginState
        data class Failed(val messageId: Int, val detail: String? = null) : LoginState
    }

    private val mutableState = MutableLiveData<LoginState>(LoginState.Preparing)
    val state: LiveData<LoginState> = mutableState

    private val authService: AuthorizationService = appAuthServiceProvider.createAuthService()

    fun start() {
        mutableState.value = LoginState.Preparing
        val configurationChanged = configurationManager.hasConfigurationChanged()
        val configuration = try {
            configurationManager.getConfigurationData()
        } catch (ex: Exception) {
            AppLogger.error(TAG, "The sign-in configuration cannot be read", ex)
            null
        }
        if (configuration == null) {
            mutableState.value = LoginState.Failed(com.belsavik.mobilebenefits.ppdbp.R.string.appauthlogin_noconfiguration)
            return
        }
        val current = authStateManager.getAuthState()
        if (!configurationChanged && current.isAuthorized) {
            mutableState.value = LoginState.Authorized
            return
        }
        val known = current.authorizationServiceConfiguration
        if (!configurationChanged && known != null) {
            prepareRequest(configuration, known)
            return
        }
        val discoveryUri = configuration.discoveryUri
        if (discoveryUri != null) {
            AuthorizationServiceConfiguration.fetchFromUrl(discoveryUri, { serviceConfiguration, ex ->
                onServiceConfiguration(configuration, serviceConfiguration, ex)
            }, HttpConnections)
        } else {
            val authEndpoint = configuration.authEndpointUri
            val tokenEndpoint = configuration.tokenEndpointUri
            if (authEndpoint == null || tokenEndpoint == null) {
                mutableState.value = LoginState.Failed(com.belsavik.mobilebenefits.ppdbp.R.string.appauthlogin_noconfiguration)
                return
            }
            onServiceConfiguration(configuration, AuthorizationServiceConfiguration(authEndpoint, tokenEndpoint,
                configuration.registrationEndpointUri, configuration.endSessionEndpoint), null)
        }
    }

    private fun onServiceConfiguration(configuration: ConfigurationData,
                                       serviceConfiguration: AuthorizationServiceConfiguration?,
                                       ex: AuthorizationException?) {
        if (serviceConfiguration == null) {
            AppLogger.error(TAG, "Failed to retrieve the discovery document", ex)
            mutableState.value = LoginState.Failed(com.belsavik.mobilebenefits.ppdbp.R.string.appauthlogin_discoveryfailed, ex?.message)
            return
        }
        // A new service configuration drops any earlier authorization.
        authStateManager.replace(AuthState(serviceConfiguration))
        prepareRequest(configuration, serviceConfiguration)
    }

    private fun prepareRequest(configuration: ConfigurationData, serviceConfiguration: AuthorizationServiceConfiguration) {
        val clientId = configuration.clientId
        if (clientId == null) {
            mutableState.value = LoginState.Failed(com.belsavik.mobilebenefits.ppdbp.R.string.appauthlogin_noconfiguration)
            return
        }
        val request = AuthorizationRequest.Builder(
            serviceConfiguration, clientId, ResponseTypeValues.CODE, configuration.redirectUri
        ).setScope(configuration.scope).build()
        try {
            mutableState.value = LoginState.Ready(authService.getAuthorizationRequestIntent(request))
        } catch (ex: ActivityNotFoundException) {
            AppLogger.error(TAG, "No browser for the authorization request", ex)
            mutableState.value = LoginState.Failed(com.belsavik.mobilebenefits.ppdbp.R.string.appauthlogin_nobrowser)
        }
    }

    override fun onCleared() {
        authService.dispose()
    }

    companion object {
        private const val TAG = "AppAuthLoginViewModel"
    }
}
