package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

import extensions.formatDecimal

fun Double.formatPercent(): String {
    return formatSignedPercent()
}

// Positive and zero changes get a leading "+"
private fun Double.formatSignedPercent(): String {
    val formatted = "${formatDecimal()}%"

    // Zero is formatted as "+0%" rather than "0%"; negatives keep the minus sign from
    // formatDecimal.
    return if (this >= 0) "+$formatted" else formatted
}
