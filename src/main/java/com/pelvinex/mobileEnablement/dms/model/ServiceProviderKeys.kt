package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A service-provider key named in an enrolment (key agreement or authenticity), by its [Jwk] id and use. */
data class ServiceProviderKeys(
    @field:SerializedName("key_knd") val keyKind: String? = null,
    @field:SerializedName("kid_knd") val keyIdKind: String? = null,
    @field:SerializedName("jwk") val jwk: Jwk
) : Serializable
