package adapter;

import android.widget.ListView;

/** A screen list adapter that can say which row the list should scroll to. */
public interface ListSelectionAdapter {
    /** The list position of the first row with a validation message shown, else 0. */
    int getSelectedPosition(ListView listView);
}
