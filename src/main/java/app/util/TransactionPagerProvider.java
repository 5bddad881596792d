package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.core.graphics.ColorUtils;

/**
 * Colour state lists for themed views (app.protection.ThemeColorizer): a colour that fades when
 * its view is disabled, and a list whose enabled colour is given apart from the rest.
 */
public class TransactionPagerProvider {

    private TransactionPagerProvider() {
    }

    /** color when enabled; when disabled, color at the theme's disabled alpha. */
    public static ColorStateList createColorStateList(Context context, int color) {
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.disabledAlpha});
        float disabledAlpha = attributes.getFloat(0, 0.38f);
        attributes.recycle();
        int disabledColor = ColorUtils.setAlphaComponent(color, Math.round(android.graphics.Color.alpha(color) * disabledAlpha));
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabledColor, color});
    }

    /** enabledColor when enabled; otherwise the disabled colour of otherStates. */
    public static ColorStateList createEnabledStateList(int enabledColor, ColorStateList otherStates) {
        int otherColor = otherStates.getColorForState(new int[]{-android.R.attr.state_enabled}, otherStates.getDefaultColor());
        return new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{}},
                new int[]{enabledColor, otherColor});
    }
}
