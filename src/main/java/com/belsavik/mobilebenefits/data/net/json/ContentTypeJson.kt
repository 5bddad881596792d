/*
 * Holds one nullable media type read from the "MediaType" key, defaulting to null.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentTypeJson(
  @Json(name = "MediaType")
  val mediaType: String? = null,
)
