package adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment;
import com.belsavik.mobilebenefits.fragment.IOnActionButtonClickListener;
import com.belsavik.mobilebenefits.ppdbp.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemAdapterViewLineInflaterKt;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.ArrayList;
import java.util.List;

import app.protection.ThemeColorizer;

/**
 * Shows the lists of a server-driven screen in a ListView. Each row shows its item's lines
 * (name and value), its input (a text field, a checkbox, or the chosen value of a date or chooser
 * input, picked by tapping the row), its validation message, and for a screen action a button.
 * Tapping a row runs the item's click behaviour. Subclasses decide whether the lists get section
 * headers.
 */
public abstract class ScreenListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, ListSelectionAdapter {

    /** One row: a list title (item == null) or an item of list adapterPosition. */
    protected static final class Row {
        final String title;
        final ListItem item;
        final int adapterPosition;
        final int itemPosition;

        Row(String title, ListItem item, int adapterPosition, int itemPosition) {
            this.title = title;
            this.item = item;
            this.adapterPosition = adapterPosition;
            this.itemPosition = itemPosition;
        }
    }

    protected final Context context;
    protected final ThemeColorizer colorizer;
    protected final List<Row> rows = new ArrayList<>();

    protected ScreenListAdapter(Context context, ThemeColorizer colorizer) {
        this.context = context;
        this.colorizer = colorizer;
    }

    /** Replaces the lists shown and redraws. */
    public void setLists(Context context, List<ScreenList> lists) {
        rows.clear();
        for (int adapterPosition = 0; adapterPosition < lists.size(); adapterPosition++) {
            ScreenList list = lists.get(adapterPosition);
            if (showsSectionHeaders() && list.title != null) {
                rows.add(new Row(list.title, null, adapterPosition, -1));
            }
            for (int itemPosition = 0; itemPosition < list.listItems.size(); itemPosition++) {
                rows.add(new Row(null, list.listItems.get(itemPosition), adapterPosition, itemPosition));
            }
        }
        notifyDataSetChanged();
    }

    protected abstract boolean showsSectionHeaders();

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position).item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return rows.get(position).item != null;
    }

    @Override
    public int getSelectedPosition(ListView listView) {
        for (int i = 0; i < rows.size(); i++) {
            ListItem item = rows.get(i).item;
            if (item != null && item.shouldShowValidationErrorMessage && item.validationErrorMessage != null) {
                return i + listView.getHeaderViewsCount();
            }
        }
        return 0;
    }

    /** The list position of an item, counting header views and section rows. */
    public int getPositionForItem(ListView listView, int adapterPosition, int itemPosition) {
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            if (row.item != null && row.adapterPosition == adapterPosition && row.itemPosition == itemPosition) {
                return i + listView.getHeaderViewsCount();
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Row row = rows.get(position);
        if (row.item == null) {
            View header = inflater.inflate(R.layout.view_lmlsectionheader, parent, false);
            TextView titleView = header.findViewById(R.id.textview_lmlsectionheader_title);
            titleView.setText(row.title);
            colorizer.styleSubheading(titleView);
            return header;
        }
        ListItem item = row.item;
        View view = inflater.inflate(R.layout.view_lmllistitem, parent, false);
        LinearLayout linesLayout = view.findViewById(R.id.linearlayout_lmllistitem_lines);
        if (item.lines != null && item.action == null) {
            for (int i = 0; i < item.lines.size(); i++) {
                Line line = item.lines.get(i);
                View lineView = inflater.inflate(R.layout.view_lmlline, linesLayout, false);
                ((TextView) lineView.findViewById(R.id.textview_lmlline_name)).setText(line.name);
                String value = item.input != null && i == item.inputValueLine ? item.getInputDisplayValue() : line.value;
                ((TextView) lineView.findViewById(R.id.textview_lmlline_value)).setText(value);
                if (line.accessibilityText != null) {
                    lineView.setContentDescription(line.accessibilityText);
                }
                linesLayout.addView(lineView);
            }
        }
        bindInput(inflater, item, row, linesLayout);
        bindAction(item, view.findViewById(R.id.button_lmllistitem_action));

        TextView errorView = view.findViewById(R.id.textview_lmllistitem_validationerror);
        boolean showError = item.shouldShowValidationErrorMessage && item.validationErrorMessage != null;
        errorView.setVisibility(showError ? View.VISIBLE : View.GONE);
        errorView.setText(showError ? item.validationErrorMessage : null);
        return view;
    }

    private void bindInput(LayoutInflater inflater, ListItem item, Row row, LinearLayout linesLayout) {
        if (item.input == null) {
            return;
        }
        if (item.input.textField != null) {
            View fieldView = ListItemAdapterViewLineInflaterKt.inflateViewLine(inflater, item.content);
            EditText editText = fieldView.findViewById(R.id.edittext_lmlline_textfield);
            editText.setHint(item.input.textField.hint != null ? item.input.textField.hint : item.input.title);
            editText.setText(item.input.textField.getValue());
            editText.setEnabled(!item.input.disabled);
            editText.setTag(R.id.keyAdapterSectionPosition, row.adapterPosition);
            editText.setTag(R.id.keyItemPositionWithinAdapter, row.itemPosition);
            editText.setOnFocusChangeListener(item.onFocusChangeListener);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.input.textField.value = s.toString();
                }
            });
            linesLayout.addView(fieldView);
        } else if (item.input.checkbox != null) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(item.input.title);
            checkBox.setChecked(item.input.checkbox.isChecked());
            checkBox.setEnabled(!item.input.disabled);
            checkBox.setOnCheckedChangeListener((button, checked) -> item.input.checkbox.setChecked(checked));
            linesLayout.addView(checkBox);
        } else if (item.lines == null || item.lines.isEmpty()) {
            // A date or chooser input without lines shows its title and chosen value itself.
            View lineView = inflater.inflate(R.layout.view_lmlline, linesLayout, false);
            ((TextView) lineView.findViewById(R.id.textview_lmlline_name)).setText(item.input.title);
            ((TextView) lineView.findViewById(R.id.textview_lmlline_value)).setText(item.getInputDisplayValue());
            linesLayout.addView(lineView);
        }
    }

    /**
     * A screen action shows as a button. An action with a confirmation message asks first; its
     * dialog's OK goes to the action's dialog listener.
     */
    private void bindAction(ListItem item, Button button) {
        Action action = item.action;
        if (action == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(action.name);
        button.setOnClickListener(v -> {
            if (action.confirmationMessage != null && context instanceof BaseActivity) {
                YesNoDialogFragment dialog = new YesNoDialogFragment();
                dialog.setup(action.confirmationHeader, action.confirmationMessage, item.actionDialogListener,
                        action.confirmationButtonName != null ? action.confirmationButtonName : context.getString(android.R.string.ok),
                        context.getString(android.R.string.cancel));
                ((BaseActivity) context).showDialogFragment(dialog);
            } else if (context instanceof IOnActionButtonClickListener) {
                ((IOnActionButtonClickListener) context).onActionButtonClick(item);
            } else {
                item.executeOnClickBehavior();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ListItem) {
            ((ListItem) item).executeOnClickBehavior();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A scroll moves the focus away from a text field that leaves the screen; the keyboard
        // would otherwise type into a recycled row.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && view.getFocusedChild() != null) {
            view.getFocusedChild().clearFocus();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
