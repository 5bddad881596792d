/*
 * Shows the result of a sign-in as one of three panels (loading, error, success), chosen from the
 * state that AppAuthTokenViewModel publishes. onStart hands the authorization response or
 * exception carried by the launching intent to the view model, and the observer set up in onCreate
 * turns each state it emits into a panel or a move to another screen. Buttons on the success panel
 * call back into the view model to refresh the token, fetch user info or sign out. Sign-out first
 * goes through the provider's end-session page when the configuration has one.
 */
package com.belsavik.mobilebenefits.appauth.token

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.google.android.material.snackbar.Snackbar
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginActivity
import com.belsavik.mobilebenefits.ppdbp.R
import dagger.hilt.android.AndroidEntryPoint
import databinding.TokenBinding
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@AndroidEntryPoint
class AppAuthTokenActivity : Hilt_AppAuthTokenActivity() {
    /**
     * Inflated on first use without synchronization, so it should only be read on the main thread.
     * onCreate reads it before setContentView, so the views exist before any state arrives.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        TokenBinding.inflate(layoutInflater)
    }
    private val viewModel by viewModels<AppAuthTokenViewModel>()

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started. Only RESULT_OK from the end-session flow signs out locally. Any other
     * code, such as the user backing out of the browser, keeps the session and shows a snackbar.
     */
    private val signOutLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.signOut()
            } else {
                showSnackbar("Sign out canceled")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The observer is tied to this activity's lifecycle. Each panel helper makes its own panel
        // visible and hides the other two, so the latest state alone decides what is shown.
        viewModel.state.observe(this) { state ->
            when (state) {
                is TokenState.Loading -> {
                    // A Loading state without a description falls back to the default signing-in
                    // text.
                    displayLoading(state.description ?: getString(R.string.appauthtoken_loggingin))
                }
                is TokenState.NotAuthorized -> displayError(state.description)
                is TokenState.SignedOut -> {
                    // The reason is optional. The screen is replaced by the login activity either
                    // way.
                    state.reason?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
                    startLoginActivity()
                }
                is TokenState.Authorized -> {
                    if (state.finishSuccessfully) {
                        finishSuccessfully()
                    } else {
                        showSuccessState(
                                authState = state.authState,
                                userInfoJson = state.userInfoJson,
                                userInfoError = state.fetchUserInfoError
                        )
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // This runs on every return to the foreground, so the view model receives the same
        // intent's response and exception each time. Both are null when the intent carries no
        // authorization result.
        viewModel.handleAuthorizationResult(
                AuthorizationResponse.fromIntent(intent),
                AuthorizationException.fromIntent(intent)
        )
    }

    private fun showSuccessState(
            authState: AuthState,
            userInfoJson: JSONObject?,
            userInfoError: String?
    ) {
        binding.successState.visibility = View.VISIBLE
        binding.errorState.visibility = View.GONE
        binding.loadingState.visibility = View.GONE

        binding.refreshTokenInfo.setText(
                if (authState.refreshToken == null)
                    R.string.appauthtoken_norefreshtokenreturned
                else
                    R.string.appauthtoken_refreshtokenreturned
        )
        binding.idTokenInfo.setText(
                if (authState.idToken == null)
                    R.string.appauthtoken_noidtokenreturned
                else
                    R.string.appauthtoken_idtokenreturned
        )
        showExpiry(authState)

        // Hidden when there is no refresh token. The click listener is attached in both cases.
        binding.refreshAccessToken.apply {
            visibility = if (authState.refreshToken == null)
                View.GONE
            else
                View.VISIBLE
            setOnClickListener {
                viewModel.refreshAccessToken()
            }
        }
        bindUserInfoButton(authState)
        // The listener captures the AuthState from this render, so a later state replaces it only
        // when showSuccessState runs again.
        binding.logout.setOnClickListener {
            endSession(authState)
        }
        binding.finish.setOnClickListener {
            finishSuccessfully()
        }
        // A user-info error does not replace the success panel. It only shows a snackbar on top of
        // it.
        userInfoError?.let { showSnackbar(it) }
        showUserInfo(userInfoJson)
    }

    private fun displayLoading(message: String) {
        binding.loadingState.visibility = View.VISIBLE
        binding.successState.visibility = View.GONE
        binding.errorState.visibility = View.GONE
        binding.loadingMessage.text = message
    }

    private fun displayError(error: String) {
        binding.errorState.visibility = View.VISIBLE
        binding.successState.visibility = View.GONE
        binding.loadingState.visibility = View.GONE
        binding.errorMessage.text = error
        // Retry signs out rather than repeating the request, so the flow starts again from a
        // signed-out state.
        binding.retryButton.setOnClickListener {
            viewModel.signOut()
        }
    }

    private fun showUserInfo(userInfoJson: JSONObject?) {
        if (userInfoJson == null) {
            // INVISIBLE keeps the card's layout space, unlike GONE.
            binding.userInfoCard.visibility = View.INVISIBLE
        } else {
            binding.userInfoCard.visibility = View.VISIBLE
            binding.userInfoName.text = userInfoJson.optString("name", "???")
            binding.userInfoJson.text = userInfoJson.toString()
        }
    }

    // The user info button is shown when the discovery document or the view model offers an endpoint.
    private fun bindUserInfoButton(
            state: AuthState
    ) {
        // Evaluates to false when there is no configuration or no discovery document, for example
        // when endpoints were set by hand.
        val hasUserInfoEndpoint = state.authorizationServiceConfiguration
                ?.discoveryDoc
                ?.let { it.userinfoEndpoint != null }
                ?: false
        if (hasUserInfoEndpoint || viewModel.getUserInfoEndpointUri() != null) {
            binding.fetchUserInfo.visibility = View.VISIBLE
            binding.fetchUserInfo.setOnClickListener {
                viewModel.fetchUserInfo()
            }
        } else {
            binding.fetchUserInfo.visibility = View.GONE
        }
    }

    private fun endSession(state: AuthState) {
        val endSessionEndpoint = state.authorizationServiceConfiguration?.endSessionEndpoint
        // With an end-session endpoint, sign-out waits for the browser round trip and
        // signOutLauncher's result. Without one, it signs out locally at once.
        if (endSessionEndpoint != null) {
            signOutLauncher.launch(viewModel.createEndSessionIntent())
        } else {
            viewModel.signOut()
        }
    }

    private fun startLoginActivity() {
        startActivity(
                Intent(this, AppAuthLoginActivity::class.java).apply {
                    // If a login activity is already on the stack, CLEAR_TOP removes the
                    // activities above it. finish then removes this one as well.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
        )
        finish()
    }

    private fun showExpiry(authState: AuthState) {
        if (authState.accessToken == null) {
            binding.accessTokenInfo.setText(R.string.appauthtoken_noaccesstokenreturned)
        } else {
            val expiry = authState.accessTokenExpirationTime
            if (expiry == null) {
                binding.accessTokenInfo.setText(R.string.appauthtoken_noaccesstokenexpiry)
            } else {
                // The check uses the device clock. An expiry one millisecond in the past already
                // counts as expired.
                if (expiry < System.currentTimeMillis()) {
                    binding.accessTokenInfo.setText(R.string.appauthtoken_accesstokenexpired)
                } else {
                    // Locale.US keeps the digits ASCII. ZZ writes the zone as a numeric offset
                    // such as +0100.
                    val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZ", Locale.US).format(Date(expiry))
                    binding.accessTokenInfo.text = getString(R.string.appauthtoken_accesstokenexpiresat).format(date)
                }
            }
        }
    }

    private fun finishSuccessfully() {
        // Tells the caller that the flow completed before this activity closes.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showSnackbar(message: String) {
        Snackbar.make(binding.coordinator, message, Snackbar.LENGTH_SHORT).show()
    }
}
