/*
 * Carries a name and value for display, with an optional title and description.
 */
package com.pelvinex.mobileEnablement.displayCard.analytics

class CardDisplayText(
    val name: String,
    val value: String,
    val title: String?,
    val description: String?
)
