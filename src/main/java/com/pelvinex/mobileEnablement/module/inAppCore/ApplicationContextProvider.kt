/*
 * Holds one Context for the SDK, which provideContext must set before getContext is called.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.content.Context

/**
 * Accessor object for SDK-wide Application Context
 */
object ApplicationContextProvider {
    /**
     * If getContext runs before provideContext, reading this throws
     * UninitializedPropertyAccessException; each provideContext call replaces it.
     */
    private lateinit var context: Context

    fun getContext(): Context = context

    fun provideContext(context: Context) {
        this.context = context
    }
}
