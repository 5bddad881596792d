package com.pelvinex.mobileEnablement.displayCard.time

import java.util.TimeZone

/** The device clock's offset from UTC in a time zone (the device's own when none is given). */
class TimeProvider private constructor(private val zone: TimeZone) {

    /** Offset from UTC, in milliseconds, at the current time (daylight saving included). */
    fun getTimestamp(): Long = zone.getOffset(System.currentTimeMillis()).toLong()

    companion object {
        fun read(zone: TimeZone? = null): TimeProvider = TimeProvider(zone ?: TimeZone.getDefault())
    }
}
