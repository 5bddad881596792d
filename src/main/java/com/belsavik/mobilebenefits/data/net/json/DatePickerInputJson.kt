/*
 * Moshi model holding one optional default date string, read from the "DefaultValue" key.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DatePickerInputJson(
    @Json(name = "DefaultValue")
    val defaultXmlDate: String? = null
)
