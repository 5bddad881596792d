/*
 * Registers one Thread.UncaughtExceptionHandler under the subclass key and, on a crash, hands the
 * most recently registered implementation and flow name, with the thread and throwable, to
 * handleException.
 */
package com.pelvinex.mobileEnablement.module.inAppCore.exceptionhandle.helper

import com.pelvinex.mobileEnablement.displayCard.crashhandler.UncaughtHandler

/**
 * Class for VDE Uncaught exception handler
 */
abstract class VDEUncaughtExceptionHandler<T>() {
    private var impl : T? = null
    private var currentFlow : String? = null

    fun registerCrashHandler(impl : T, curFlow : String) {
        currentFlow = curFlow
        this@VDEUncaughtExceptionHandler.impl = impl
        UncaughtHandler.register(uncaughtHandler, getKey())
    }

    protected abstract fun handleException(impl: T?, curFlow: String?, t: Thread, e: Throwable)

    /**
     * Reads impl and currentFlow only when invoked, so it sees the values from the latest
     * registerCrashHandler call, or nulls if none was made.
     */
    private val uncaughtHandler = Thread.UncaughtExceptionHandler { t, e -> handleException(this@VDEUncaughtExceptionHandler.impl, currentFlow, t, e) }

    /**
     * method to get the key of the exception handler
     */
    protected abstract fun getKey() : String
}
