package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Json model of a checkbox input
 */
@JsonClass(generateAdapter = true)
data class CheckboxInputJson(
    @Json(name = "Checked") val checked: Boolean? = null
)
