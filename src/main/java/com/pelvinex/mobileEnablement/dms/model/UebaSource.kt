package com.pelvinex.mobileEnablement.dms.model

/** Source of user-and-entity behaviour analytics data sent in a [Ueba] entry. */
enum class UebaSource {
    THREAT_METRIX
}
