/*
 * Turns a raw UTC date string into Central-time display text, yielding null when the input is null
 * or parsing fails.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import app.extensions.parseLocalDateTime
import java.time.format.DateTimeFormatter

fun format(rawDate: String?): String? {
    return rawDate.formatDate()
}

private fun String?.formatDate(): String? {
    this ?: return null
    return parseLocalDateTime("UTC", "America/Chicago")
        ?.format(DateTimeFormatter.ofPattern("MMM dd, yyyy, hh:mm a '(CT)'"))
}
