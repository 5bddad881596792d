package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** How the session keys are agreed: the method and the agreement keys of the two parties. */
data class KeyEstablishmentParameters(
    @field:SerializedName("key_est_mth") val method: String? = null,
    @field:SerializedName("party_u_keys") val partyUKeys: List<AgreementPartyKey>,
    @field:SerializedName("party_v_keys") val partyVKeys: List<AgreementPartyKey>
) : Serializable
