package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A chooser input holding a value set. */
public class ChooserInput implements Serializable {
    public ChooserInputValueSet valueSet = new ChooserInputValueSet();
}
