package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** The input a list item holds; one of its kinds is set. Filled by app.mapping.InputMapper. */
public class Input implements Serializable {
    public String defaultDisplayString;
    public String style;
    public boolean required;
    public boolean disabled;
    public String title;
    public DatePickerInput datePicker;
    public ChooserInput chooser;
    public TextFieldInput textField;
    public LinkedResourceInput linkedResource;
    public ClaimAmountByExpenseInput claimAmountByExpenseInput;
    public CheckboxInput checkbox;
    public String displayStyle;

    /**
     * What the input shows now: the typed text, the name of the chosen value, else the default
     * display string.
     */
    public String getDisplayString() {
        if (textField != null && textField.getValue() != null) {
            return textField.getValue();
        }
        if (chooser != null && chooser.valueSet != null && chooser.valueSet.getSelectedLeafValue() != null) {
            return chooser.valueSet.getSelectedLeafValue().name;
        }
        return defaultDisplayString;
    }
}
