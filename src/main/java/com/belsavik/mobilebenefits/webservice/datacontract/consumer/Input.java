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
}
