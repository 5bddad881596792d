package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A checkbox input. */
public class CheckboxInput implements Serializable {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
