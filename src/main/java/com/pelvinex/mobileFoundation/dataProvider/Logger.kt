package com.pelvinex.mobileFoundation.dataProvider

import logging.LogWriter

internal object Logger {

    internal var loggingEnabled: Boolean = false

    private val logger = LogWriter.Default.INSTANCE

    private fun logWithDefaultLogger(message: String) {
        logger.log(message)
    }

    fun log(message: String) {
        if (loggingEnabled) logWithDefaultLogger(message)
    }

}
