/*
 * Moshi model of a name/value line with optional style, name and value image tags, line-wrap
 * setting and accessibility text, every property a nullable string defaulting to null.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LineJson(
    @Json(name = "Style")
    val style: String? = null,
    @Json(name = "NameImageTag")
    val nameImageTag: String? = null,
    @Json(name = "ValueImageTag")
    val valueImageTag: String? = null,
    @Json(name = "Name")
    val name: String? = null,
    @Json(name = "Value")
    val value: String? = null,
    @Json(name = "LineWrap")
    val lineWrap: String? = null,
    @Json(name = "AccessibilityText")
    val accessibilityText: String? = null
)
