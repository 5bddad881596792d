package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A text field input with its format and limits. */
public class TextFieldInput implements Serializable {
    public String format;
    public String autocapitalizationType;
    public String defaultValue;
    public String hint;
    public double minValue;
    public double maxValue;
    public int maxLength;
    public String helperText;
    public double increment;
    /** What the user typed; null until the field is edited. */
    public String value;

    /** The typed text, else the default. */
    public String getValue() {
        return value != null ? value : defaultValue;
    }
}
