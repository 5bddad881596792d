package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A link to a next screen that a login or submit result carries. */
public class Link implements Serializable {
    public String uri;
    public String content;
    public String screenTitle;
}
