@file:JvmName("MepLocaleManagerKt")

package com.pelvinex.meplocale.impl

import com.pelvinex.meplocale.model.SupportedLocale
import java.util.Locale

/**
 * Holds the locale the SDK screens use: one shared locale, optional per-SDK overrides, and the
 * locales the server said it supports.
 */
class MepLocaleManager internal constructor() {

    @Volatile
    private var locale: Locale = Locale.getDefault()

    private val sdkLocales: MutableMap<String, Locale> = java.util.concurrent.ConcurrentHashMap()

    @Volatile
    private var supportedLocales: List<SupportedLocale> = emptyList()

    fun getLocale(): Locale = locale

    fun setLocale(locale: Locale) {
        this.locale = locale
    }

    /** The locale set for [sdkType], else the shared one. */
    fun getLocaleForSdk(sdkType: String): Locale = sdkLocales[sdkType] ?: locale

    fun setLocaleForSdk(sdkType: String, locale: Locale) {
        sdkLocales[sdkType] = locale
    }

    fun getSupportedLocales(): List<SupportedLocale> = supportedLocales

    fun setSupportedLocales(supportedLocales: List<SupportedLocale>) {
        this.supportedLocales = ArrayList(supportedLocales)
    }
}

/** The process-wide locale manager. */
@JvmField
val mepLocaleManager: MepLocaleManager = MepLocaleManager()

fun getMepLocaleManager(): MepLocaleManager = mepLocaleManager
