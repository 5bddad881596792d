package com.belsavik.timeout

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
open class TimeoutActivity : Hilt_TimeoutActivity(), TimeoutHandler {
    @Inject
    lateinit var broadcastReceiverAlarmManager: AlarmScheduler

    /**
     * Leaving the screen swaps the external alarm for the internal one, so only one timeout alarm
     * is scheduled per visible state.
     */
    override fun onPause() {
        super.onPause()
        onExternalAlarmCancel(broadcastReceiverAlarmManager)
        onInternalAlarmSet(broadcastReceiverAlarmManager)
    }

    /**
     * Returning swaps back: the external alarm is set and the internal one restarted.
     */
    override fun onResume() {
        super.onResume()
        onExternalAlarmSet(broadcastReceiverAlarmManager)
        onInternalAlarmRestart(broadcastReceiverAlarmManager)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Skips the restart while finishing so a closing screen does not schedule a new alarm.
        if (!isFinishing) {
            onInternalAlarmRestart(broadcastReceiverAlarmManager, "onUserInteraction")
        }
    }

    companion object
}
