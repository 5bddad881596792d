package com.pelvinex.mobileEnablement.displayCard.profiling

import android.content.Context

data class IntegrityRequest(
    /**
     * The calling context
     */
    val context: Context,

    /**
     * Nonce for the request
     */
    val nonce: String,

    /**
     * Package name for the request
     */
    val packageName: String,

    /**
     * Optional timeout
     */
    val timeout: Int?) {
}
