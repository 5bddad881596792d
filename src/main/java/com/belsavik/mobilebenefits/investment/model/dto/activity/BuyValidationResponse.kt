/*
 * Carries a validity flag and a list of error strings, serialized by Moshi.
 */
package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BuyValidationResponse(
    val isValid: Boolean,
    val validationErrors: List<String>
)
