package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken

/** The [DmsSession] of an authenticated device, with the [KeyMaterial] derived for it by key agreement. */
class DeviceSession(
    val sessionKeys: KeyMaterial,
    override val subjectId: String,
    override val clientId: String,
    override val token: ExpiringToken
) : DmsSession
