package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The form of a device authentication: the grant type and the device-signed assertion (a JWS of a [CryptoClaimSet]). */
data class DeviceAuthenticationRequest(
    @field:SerializedName("grant_type") val grantType: String,
    @field:SerializedName("assertion") val assertion: String,
    @field:SerializedName("client_id") val clientId: String? = null,
    @field:SerializedName("scope") val scope: String? = null,
    @field:SerializedName("client_assertion_type") val clientAssertionType: String? = null,
    @field:SerializedName("client_assertion") val clientAssertion: String? = null
) : Serializable
