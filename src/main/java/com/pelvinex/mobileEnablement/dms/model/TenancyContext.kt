package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The tenancy context of a software statement: product, client and application ids. */
data class TenancyContext(
    @field:SerializedName("product_code") val productCode: String? = null,
    @field:SerializedName("client_id") val clientId: String? = null,
    @field:SerializedName("app_id") val appId: String? = null
) : Serializable
