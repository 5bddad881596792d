package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A device enrolment: product and app, a digest that makes the request unique, the enrolment mode, the
 * names it is made for, the device's subject keys and the service-provider keys it agrees with.
 */
data class DeviceEnrollRequest(
    @field:SerializedName("product_code") val productCode: String?,
    @field:SerializedName("app_id") val appId: String?,
    @field:SerializedName("request_digest") val requestDigest: String,
    @field:SerializedName("client_id") val clientId: String? = null,
    @field:SerializedName("enrollment_mode") val enrollmentMode: String,
    @field:SerializedName("recovery_passcode") val recoveryPasscode: String? = null,
    @field:SerializedName("recovery_passcode_nonce") val recoveryPasscodeNonce: String? = null,
    @field:SerializedName("first_name") val firstName: String,
    @field:SerializedName("subject_keys") val subjectKeys: List<SubjectKey>,
    @field:SerializedName("sp_keys") val serviceProviderKeys: List<ServiceProviderKeys>,
    @field:SerializedName("last_name") val lastName: String? = null
) : Serializable
