package adapter;

import android.content.Context;

import app.protection.ThemeColorizer;

/** The adapter of a screen with one untitled list: its items, without section headers. */
public class SimpleListAdapter extends ScreenListAdapter {
    public SimpleListAdapter(Context context, ThemeColorizer colorizer) {
        super(context, colorizer);
    }

    @Override
    protected boolean showsSectionHeaders() {
        return false;
    }
}
