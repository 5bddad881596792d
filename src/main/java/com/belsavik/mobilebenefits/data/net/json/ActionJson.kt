package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Json model of a screen action (a button that submits, confirms or opens a screen)
 */
@JsonClass(generateAdapter = true)
data class ActionJson(
    @Json(name = "Name") val name: String? = null,
    @Json(name = "Behavior") val behavior: String? = null,
    @Json(name = "Uri") val uri: String? = null,
    @Json(name = "ScreenTitle") val screenTitle: String? = null,
    @Json(name = "ActionContent") val actionContent: String? = null,
    @Json(name = "ConfirmationHeader") val confirmationHeader: String? = null,
    @Json(name = "ConfirmationMessage") val confirmationMessage: String? = null,
    @Json(name = "ConfirmationButtonName") val confirmationButtonName: String? = null,
    @Json(name = "ProcessingMessage") val processingMessage: String? = null,
    @Json(name = "SubmitFailureMessage") val submitFailureMessage: String? = null,
    @Json(name = "MonitorTransaction") val monitorTransaction: Boolean? = null
)
