package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** One value of a chooser; may hold a nested value set. */
public class ChooserInputValue implements Serializable {
    public boolean selected;
    public String name;
    public String data;
    public ChooserInputValueSet valueSet;
    public double additionalData;
}
