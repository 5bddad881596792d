package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One part of a [DerivationKeyMethod]: which key is derived, for what, and its length in bits. */
data class DerivationKeyMethodParts(
    @field:SerializedName("key_knd") val keyKind: String? = null,
    @field:SerializedName("key_use") val keyUse: String? = null,
    @field:SerializedName("key_len") val keyLength: Int = 0
) : Serializable
