package app.protection;

import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intents the app starts. Intents for the app's own screens are added with those
 * screens.
 */
public class IntentFactory {
    private IntentFactory() {}

    /** Opens the store page where the user rates the app. */
    public static Intent rateAppIntent(Uri storeUri) {
        return new Intent(Intent.ACTION_VIEW, storeUri);
    }

    /** Opens a web address in the browser. */
    public static Intent createBrowserIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** Opens any address with the app that handles it. */
    public static Intent createViewIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
