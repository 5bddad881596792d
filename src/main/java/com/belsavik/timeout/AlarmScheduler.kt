/*
 * Sets and cancels the two time-out alarms through AlarmManager. handleAlarmAction is the only
 * entry point. Each receiver type maps to its own request code and receiver class, so the same
 * PendingIntent is rebuilt for both set and cancel. The delay is read from internalMinutes or
 * externalMinutes each time an alarm is set.
 */
package com.belsavik.timeout

import android.app.AlarmManager
import android.app.AlarmManager.ELAPSED_REALTIME_WAKEUP
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.getBroadcast
import android.content.Context
import android.content.Context.ALARM_SERVICE
import android.content.Intent
import android.os.SystemClock
import com.belsavik.timeout.AlarmScheduler.AlarmAction.Cancel
import com.belsavik.timeout.AlarmScheduler.AlarmAction.Set
import com.belsavik.timeout.AlarmScheduler.ReceiverType.External
import com.belsavik.timeout.AlarmScheduler.ReceiverType.Internal

class AlarmScheduler(private val context: Context) {
    private val alarmManager = context.getSystemService(ALARM_SERVICE) as AlarmManager

    enum class AlarmAction { Set, Cancel }
    enum class ReceiverType { Internal, External }

    private fun cancelAlarm(intent: PendingIntent) = alarmManager.cancel(intent)
    private fun cancelAlarmFor(receiverType: ReceiverType) = cancelAlarm(pendingIntent(receiverType))
    /**
     * The value is widened to Long before multiplying, so large minute counts don't overflow Int;
     * 15 minutes gives 900000 ms.
     */
    private fun minutesToMillis(minutes: Int) = minutes.toLong() * 60 * 1000

    /**
     * Distinct codes keep the two PendingIntents apart, so cancelling one leaves the other
     * scheduled.
     */
    private fun requestCode(receiverType: ReceiverType) = when (receiverType) {
        Internal -> 0
        External -> 1
    }

    private fun createIntent(receiverType: ReceiverType) = Intent(context, when (receiverType) {
        Internal -> InternalAlarmBroadcastReceiver::class.java
        External -> ExternalAlarmBroadcastReceiver::class.java
    })

    /**
     * An equal intent and request code are rebuilt each call, which lets cancel and a later set
     * match an alarm scheduled earlier.
     */
    private fun pendingIntent(receiverType: ReceiverType) = getBroadcast(context,
            requestCode(receiverType), createIntent(receiverType), FLAG_IMMUTABLE)

    private fun delayMillis(receiverType: ReceiverType) = minutesToMillis(delayMinutes(receiverType))

    private fun delayMinutes(receiverType: ReceiverType) = when (receiverType) {
        Internal -> internalMinutes
        External -> externalMinutes
    }

    private fun hasDelay(receiverType: ReceiverType) = delayMinutes(receiverType) > 0

    private fun scheduleAlarm(receiverType: ReceiverType) =
            setAlarm(pendingIntent(receiverType), delayMillis(receiverType))

    private fun setAlarm(intent: PendingIntent, delayMillis: Long) {
        // The wake-up time counts from boot, including sleep, and the alarm wakes the device;
        // setting it again with the same PendingIntent replaces the earlier alarm.
        val wakeUpTime = SystemClock.elapsedRealtime() + delayMillis
        alarmManager.set(ELAPSED_REALTIME_WAKEUP, wakeUpTime, intent)
    }

    fun handleAlarmAction(alarmAction: AlarmAction, receiverType: ReceiverType) {
        when (alarmAction) {
            // With zero or negative minutes Set does nothing, and any alarm already scheduled is
            // left in place.
            Set -> if (hasDelay(receiverType)) scheduleAlarm(receiverType)
            Cancel -> cancelAlarmFor(receiverType)
        }
    }
}
