package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A name/value line of a list item; filled by app.mapping.LineMapper. */
public class Line implements Serializable {
    public String style;
    public String nameImageTag;
    public String valueImageTag;
    public String name;
    public String value;
    public String lineWrap;
    public String accessibilityText;
}
