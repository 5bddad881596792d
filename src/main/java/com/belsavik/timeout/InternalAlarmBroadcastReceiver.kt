/*
 * Turns the internal alarm broadcast into an InternalAlarmEvent sent on AlarmEvents.events.
 */
package com.belsavik.timeout

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class InternalAlarmBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) = this.onReceiveScope {
        AlarmEvents.events.send(AlarmEvent.InternalAlarmEvent)
    }
}
