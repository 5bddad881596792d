/*
 * Holds one list item read from JSON: fifteen nullable properties, all defaulting to null, each
 * tied to a capitalised key by @Json. Some are nested JSON types: a ListItemMessageJson, lists of
 * ContentTypeJson and LineJson, and an InputJson. The key Message maps to the property
 * listItemMessage, not to a property of the same name.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListItemJson(
    @Json(name = "Style") val style: String? = null,
    @Json(name = "Content") val content: String? = null,
    @Json(name = "OnClick") val onClick: String? = null,
    @Json(name = "InputValueField") val inputValueField: String? = null,
    @Json(name = "Uri") val uri: String? = null,
    @Json(name = "Message") val listItemMessage: ListItemMessageJson? = null,
    @Json(name = "Phone") val phone: String? = null,
    @Json(name = "Email") val email: String? = null,
    @Json(name = "UriContentTypes") val uriContentTypes: List<ContentTypeJson>? = null,
    @Json(name = "ScreenTitle") val screenTitle: String? = null,
    @Json(name = "Lines") val lines: List<LineJson>? = null,
    @Json(name = "HtmlContent") val htmlContent: String? = null,
    @Json(name = "InputValueLine") val inputValueLine: Int? = null,
    @Json(name = "Input") val input: InputJson? = null,
    @Json(name = "DisplayStyle") val displayStyle: String? = null
)
