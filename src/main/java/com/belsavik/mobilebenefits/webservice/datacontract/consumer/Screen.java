package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A server-driven screen: lists of list items, actions and menu items. Filled field by field by
 * app.mapping.ScreenMapper from the screen JSON. The values the user enters live in the inputs of
 * its list items; getScreenAsForm collects them for posting.
 */
public class Screen implements Serializable {
    public String style;
    public String content;
    public String title;
    public String heading;
    public String subheading;
    public String uri;
    public boolean displayBanner;
    public String headingAccessibilityText;
    public List<ScreenList> lists = new ArrayList<>();
    public List<Action> actions;
    public List<MenuItem> menuItems = new ArrayList<>();
    public String analyticsScreenName;

    /** The validation result of an input that is required and has no value. */
    public static final String VALIDATION_NOT_SPECIFIED = "NotSpecified";

    public boolean getDisplayBanner() {
        return displayBanner;
    }

    /**
     * Copies of the lists and of their items, for binding. The copies share lines and inputs with
     * this screen, so what the user enters is kept here too.
     */
    public List<ScreenList> getClonedLists() {
        List<ScreenList> cloned = new ArrayList<>();
        for (ScreenList list : lists) {
            ScreenList copy = new ScreenList();
            copy.style = list.style;
            copy.content = list.content;
            copy.title = list.title;
            copy.uri = list.uri;
            copy.listItems = new ArrayList<>();
            for (ListItem listItem : list.listItems) {
                copy.listItems.add(listItem.shallowCopy());
            }
            cloned.add(copy);
        }
        return cloned;
    }

    /** The values of the screen's enabled inputs, in screen order, keyed by their form field. */
    public Form getScreenAsForm() {
        Form form = new Form();
        for (ScreenList list : lists) {
            for (ListItem listItem : list.listItems) {
                if (listItem.input == null || listItem.input.disabled) {
                    continue;
                }
                String value = listItem.getInputValue();
                if (value != null) {
                    form.addKeyValuePair(listItem.getInputKey(), value);
                }
            }
        }
        return form;
    }

    /**
     * Validates every enabled input and stores the message on its item. messageFormats maps a
     * validation result to a format taking the input's title; show tells whether the rows show it.
     */
    public void setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(boolean show, HashMap<String, String> messageFormats) {
        for (ScreenList list : lists) {
            for (ListItem listItem : list.listItems) {
                if (listItem.input == null) {
                    continue;
                }
                String result = validate(listItem);
                listItem.shouldShowValidationErrorMessage = show;
                if (result == null) {
                    listItem.validationErrorMessage = null;
                } else {
                    String format = messageFormats == null ? null : messageFormats.get(result);
                    listItem.validationErrorMessage = format == null ? result : String.format(format, labelOf(listItem));
                }
            }
        }
    }

    private static String validate(ListItem listItem) {
        Input input = listItem.input;
        if (input.disabled || !isRequired(input)) {
            return null;
        }
        String value = listItem.getInputValue();
        boolean missing = input.linkedResource != null ? !input.linkedResource.hasAttachedLinkedResource
                : (value == null || value.trim().isEmpty() || (input.checkbox != null && !input.checkbox.isChecked()));
        return missing ? VALIDATION_NOT_SPECIFIED : null;
    }

    private static boolean isRequired(Input input) {
        return input.required || (input.linkedResource != null && input.linkedResource.getIsLinkedResourceRequired());
    }

    private static String labelOf(ListItem listItem) {
        if (listItem.input.title != null) {
            return listItem.input.title;
        }
        if (listItem.lines != null && !listItem.lines.isEmpty() && listItem.lines.get(0).name != null) {
            return listItem.lines.get(0).name;
        }
        return listItem.content;
    }

    public boolean getHasInputValidationError() {
        for (ScreenList list : lists) {
            for (ListItem listItem : list.listItems) {
                if (listItem.validationErrorMessage != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The validation messages of the screen's items, one per line; null when there are none. */
    public String getInputValidationErrorMessage() {
        StringBuilder message = new StringBuilder();
        for (ScreenList list : lists) {
            for (ListItem listItem : list.listItems) {
                if (listItem.validationErrorMessage != null) {
                    if (message.length() > 0) message.append('\n');
                    message.append(listItem.validationErrorMessage);
                }
            }
        }
        return message.length() == 0 ? null : message.toString();
    }

    /** The failure text of the screen's submit action; null without one. */
    public String getSubmitFailureMessage() {
        Action submitAction = ResourceHelper.getFirstSubmitAction(this);
        return submitAction == null ? null : submitAction.submitFailureMessage;
    }
}
