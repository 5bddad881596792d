package com.pelvinex.mobileEnablement.displayCard.listener

import com.pelvinex.mobileEnablement.displayCard.integrity2.PlayIntegrityRequestConfig

/** Starts a Play Integrity check for the app and device named in the config. */
interface ResultListener {
    fun onResult(config: PlayIntegrityRequestConfig)
}
