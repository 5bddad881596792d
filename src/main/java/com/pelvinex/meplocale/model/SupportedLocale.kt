package com.pelvinex.meplocale.model

/**
 * A locale the server supports (from the validate-payload answer).
 *
 * @param locale "language_country" identifier, e.g. "en_US".
 * @param languageId ISO language, e.g. "en".
 * @param countryId ISO country, e.g. "US".
 * @param defaultLocale marker of the server's default entry.
 */
data class SupportedLocale(
    val locale: String,
    val languageId: String,
    val countryId: String,
    val defaultLocale: String
)
