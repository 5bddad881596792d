/*
 * Holds an integer order id and two provider id strings, serialized by Moshi.
 */
package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyInstrumentResponse(
    val orderId: Int,
    val providerOrderId: String,
    val providerFundingId: String
)
