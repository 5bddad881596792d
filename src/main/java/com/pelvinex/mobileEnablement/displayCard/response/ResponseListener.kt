package com.pelvinex.mobileEnablement.displayCard.response

import com.pelvinex.mobileEnablement.displayCard.nonce.AppInfo

/** Sends the app's attestation details ([AppInfo]) to get an encrypted nonce back. */
interface ResponseListener {
    fun onResponse(request: AppInfo)
}
