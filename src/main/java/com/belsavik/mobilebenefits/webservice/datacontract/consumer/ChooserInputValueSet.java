package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The values of a chooser; defaultValue is the index of the preselected value, -1 for none. */
public class ChooserInputValueSet implements Serializable {
    public String style;
    public int defaultValue = -1;
    public List<ChooserInputValue> values = new ArrayList<>();
}
