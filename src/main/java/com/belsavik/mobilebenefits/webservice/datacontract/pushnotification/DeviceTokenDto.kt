/*
 * Device token with its platform, sent as DeviceToken and DeviceTokenPlatform; the platform
 * defaults to fcm.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.pushnotification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceTokenDto(@Json(name = "DeviceToken") val deviceToken: String,
                          @Json(name = "DeviceTokenPlatform") val deviceTokenPlatform: String = "fcm")
