package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Json model of a toolbar menu entry of a screen
 */
@JsonClass(generateAdapter = true)
data class MenuItemJson(
    @Json(name = "Behavior") val behavior: String? = null,
    @Json(name = "Uri") val uri: String? = null,
    @Json(name = "ScreenTitle") val screenTitle: String? = null
)
