package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.displayCard.content.ExpiringToken

/**
 * Verdict of the display-card core's security check: the device holds no live DMS device session
 * ([expiredSession] is the one that ran out, if any), so its requests need DMS registration and
 * authentication first.
 */
class SecurityViolation(val expiredSession: ExpiringToken?)
