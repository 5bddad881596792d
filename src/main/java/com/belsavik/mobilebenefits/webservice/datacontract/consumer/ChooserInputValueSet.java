package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The values of a chooser; defaultValue is the index of the preselected value, -1 for none. */
public class ChooserInputValueSet implements Serializable {
    public String style;
    public int defaultValue = -1;
    public List<ChooserInputValue> values = new ArrayList<>();

    public String[] getValueNames() {
        String[] names = new String[values.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = values.get(i).name;
        }
        return names;
    }

    /** One flag per value, true where the value is selected (multi choice). */
    public boolean[] getCheckedItems() {
        boolean[] checked = new boolean[values.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = values.get(i).selected;
        }
        return checked;
    }

    public void setCheckedItems(boolean[] checkedItems) {
        for (int i = 0; i < values.size() && i < checkedItems.length; i++) {
            values.get(i).selected = checkedItems[i];
        }
    }

    /** The index of the selected value (single choice): the first flagged one, else the default. */
    public int getSelectedIndex() {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).selected) {
                return i;
            }
        }
        return defaultValue;
    }

    public void setSelectedIndex(int index) {
        defaultValue = index;
    }

    /**
     * The selected leaf value, following nested sets; null when nothing is selected. For a multi
     * choice set, the first selected value.
     */
    public ChooserInputValue getSelectedLeafValue() {
        int index = getSelectedIndex();
        if (index < 0 || index >= values.size()) {
            return null;
        }
        ChooserInputValue value = values.get(index);
        if (value.valueSet != null) {
            ChooserInputValue nested = value.valueSet.getSelectedLeafValue();
            if (nested != null) {
                return nested;
            }
        }
        return value;
    }
}
