package com.pelvinex.mobileEnablement.displayCard.network

import hf.e_2

internal class CancelCallHandler(private val call: e_2) : (Throwable) -> Unit {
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
