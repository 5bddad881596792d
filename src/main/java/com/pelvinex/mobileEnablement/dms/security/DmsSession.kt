package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken

/** A session with DMS: the enrolled subject, the client (key) id it authenticated with, and its access token. */
interface DmsSession {
    val subjectId: String
    val clientId: String
    val token: ExpiringToken
}
