/*
 * Turns the external alarm broadcast into an ExternalAlarmEvent sent on AlarmEvents.events.
 */
package com.belsavik.timeout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ExternalAlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) = this.onReceiveScope {
        AlarmEvents.events.send(AlarmEvent.ExternalAlarmEvent)
    }
}
