package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A date input; the default comes as an XML date (yyyy-MM-dd). */
public class DatePickerInput implements Serializable {
    public String defaultXmlDate;
}
