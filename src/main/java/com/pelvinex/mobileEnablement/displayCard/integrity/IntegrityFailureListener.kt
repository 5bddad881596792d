package com.pelvinex.mobileEnablement.displayCard.integrity

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

/** Outcome of a Play Integrity check: passed or skipped ([dismiss]) or failed. */
interface IntegrityFailureListener {
    /** The Play Integrity token could not be had on the device. */
    fun playIntegrityCheckFailure() {
        playIntegrityCheckFailure(NetworkError.Unknown())
    }

    /** The nonce or the verification call failed with [integrityCheckError]. */
    fun playIntegrityCheckFailure(integrityCheckError: NetworkError)

    fun dismiss()
}
