package com.pelvinex.mobileFoundation.dataProvider;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * DataProviderFactory keeps one DataProvider per HttpConfiguration: equal settings share the provider
 * (and its OkHttp client), other settings get their own.
 */
public class DataProviderFactoryTest {

    @Test
    public void oneProviderPerDistinctConfiguration() {
        DataProvider first = DataProviderFactory.INSTANCE.getDataProvider(new HttpConfiguration());
        assertSame(first, DataProviderFactory.INSTANCE.getDataProvider(new HttpConfiguration()));

        HttpConfiguration shortTimeouts = new HttpConfiguration(
                true, true, false, false, null, null, null, 5L, 5L, 5L, null, null, null);
        DataProvider other = DataProviderFactory.INSTANCE.getDataProvider(shortTimeouts);
        assertNotSame(first, other);
        assertSame(other, DataProviderFactory.INSTANCE.getDataProvider(shortTimeouts.copy(
                true, true, false, false, null, null, null, 5L, 5L, 5L, null, null, null)));
    }
}
