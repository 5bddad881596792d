/*
 * A serializable receipt label that must be present and non-null.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReceiptLabelDto(
    @Json(name = "Label")
    val label: String
)
