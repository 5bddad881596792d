package com.pelvinex.mobileFoundation.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's key/value storages as StorageProvider hands them out (named files; the default file names
 * are hidden strings): what is put is read back by key, a missing key reads as null, clear empties the
 * file, and the secure storage keeps its values encrypted on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageProviderTest {

    private static void roundTrip(StorageInterface storage) {
        storage.put("device", "d-42");
        storage.put("checkedAt", 1700000000000L);
        assertEquals("d-42", storage.getString("device"));
        assertEquals(Long.valueOf(1700000000000L), storage.getLong("checkedAt"));
        assertNull(storage.getString("missing"));
        assertNull(storage.getLong("missing"));
        storage.clear();
        assertNull(storage.getString("device"));
        assertNull(storage.getLong("checkedAt"));
    }

    @Test
    public void plainAndSecureStoragesKeepValuesByKeyUntilCleared() {
        Context app = ApplicationProvider.getApplicationContext();
        roundTrip(StorageProvider.INSTANCE.getNonSecureStorage(app, "sdk_plain"));
        roundTrip(StorageProvider.INSTANCE.getSecureStorage(app, "sdk_secure"));
    }

    @Test
    public void secureStorageWritesNoPlainValueToItsFile() {
        Context app = ApplicationProvider.getApplicationContext();
        StorageProvider.INSTANCE.getSecureStorage(app, "sdk_secure").put("device", "d-42");
        String file = app.getSharedPreferences("sdk_secure", Context.MODE_PRIVATE).getAll().toString();
        assertEquals(-1, file.indexOf("d-42"));
        assertEquals(-1, file.indexOf("device"));
    }
}
