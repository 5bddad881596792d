package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The DMS answer to an enrolment: the subject id, a client id and the subject keys with the ids it gave them. */
data class DeviceEnrollResponse(
    @field:SerializedName("subject_id") val subjectId: String,
    @field:SerializedName("client_id") val clientId: String? = null,
    @field:SerializedName("subject_keys") val subjectKeys: List<SubjectKey> = emptyList()
) : Serializable
