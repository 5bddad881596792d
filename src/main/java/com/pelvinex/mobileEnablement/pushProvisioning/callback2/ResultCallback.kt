/*
 * Declares one no-argument onResult callback, so implementers get a signal but no data.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback2

interface ResultCallback {
    fun onResult()
}
