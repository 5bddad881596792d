package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Json model of the message a list item shows
 */
@JsonClass(generateAdapter = true)
data class ListItemMessageJson(
    @Json(name = "Title") val title: String? = null,
    @Json(name = "Text") val text: String? = null,
    @Json(name = "ImageTag") val imageTag: String? = null
)
