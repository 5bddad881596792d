/*
 * String helpers that bold matches, parse numbers, dates, colours, enums and URIs. Most of them
 * turn a failure into null.
 */
package app.extensions

import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import range.ChartRange
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

fun String.highlightSubstring(substring: String): SpannableString {
    val matchOffsets = ArrayList<Int>()
    // Matching ignores case. Searching again from offset + 1 also finds overlapping matches: "aaa"
    // with "aa" gives offsets 0 and 1.
    var offset = indexOf(substring, ignoreCase = true)
    while (offset >= 0) {
        matchOffsets.add(offset)
        offset = indexOf(substring, offset + 1, true)
    }

    val spannable = SpannableString(this)
    for (i in matchOffsets) {
        spannable.setSpan(StyleSpan(Typeface.BOLD), i, i + substring.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spannable
}

/**
 * A NumberFormatException, for example on "12a" or an out-of-range value, gives null.
 */
internal fun String.parseIntOrNull() = try {
    toInt()
} catch (e: java.lang.Exception) {
    null
}

internal fun String.reformatDate() = try {
    // Reads yyyy-MM-dd text and writes it as abbreviated month, day and year in US English.
    val startDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(this)
    val displayDate: DateFormat = SimpleDateFormat("MMM d, yyyy", Locale.US)
    displayDate.format(startDate!!)
} catch (e: java.lang.Exception) {
    null
}

/**
 * Not wrapped in try, so an unrecognised colour string throws IllegalArgumentException to the
 * caller.
 */
internal fun String.parseColor() = Color.parseColor(this)

internal fun String?.parseEnumOrNull() = try {
    // A null receiver fails at !! and an unknown name fails in valueOf. Both are caught and give
    // null.
    ChartRange.valueOf(this!!)
} catch (e: java.lang.Exception) {
    null
}

internal fun String.parseUri() = Uri.parse(this)
