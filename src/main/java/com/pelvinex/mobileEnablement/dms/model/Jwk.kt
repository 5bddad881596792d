package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A JSON Web Key (EC public key coordinates and its id/use), as sent in enrolment requests. */
data class Jwk(
    @field:SerializedName("use") val use: String? = null,
    @field:SerializedName("kid") val kid: String? = null,
    @field:SerializedName("kty") val kty: String? = null,
    @field:SerializedName("crv") val crv: String? = null,
    @field:SerializedName("x") val x: String? = null,
    @field:SerializedName("y") val y: String? = null
) : Serializable
