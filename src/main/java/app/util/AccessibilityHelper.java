package app.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import app.protection.SettingsManager;

/**
 * Builds the content descriptions that screen readers speak. Parts are joined with ", " so
 * TalkBack pauses between them; empty parts are left out, so no stray separators are spoken.
 */
public final class AccessibilityHelper {
    private static final String SEPARATOR = ", ";

    private AccessibilityHelper() {}

    /** The non-empty parts in order, joined; "" when every part is empty. */
    public static String joinDescriptions(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(SEPARATOR);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /** A title followed by the hint that says what a tap does, e.g. the quick link hint. */
    public static String describeWithHint(String title, String hint) {
        return joinDescriptions(title, hint);
    }

    /**
     * A tappable item's title followed by the button noun from the settings
     * (ButtonContentDescriptionNoun), so the item is announced as a button.
     */
    public static String describe(String title) {
        return joinDescriptions(title,
                SettingsManager.getInstance().getString(SettingsManager.buttonContentDescriptionNounKey));
    }

    /**
     * Makes a view that shows a picture (such as the partner banner) reachable by the screen
     * reader and announced as an image with its content description.
     */
    public static void setAsImage(View view) {
        if (view == null) {
            return;
        }
        ViewCompat.setImportantForAccessibility(view, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setScreenReaderFocusable(view, true);
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(ImageView.class.getName());
            }
        });
    }
}
