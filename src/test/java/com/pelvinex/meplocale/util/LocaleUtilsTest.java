package com.pelvinex.meplocale.util;

import static org.junit.Assert.assertEquals;

import com.pelvinex.meplocale.model.SupportedLocale;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Locale matching: exact supported locale first, then the same language, then the list's default entry. */
@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {
    private static List<SupportedLocale> supported() {
        return new ArrayList<>(Arrays.asList(
                new SupportedLocale("fr_CA", "fr", "CA", "false"),
                new SupportedLocale("en_US", "en", "US", ""),
                new SupportedLocale("es_MX", "es", "MX", "false")));
    }

    @Test
    public void exactThenLanguageThenDefault() {
        assertEquals(new Locale("fr", "CA"), LocaleUtils.INSTANCE.getFinalLocale(supported(), "fr-CA"));
        assertEquals(new Locale("es", "MX"), LocaleUtils.INSTANCE.getFinalLocale(supported(), "es_ES"));
        // No match: the entry whose defaultLocale is "" (the rule as the code has it).
        assertEquals(new Locale("en", "US"), LocaleUtils.INSTANCE.getFinalLocale(supported(), "de_DE"));
        assertEquals("pt_BR", LocaleUtils.INSTANCE.createLocaleString(new Locale("pt", "BR")));
    }
}
