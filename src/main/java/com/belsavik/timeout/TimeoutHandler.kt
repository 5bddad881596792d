package com.belsavik.timeout

import com.belsavik.mobilebenefits.Logger2
import com.belsavik.timeout.AlarmScheduler.AlarmAction.Cancel
import com.belsavik.timeout.AlarmScheduler.AlarmAction.Set
import com.belsavik.timeout.AlarmScheduler.ReceiverType.External
import com.belsavik.timeout.AlarmScheduler.ReceiverType.Internal

/**
 * The time-out alarm steps of a session screen, each one handed to the screen's AlarmScheduler.
 */
interface TimeoutHandler {
    fun onExternalAlarmSet(scheduler: AlarmScheduler) = scheduler.handleAlarmAction(Set, External)

    fun onExternalAlarmCancel(scheduler: AlarmScheduler) = scheduler.handleAlarmAction(Cancel, External)

    fun onInternalAlarmSet(scheduler: AlarmScheduler) = scheduler.handleAlarmAction(Set, Internal)

    /**
     * Counts the internal time-out from now again: the alarm set earlier is cancelled and a new one
     * set. The reason only goes to the log.
     */
    fun onInternalAlarmRestart(scheduler: AlarmScheduler, reason: String = "onResume") {
        Logger2.log("Timeout", "Restart Internal Alarm: $reason")
        scheduler.handleAlarmAction(Cancel, Internal)
        scheduler.handleAlarmAction(Set, Internal)
    }
}
