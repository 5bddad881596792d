package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The claims a device signs to authenticate: issuer, audience, times (seconds), a unique id, the enrolled
 * subject, how the session keys are agreed and derived, and the software statement.
 */
data class CryptoClaimSet(
    @field:SerializedName("iss") val issuer: String? = null,
    @field:SerializedName("azp") val authorizedParty: String? = null,
    @field:SerializedName("aud") val audience: Array<String>,
    @field:SerializedName("iat") val issuedAt: Long,
    @field:SerializedName("exp") val expiresAt: Long,
    @field:SerializedName("nbf") val notBefore: Long,
    @field:SerializedName("jti") val jwtId: String,
    @field:SerializedName("sub") val subject: String,
    @field:SerializedName("key_est_params") val keyEstablishmentParameters: KeyEstablishmentParameters,
    @field:SerializedName("dkm") val derivationKeyMethod: DerivationKeyMethod,
    @field:SerializedName("software_statement") val softwareStatement: SoftwareStatementClaimset
) : Serializable
