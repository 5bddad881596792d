package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Json model of a chooser input; its values are in the value set
 */
@JsonClass(generateAdapter = true)
data class ChooserInputJson(
    @Json(name = "ValueSet") val valueSet: ChooserInputValueSetJson? = null
)
