package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.protection.AppInitializer;
import app.protection.ProtectionTokenProvider;
import app.protection.SettingsManager;
import app.protection.WelrorelProtectionClient;

/** The Application named in the manifest starts: its graph fills its fields and its settings are readable. */
@RunWith(RobolectricTestRunner.class)
public class MobileBenefitsStartTest {

    @Test
    public void applicationStartsFromTheManifestWithItsGraph() {
        Context context = ApplicationProvider.getApplicationContext();
        assertTrue(context instanceof MobileBenefits);
        MobileBenefits app = (MobileBenefits) context;

        // Injected by DaggerAppComponent: the same singletons each time the graph is asked.
        assertNotNull(app.sessionManager);
        assertNotNull(app.analyticsManager);
        assertTrue(app.tokenProvider instanceof ProtectionTokenProvider);
        assertSame(app.lifecycleCallbacks.get(), app.lifecycleCallbacks.get());
        assertNotNull(app.analyticsManager.getAuthState());
        assertSame(MobileBenefits.getAppContext(), app);

        // Protection is off in resources: the client exists, holds no SDK, and reports no token without error.
        assertFalse(app.tokenProvider.isEnabled());
        WelrorelProtectionClient client = WelrorelProtectionClient.fromContext(context);
        assertSame(app.getProtectionClient(), client);
        final boolean[] called = new boolean[1];
        client.getToken(context, (token, error) -> {
            called[0] = true;
            assertEquals(null, token);
            assertFalse(error);
        });
        assertTrue(called[0]);

        // Settings resolve through SettingsManager (its bundle from the graph, then string resources).
        assertEquals("Welcome", SettingsManager.getInstance().getString(SettingsManager.BANNER_TEXT_PRIMARY));
        assertFalse(app.isFeatureEnabled());

        // AppInitializer.init gave the installation a device key; the login settings persist.
        AppInitializer.Settings settings = AppInitializer.getSettings(app);
        String deviceKey = settings.getDeviceKey();
        assertNotNull(deviceKey);
        assertEquals(deviceKey, app.getSharedPreferences("AppInitializer", Context.MODE_PRIVATE).getString("DeviceKey", null));
        settings.saveUsername(true, "alice");
        assertTrue(settings.isUsernameSaved());
        assertEquals("alice", settings.getSavedUsername());
        settings.saveUsername(false, "alice");
        assertFalse(settings.isUsernameSaved());
    }
}
