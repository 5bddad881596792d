package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A key of the enrolled subject (the device's signing key) as a [Jwk]; the server answers with its key id. */
data class SubjectKey(
    @field:SerializedName("key_knd") val keyKind: String? = null,
    @field:SerializedName("kid_knd") val keyIdKind: String? = null,
    @field:SerializedName("jwk") val jwk: Jwk
) : Serializable
