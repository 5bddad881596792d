package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.displayCard.session.SessionKeySet

/** What is kept of an authenticated device: its session keys and the [DeviceSession] they belong to. */
class SessionRecord(val keys: SessionKeySet, val session: DeviceSession)
