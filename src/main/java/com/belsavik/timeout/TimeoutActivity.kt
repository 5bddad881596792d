package com.belsavik.timeout

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.protection.AppInitializer
import app.protection.AuthStore
import app.protection.CredentialManager
import app.protection.IntentFactory
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import session.SessionManager
import javax.inject.Inject

@AndroidEntryPoint
open class TimeoutActivity : Hilt_TimeoutActivity(), TimeoutHandler {
    @Inject
    lateinit var alarmScheduler: AlarmScheduler

    @Inject
    lateinit var timeoutSessionManager: SessionManager

    /**
     * The time-out lengths are read again now that the login has loaded the product instance's
     * bundle. For as long as the screen exists it takes the alarms' events: one of them ends the
     * session.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timeoutSessionManager.start(application)
        lifecycleScope.launch {
            AlarmEvents.eventFlow.collect { onTimeout() }
        }
    }

    /**
     * Ends the session as a logout does (authentication data, session id and access token, the
     * credentials) and goes back to the login screen, which shows the time-out message.
     */
    private fun onTimeout() {
        AuthStore.getInstance().clear()
        AppInitializer.getInstance(this).reset()
        CredentialManager.getInstance().clear()
        startActivity(IntentFactory.createLoginIntent(this, true).putExtra("TIMEOUT_EVENT_KEY", true))
    }

    /**
     * Leaving the screen swaps the external alarm for the internal one, so only one timeout alarm
     * is scheduled per visible state.
     */
    override fun onPause() {
        super.onPause()
        onExternalAlarmCancel(alarmScheduler)
        onInternalAlarmSet(alarmScheduler)
    }

    /**
     * Returning cancels the external alarm, the time-out in the background, and restarts the
     * internal one, which the user's activity restarts in turn.
     */
    override fun onResume() {
        super.onResume()
        onExternalAlarmCancel(alarmScheduler)
        onInternalAlarmRestart(alarmScheduler)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Skips the restart while finishing so a closing screen does not schedule a new alarm.
        if (!isFinishing) {
            onInternalAlarmRestart(alarmScheduler, "onUserInteraction")
        }
    }

    companion object
}
