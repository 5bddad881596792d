/*
 * A serializable holder for one optional URL under the JSON key "Url".
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ExternalUrl(
    @Json(name = "Url")
    var url: String? = null
)
