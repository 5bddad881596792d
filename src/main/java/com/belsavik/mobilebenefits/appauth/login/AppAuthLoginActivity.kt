package com.belsavik.mobilebenefits.appauth.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.belsavik.mobilebenefits.appauth.token.AppAuthTokenActivity
import com.belsavik.mobilebenefits.ppdbp.R

/**
 * The external (OpenID) sign-in that the login screen starts for a result: the authorization in
 * the browser (AppAuth's management activity, for a result), then the token screen
 * (AppAuthTokenActivity) with the authorization response, which exchanges the code. RESULT_OK
 * goes back to the login screen once the token screen finishes with it; a canceled authorization
 * gives RESULT_CANCELED. The token screen signs out by starting this screen again (CLEAR_TOP),
 * which starts a new authorization.
 */
class AppAuthLoginActivity : Hilt_AppAuthLoginActivity() {
    private val viewModel by viewModels<AppAuthLoginViewModel>()
    private var restartRequested = false

    private val authorizationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            if (result.resultCode == Activity.RESULT_OK && data != null) {
                tokenLauncher.launch(Intent(this, AppAuthTokenActivity::class.java).putExtras(data))
            } else {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }

    private val tokenLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            } else if (restartRequested) {
                restartRequested = false
                viewModel.start()
            } else {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appauth_login)
        val progress = findViewById<View>(R.id.progressbar_appauthlogin)!!
        val message = findViewById<TextView>(R.id.textview_appauthlogin_message)!!
        val button = findViewById<Button>(R.id.button_appauthlogin_start)!!

        viewModel.state.observe(this) { state ->
            when (state) {
                is AppAuthLoginViewModel.LoginState.Preparing -> {
                    progress.visibility = View.VISIBLE
                    button.visibility = View.GONE
                    message.setText(R.string.appauthlogin_preparing)
                }
                is AppAuthLoginViewModel.LoginState.Authorized ->
                    tokenLauncher.launch(Intent(this, AppAuthTokenActivity::class.java))
                is AppAuthLoginViewModel.LoginState.Ready -> {
                    progress.visibility = View.GONE
                    message.setText(R.string.appauthtoken_loggingin)
                    button.visibility = View.VISIBLE
                    button.setText(R.string.appauthlogin_signin)
                    button.setOnClickListener { authorizationLauncher.launch(state.authorizationIntent) }
                    authorizationLauncher.launch(state.authorizationIntent)
                }
                is AppAuthLoginViewModel.LoginState.Failed -> {
                    progress.visibility = View.GONE
                    message.text = state.detail?.let { getString(state.messageId) + "\n" + it } ?: getString(state.messageId)
                    button.visibility = View.VISIBLE
                    button.setText(R.string.appauthlogin_retry)
                    button.setOnClickListener { viewModel.start() }
                }
            }
        }
        if (savedInstanceState == null) {
            viewModel.start()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The token screen signed out: a new authorization follows once its result is back.
        restartRequested = true
    }
}
