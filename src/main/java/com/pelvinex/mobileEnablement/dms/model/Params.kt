package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName

/**
 * A list of request parameter names (query, header or body) that a signed message covers; serialized as the
 * `query`/`headers`/`body`/`params` members of [AMClaimSet] and [Auth].
 */
class Params(
    @field:SerializedName("names") val names: List<String> = emptyList(),
    @field:SerializedName("hash") val hash: String? = null
)
