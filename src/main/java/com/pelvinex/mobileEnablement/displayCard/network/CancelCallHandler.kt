/*
 * Cancels the wrapped OkHttp call when invoked with a failure cause, ignoring any throwable that
 * cancel itself raises.
 */
package com.pelvinex.mobileEnablement.displayCard.network

import okhttp3.Call

internal class CancelCallHandler(private val call: Call) : (Throwable) -> Unit {
        override fun invoke(cause: Throwable) {
            cancelQuietly(cause)
        }

        private fun cancelQuietly(cause: Throwable) {
            try {
                call.cancel()
            } catch (_: Throwable) {
            }
        }
    }
