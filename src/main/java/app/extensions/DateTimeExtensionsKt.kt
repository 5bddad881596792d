/*
 * Builds zoned date-times from epoch milliseconds or from text, and can move them to a second
 * zone. Any failure, such as an unknown zone id or unparseable text, yields null.
 */
package app.extensions

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

fun ZonedDateTime.format(pattern: String): String = this.format(DateTimeFormatter.ofPattern(pattern))

fun fromEpochMillis(epochMillis: Long, zoneId: String? = null, targetZoneId: String? = null) = try {
    // The UTC wall-clock time is labelled with zoneId and not shifted, so epoch 0 with zoneId
    // "Asia/Tokyo" gives midnight in Tokyo.
    val dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), ZoneId.of("UTC"))
        .atZone(ZoneId.of(zoneId ?: "UTC"))
    targetZoneId?.let { dateTime.withZoneSameInstant(ZoneId.of(it)) } ?: dateTime
} catch (e: java.lang.Exception) {
    null
}

internal fun String.parseLocalDateTime(zoneId: String? = null, targetZoneId: String?  = null, pattern: String? = null) = try {
    val formatter = if (pattern == null) {
        DateTimeFormatter.ISO_LOCAL_DATE_TIME
    } else {
        DateTimeFormatter.ofPattern(pattern)
    }
    val dateTime = LocalDateTime.parse(this, formatter).atZone(ZoneId.of(zoneId ?: "UTC"))
    // Only this step keeps the instant and changes the zone. Without a target, the zone from step
    // one is kept.
    targetZoneId?.let { dateTime.withZoneSameInstant(ZoneId.of(it)) } ?: dateTime
} catch (e: java.lang.Exception) {
    null
}
