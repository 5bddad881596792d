package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

/** A media type a list item's link answers with; filled by app.mapping.ContentTypeMapper. */
public class ContentType implements Serializable {
    public String mediaType;
}
