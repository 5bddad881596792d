/*
 * Carries a symbol and a cash amount, serialized to and from JSON by Moshi.
 */
package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyInstrumentRequest(
    val symbol: String,
    val amountCash: Double
)
