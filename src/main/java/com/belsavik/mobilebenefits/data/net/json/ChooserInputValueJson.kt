/*
 * Holds one chooser entry read from or written to JSON. Every field is optional, and an entry can
 * nest a value set whose entries are of this same type.
 */
package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter=true)
data class ChooserInputValueJson(
    @Json(name="Selected")
    val selected: Boolean? = null,

    @Json(name="Name")
    val name: String? = null,

    @Json(name="Data")
    val data: String? = null,

    @Json(name="ValueSet")
    val valueSet : ChooserInputValueSetJson? = null,

    @Json(name="AdditionalData")
    val additionalData : Double? = null

)
