package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.protection.FileSlotManager;

/**
 * One row of a screen list; filled by app.mapping.ListItemMapper. Beside the server's fields it
 * carries the state of the screen while it is shown: the click behaviour and focus listener the
 * host activity attached (not kept when the screen is saved), the file slot of a locally attached
 * file, and the validation message of its input.
 */
public class ListItem implements Serializable, Cloneable {
    public String style;
    public String content;
    public String onClick;
    public String inputValueField;
    public String uri;
    public ListItemMessage listItemMessage;
    public String phone;
    public String email;
    public ArrayList<ContentType> uriContentTypes = new ArrayList<>();
    public String screenTitle;
    public List<Line> lines;
    public String htmlContent;
    public int inputValueLine;
    public Input input;
    public String displayStyle;

    /** The screen action this row shows as a button; null for the server's own rows. */
    public Action action;
    public transient View.OnClickListener actionClickListener;
    public transient DialogInterface.OnClickListener actionDialogListener;
    public transient IListItemOnClickBehavior onClickBehavior;
    public transient View.OnFocusChangeListener onFocusChangeListener;
    public FileSlotManager.FileSlot fileSlot;
    public boolean shouldShowValidationErrorMessage;
    public String validationErrorMessage;

    /** The item's link as a Uri; null when the item has none. */
    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }

    public FileSlotManager.FileSlot getFileSlot() {
        return fileSlot;
    }

    /** Runs the behaviour attached for the item's click type; an item without one does nothing. */
    public void executeOnClickBehavior() {
        if (onClickBehavior != null) {
            onClickBehavior.execute(this);
        }
    }

    public IListItemInputDatePicker getListItemInputDatePicker() {
        return input == null ? null : input.datePicker;
    }

    /** The form field this item's input posts as: InputValueField when the server names one. */
    public String getInputKey() {
        return inputValueField != null && !"Unspecified".equals(inputValueField) ? inputValueField : content;
    }

    /**
     * The value the item's input posts, as text; null for an item without input. A linked
     * resource posts whether a file is attached.
     */
    public String getInputValue() {
        if (input == null) {
            return null;
        }
        if (input.textField != null) {
            return input.textField.getValue();
        }
        if (input.datePicker != null) {
            SimpleDate date = input.datePicker.getSimpleDate();
            return date == null ? null : date.toXmlDate();
        }
        if (input.chooser != null && input.chooser.valueSet != null) {
            ChooserInputValueSet valueSet = input.chooser.valueSet;
            if ("MultiChoice".equals(valueSet.style)) {
                StringBuilder data = new StringBuilder();
                for (ChooserInputValue value : valueSet.values) {
                    if (value.selected) {
                        if (data.length() > 0) data.append(',');
                        data.append(value.data);
                    }
                }
                return data.length() == 0 ? null : data.toString();
            }
            ChooserInputValue value = valueSet.getSelectedLeafValue();
            return value == null ? null : value.data;
        }
        if (input.checkbox != null) {
            return String.valueOf(input.checkbox.isChecked());
        }
        if (input.linkedResource != null) {
            return String.valueOf(input.linkedResource.hasAttachedLinkedResource);
        }
        return null;
    }

    /** The text the row shows for its input's value: the chosen name or day, or the typed text. */
    public String getInputDisplayValue() {
        if (input == null) {
            return null;
        }
        if (input.datePicker != null) {
            SimpleDate date = input.datePicker.getSimpleDate();
            return date == null ? input.defaultDisplayString : date.toDisplayString();
        }
        if (input.chooser != null && input.chooser.valueSet != null) {
            ChooserInputValueSet valueSet = input.chooser.valueSet;
            if ("MultiChoice".equals(valueSet.style)) {
                StringBuilder names = new StringBuilder();
                for (ChooserInputValue value : valueSet.values) {
                    if (value.selected) {
                        if (names.length() > 0) names.append(", ");
                        names.append(value.name);
                    }
                }
                return names.length() == 0 ? input.defaultDisplayString : names.toString();
            }
            ChooserInputValue value = valueSet.getSelectedLeafValue();
            return value == null ? input.defaultDisplayString : value.name;
        }
        String value = getInputValue();
        return value == null ? input.defaultDisplayString : value;
    }

    /** A copy sharing lines and input, so values typed into the copy reach this item. */
    public ListItem shallowCopy() {
        try {
            return (ListItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
