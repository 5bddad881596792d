/*
 * The two time-out alarms that can fire, one for each receiver.
 */
package com.belsavik.timeout

sealed interface AlarmEvent {
    object ExternalAlarmEvent : AlarmEvent
    object InternalAlarmEvent : AlarmEvent
}
