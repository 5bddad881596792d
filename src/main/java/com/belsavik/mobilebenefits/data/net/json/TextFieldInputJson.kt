package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Json model of a text field input with its format and limits
 */
@JsonClass(generateAdapter = true)
data class TextFieldInputJson(
    @Json(name = "AutocapitalizationType") val autocapitalizationType: String? = null,
    @Json(name = "DefaultValue") val defaultValue: String? = null,
    @Json(name = "Format") val format: String? = null,
    @Json(name = "HelperText") val helperText: String? = null,
    @Json(name = "Hint") val hint: String? = null,
    @Json(name = "Increment") val increment: Double? = null,
    @Json(name = "MaxLength") val maxLength: Int? = null,
    @Json(name = "MaxValue") val maxValue: Double? = null,
    @Json(name = "MinValue") val minValue: Double? = null
)
