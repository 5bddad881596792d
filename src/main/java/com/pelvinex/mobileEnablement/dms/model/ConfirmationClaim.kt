package com.pelvinex.mobileEnablement.dms.model

import com.google.gson.annotations.SerializedName

/** The `cnf` (confirmation) claim of an [AMClaimSet]: the key id the message is bound to. */
class ConfirmationClaim(@field:SerializedName("kid") val kid: String?)
