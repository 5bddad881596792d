package testsupport;

import java.lang.reflect.Field;

/**
 * Each Robolectric test gets a new Application; the app's singletons that keep a Context, or objects
 * of the DI graph, are dropped after a test so that the next one builds them on its own app.
 */
public final class Singletons {
    private static final String[] HOLDERS = {
            "app.protection.AppInitializer", "app.protection.SettingsManager", "app.protection.CredentialManager",
            "app.protection.ReceiptFileStore", "helpers.SessionActivityTracker"};

    private Singletons() {}

    public static void reset() throws Exception {
        for (String holder : HOLDERS) {
            Field instance = Class.forName(holder).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The file provider's roots (the app's files and cache folders of the first test)
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The SDK's registered configuration (a Kotlin object's lateinit property)
        Field config = Class.forName("com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory")
                .getDeclaredField("visaInAppSdkConfigInterface");
        config.setAccessible(true);
        config.set(null, null);
    }
}
