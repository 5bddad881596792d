/*
 * Forwards messages to OkHttp's default HttpLoggingInterceptor logger only while logging is
 * switched on, which starts off.
 */
package com.pelvinex.mobileFoundation.dataProvider

import okhttp3.logging.HttpLoggingInterceptor

internal object Logger {

    /**
     * A single switch shared by all callers of this object.
     */
    private var loggingEnabled: Boolean = false

    fun setLoggingEnabled(enabled: Boolean) { loggingEnabled = enabled }

    private val logger = HttpLoggingInterceptor.Logger.DEFAULT

    private fun logWithDefaultLogger(message: String) {
        logger.log(message)
    }

    fun log(message: String) {
        if (loggingEnabled) logWithDefaultLogger(message)
    }

}
