package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A date input that the date picker dialog reads and writes. */
public interface IListItemInputDatePicker extends Serializable {
    SimpleDate getSimpleDate();

    void setSimpleDate(SimpleDate simpleDate);
}
