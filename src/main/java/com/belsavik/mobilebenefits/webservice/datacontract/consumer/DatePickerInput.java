package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

/**
 * A date input; the default comes as an XML date (yyyy-MM-dd). The day the user picks replaces it.
 */
public class DatePickerInput implements IListItemInputDatePicker {
    public String defaultXmlDate;
    private SimpleDate simpleDate;

    @Override
    public SimpleDate getSimpleDate() {
        return simpleDate != null ? simpleDate : SimpleDate.fromXmlDate(defaultXmlDate);
    }

    @Override
    public void setSimpleDate(SimpleDate simpleDate) {
        this.simpleDate = simpleDate;
    }
}
