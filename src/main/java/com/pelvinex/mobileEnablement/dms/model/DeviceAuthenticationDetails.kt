package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The DMS answer to a device authentication: the device access token and its lifetime in seconds, the
 * app-instance id the session keys are derived with, and the server's [DmsAuthData] (nonces and mac tag).
 */
data class DeviceAuthenticationDetails(
    @field:SerializedName("access_token") val accessToken: String,
    @field:SerializedName("expires_in") val expiresIn: Long,
    @field:SerializedName("app_instance_id") val appInstanceId: String,
    @field:SerializedName("auth_data") val authData: DmsAuthData
) : Serializable
