package adapter;

import android.content.Context;

import app.protection.ThemeColorizer;

/** The adapter of a screen with several lists: each titled list starts with a section header. */
public class SectionedListAdapter extends ScreenListAdapter {
    public SectionedListAdapter(Context context, ThemeColorizer colorizer) {
        super(context, colorizer);
    }

    @Override
    protected boolean showsSectionHeaders() {
        return true;
    }
}
