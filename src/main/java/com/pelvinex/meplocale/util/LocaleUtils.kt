package com.pelvinex.meplocale.util

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import com.pelvinex.meplocale.impl.getMepLocaleManager
import com.pelvinex.meplocale.model.SupportedLocale
import java.util.Collections
import java.util.Comparator
import java.util.Locale

/**
 * Utilities for working with Locales.
 *
 */
object LocaleUtils {
    /**
     * Builds a Locale from a "language" or "language_country" string.
     * An empty string gives the device default locale.
     */
    private fun createLocaleFromLocaleString(localeString: String): Locale {
        if (TextUtils.isEmpty(localeString)) {
            return Locale.getDefault()
        }
        val localeData = localeString.split("_", limit = 2).toTypedArray()
        var finalLocale: Locale
        when (localeData.size) {
            1 -> {
                finalLocale = Locale(localeData[0])
            }

            2 -> {
                finalLocale = Locale(localeData[0], localeData[1])
            }

            else -> {
                finalLocale = Locale.ENGLISH
            }
        }
        return finalLocale
    }

    /**
     * Finds and returns the default locale identifier from supported
     * locales list
     *
     * @param supportedLocalesList
     * list of all supported locale
     * @return default locale identifier
     */
    private fun getDefaultLocale(supportedLocalesList: List<SupportedLocale>): String {
        var defaultLocale = ""
        for (locale in supportedLocalesList) {
            if (locale.defaultLocale == "") {
                defaultLocale = locale.locale
                break
            }
        }
        return defaultLocale
    }

    /**
     * Creates a reverse locale comparator
     */
    private val reverseLocaleComparator: Comparator<SupportedLocale>
        get() {
            val localeComparator: Comparator<SupportedLocale> = CountryLocaleComparator()
            return Collections.reverseOrder(localeComparator)
        }

    /**
     * @param locale
     * locale object to extract the locale string from
     * @return the language code and the country code separated by _
     */
    fun createLocaleString(locale: Locale): String {
        return locale.language + "_" + locale.country
    }

    /**
     *
     * Determines the final matching locale.
     * An exactly matching supported locale is used first, then the closest
     * supported language, and finally the default supported locale.
     * The supported locales list is sorted in place.
     * @param supportedLocales the supported locales.
     * @param locale String locale value.
     * @return final locale object
     */
    fun getFinalLocale(supportedLocales: List<SupportedLocale>, locale: String): Locale {
        // BCP47
        var locale = locale
        locale = locale.replace("-", "_")

        // Verifying the language is supported
        var verifiedLocale: String? = null
        for (loc in supportedLocales) {
            // Locale is supported
            if (loc.locale == locale) {
                verifiedLocale = loc.locale
            }
        }

        // Take list and reverse order the list to match countryID first then language ID
        val sortedSupportedLocales = Collections.synchronizedList(supportedLocales)
        sortedSupportedLocales.sortWith(reverseLocaleComparator)

        // Locale is not supported use the closest language
        if (null == verifiedLocale) {
            for (locale1 in sortedSupportedLocales) {
                if ((Locale(locale).language).startsWith((locale1.languageId))) {
                    verifiedLocale = locale1.locale

                    if ((Locale(locale).language).equals(
                            locale1.countryId,
                            ignoreCase = true
                        )
                    ) {
                        break
                    }
                }
            }
        }
        // If still can not find a countryId or languageId match use the
        // default locale.
        if (verifiedLocale == null) {
            verifiedLocale = getDefaultLocale(supportedLocales)
        }
        return createLocaleFromLocaleString(verifiedLocale)
    }

    /**
     * Returns a context whose configuration uses the locale of the MEP locale manager.
     */
    fun Context.localeContext(): Context {
        val cfg: Configuration = getResources().getConfiguration()
        val locale: Locale = getMepLocaleManager().getLocale()
        cfg.setLayoutDirection(locale)
        cfg.setLocale(locale)
        return createConfigurationContext(cfg)
    }

    private class CountryLocaleComparator : Comparator<SupportedLocale> {
        override fun compare(locale1: SupportedLocale, locale2: SupportedLocale): Int {
            // country first, then language
            var compareValue = locale1.countryId.compareTo(locale2.countryId)
            val languageCompare = locale1.languageId.compareTo(locale2.languageId)
            if (compareValue != 0) {
                return compareValue
            }
            compareValue = languageCompare
            return compareValue
        }
    }
}
